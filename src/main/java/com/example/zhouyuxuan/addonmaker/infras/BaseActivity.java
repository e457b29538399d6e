/*
 * Base activity that injects views through xUtils, sends activity results to per-call listeners
 * through a ResultActivityAdapter, and drives an AdMob banner handler from the lifecycle. The
 * handler is created lazily in onResume, and only when the current layout contains the
 * layout_admob_banner_ad view. onPause and onDestroy forward to it under the same check, so
 * layouts without that view never create or touch a handler. Subclasses start child activities
 * through launchActivityForResult or startActivityForResultWithListener so that onActivityResult
 * can find the matching listener.
 */
package com.example.zhouyuxuan.addonmaker.infras;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.example.zhouyuxuan.addonmaker.R;
import com.prilaren.adproject.admob.banner.AdmobBannerHandler;
import com.prilaren.common.reinforce.RogueKiller;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {
    /**
     * Bound to this activity, so the request codes it issues go through this activity's
     * startActivityForResult and come back to onActivityResult below.
     */
    protected ResultActivityAdapter resultAdapter = new ResultActivityAdapter(this);
    protected AdmobBannerHandler bannerHandler;

    /**
     * Depth-first, pre-order: each child is added before its own descendants, and a view that is
     * not a ViewGroup yields an empty list.
     */
    private List<View> collectChildViews(View v) {
        List<View> rtn = new ArrayList<>();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); ++i) {
                View child = ((ViewGroup) v).getChildAt(i);
                rtn.add(child);
                rtn.addAll(collectChildViews(child));
            }
        }
        return rtn;
    }

    public void startActivityForResultWithListener(Intent intent, ResultActivityAdapter.ResultActivityListener listener) {
        resultAdapter.startForResult(intent, listener);
    }

    protected void launchActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void launchActivityForResult(Class<?> clazz, ResultActivityAdapter.ResultActivityListener listener) {
        Intent intent = new Intent(this, clazz);
        startActivityForResultWithListener(intent, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the listener registered for this request code, if one is still
        // pending.
        resultAdapter.handleResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolves the xUtils view annotations on the concrete subclass, so annotated views are
        // ready once super.onCreate returns.
        x.view().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerHandler != null && findViewById(R.id.layout_admob_banner_ad) != null) {
            bannerHandler.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerHandler != null && findViewById(R.id.layout_admob_banner_ad) != null) {
            bannerHandler.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RogueKiller.verifyEnvironment(this, null);
        // The handler is built on the first resume that finds the banner container and then
        // reused, and resume is forwarded on every resume.
        if (findViewById(R.id.layout_admob_banner_ad) != null) {
            if (bannerHandler == null) {
                bannerHandler = new AdmobBannerHandler(this);
            }
            bannerHandler.resume();
        }
    }
}
