/*
 * SeekBar listener with empty touch start and stop handlers, so subclasses implement only
 * onProgressChanged.
 */
package com.example.zhouyuxuan.addonmaker.infras;

import android.widget.SeekBar;

public abstract class OnProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
