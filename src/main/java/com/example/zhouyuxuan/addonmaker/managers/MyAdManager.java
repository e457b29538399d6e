/*
 * Singleton that shows a pop-up ad on every second call and otherwise just runs the action; when
 * an ad is shown, the action runs once it closes.
 */
package com.example.zhouyuxuan.addonmaker.managers;

import android.view.View;

import com.prilaren.adproject.AdManager;
import com.prilaren.adproject.popad.OnPopAdWindowCloseListener;

public class MyAdManager {
    private static MyAdManager instance = new MyAdManager();
    private int showCounter = 1;
    private int popAdInterval = 2;

    public static MyAdManager getInstance() {
        return instance;
    }

    public void showPopAdOrRun(View contentView, final Runnable runnable) {
        ++showCounter;
        // The counter starts at 1, so call 1 reaches 2, shows an ad and resets to 0; call 2 runs
        // directly, and call 3 shows an ad again.
        if (showCounter == popAdInterval) {
            showCounter = 0;
            boolean hasPopAd = AdManager.getInstance().showPopAd(contentView, null, new OnPopAdWindowCloseListener() {
                @Override
                public void onClose() {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
            // If no ad could be shown, the action runs immediately instead.
            if (!hasPopAd && runnable != null) {
                runnable.run();
            }
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
