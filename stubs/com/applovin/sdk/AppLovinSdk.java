// Stands in for the AppLovin SDK (obfuscated names as AppLovinBannerView calls them): c(context) is
// getInstance, s() the native ads service. No ad network is reached.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public class AppLovinSdk {

    private static AppLovinSdk instance = new AppLovinSdk();
    private AppLovinNativeAdService nativeAdService = new AppLovinNativeAdService();

    public static AppLovinSdk c(Context context) {
        return instance;
    }

    public AppLovinNativeAdService s() {
        return nativeAdService;
    }
}
