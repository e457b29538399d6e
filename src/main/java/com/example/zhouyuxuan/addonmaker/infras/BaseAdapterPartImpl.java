/*
 * Adapter base that reports null items and uses each position as its item ID.
 */
package com.example.zhouyuxuan.addonmaker.infras;

import android.widget.BaseAdapter;

public abstract class BaseAdapterPartImpl extends BaseAdapter {

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
