/*
 * Fragment base that injects xUtils views while creating its view or, if onCreateView is
 * overridden without calling this one, once the view exists.
 */
package com.example.zhouyuxuan.addonmaker.infras;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public class BaseFragment extends Fragment {
    private boolean injected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tells onViewCreated that injection already ran, so it is not done twice.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            x.view().inject(this, getView());
        }
    }

    public void onFragmentShow() {

    }

    public void onFragmentHide() {

    }
}
