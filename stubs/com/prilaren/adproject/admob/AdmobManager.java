// Stands in for the maker's AdMob interstitial manager (Google Mobile Ads), which is not in this
// project and is not served: there is no AdMob here, so no AdMob popup is ever shown.
package com.prilaren.adproject.admob;

import android.app.Activity;

import com.prilaren.adproject.popad.OnPopAdWindowCloseListener;

public class AdmobManager {

    private static AdmobManager instance = new AdmobManager();

    public static AdmobManager getInstance() {
        return instance;
    }

    public boolean showPopupAd(OnPopAdWindowCloseListener closeListener, Activity activity) {
        return false;
    }
}
