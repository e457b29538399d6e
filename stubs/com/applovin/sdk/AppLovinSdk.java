// Stands in for the AppLovin SDK, as AppLovinBannerView calls it: its native ads service. No ad network
// is reached.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public class AppLovinSdk {

    private static AppLovinSdk instance = new AppLovinSdk();
    private AppLovinNativeAdService nativeAdService = new AppLovinNativeAdService();

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }
}
