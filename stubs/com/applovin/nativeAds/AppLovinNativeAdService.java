// Stands in for the AppLovin SDK's native ad service, as AppLovinBannerView calls it: loading answers
// "no fill" unless a test handed in ads; precaching reports the images ready.
package com.applovin.nativeAds;

import java.util.List;

public class AppLovinNativeAdService {

    /** the SDK's "no fill" error code */
    public static final int NO_FILL = 204;

    private static List<AppLovinNativeAd> testAds;

    /** Only tests call this: the ads the next loads answer with (null: no fill). */
    public static void setTestAds(List<AppLovinNativeAd> ads) {
        testAds = ads;
    }

    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        // This answers at once, while the SDK calls back after a network load.
        if (testAds == null) {
            listener.onNativeAdsFailedToLoad(NO_FILL);
        } else {
            listener.onNativeAdsLoaded(testAds);
        }
    }

    public void precacheResources(AppLovinNativeAd ad, AppLovinNativeAdPrecacheListener listener) {
        listener.onNativeAdImagesPrecached(ad);
    }
}
