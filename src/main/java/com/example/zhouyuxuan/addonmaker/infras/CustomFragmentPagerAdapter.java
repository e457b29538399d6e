/*
 * Pager adapter that tells BaseFragment pages when they become, or stop being, the primary page
 * passed to setPrimaryItem.
 */
package com.example.zhouyuxuan.addonmaker.infras;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public abstract class CustomFragmentPagerAdapter extends FragmentPagerAdapter {
    private Object primaryItem;

    public CustomFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem is called repeatedly for the same page, so the hooks fire only when the
        // primary object changes, with the old page hidden before the new one is shown.
        if (primaryItem != object) {
            if (primaryItem != null && primaryItem instanceof BaseFragment){
                ((BaseFragment) primaryItem).onFragmentHide();
            }
            if (object instanceof BaseFragment){
                ((BaseFragment) object).onFragmentShow();
            }
            primaryItem = object;
        }
    }
}
