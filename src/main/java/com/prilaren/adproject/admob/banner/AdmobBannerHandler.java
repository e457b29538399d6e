/*
 * Shows a banner image inside the activity's banner container and replaces it on a 30-second
 * timer. Each pick clears the container and asks the banner cache for an ad id through
 * pickAdId(true). When a model exists, it adds an image that opens the ad's store page on click.
 * resume shows a banner at once and starts the timer, pause stops the timer, and destroy releases
 * it.
 */
package com.prilaren.adproject.admob.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilaren.adproject.cache.BannerCacheManager;
import com.prilaren.adproject.helper.Callback;
import com.prilaren.adproject.helper.InstallHelper;
import com.prilaren.adproject.helper.timer.Timer;
import com.prilaren.adproject.model.AdModel;
import com.prilaren.common.R;

/**
 * 横幅广告：按权重挑选自家广告，id 0 为 AdMob 位（此处留空）
 */
public class AdmobBannerHandler {

    /**
     * Passed to the timer as both of its timing arguments.
     */
    private static final long PICK_INTERVAL_MS = 30 * 1000;

    private ViewGroup container;
    private Timer timer;

    public AdmobBannerHandler(Activity activity) {
        container = activity.findViewById(R.id.layout_admob_banner_ad);
        timer = new Timer(new Callback<Integer>() {
            @Override
            public void onCallback(Integer tickCount) {
                showPicked();
            }
        }, PICK_INTERVAL_MS, PICK_INTERVAL_MS);
    }

    private void showPicked() {
        // The container is cleared before the lookup, so it stays empty when no model is found.
        container.removeAllViews();
        final AdModel model = BannerCacheManager.getInstance().getModel(BannerCacheManager.getInstance().pickAdId(true));
        if (model != null) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setImageDrawable(model.loadDrawable());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click URL is passed as the id for a store details link.
                    InstallHelper.openClickUrl(model.getClickUrl());
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void resume() {
        showPicked();
        timer.start();
    }

    public void pause() {
        timer.stop();
    }

    public void destroy() {
        timer.release();
    }
}
