// Stands in for the AppLovin SDK's native ad service (obfuscated names as AppLovinBannerView calls them):
// loading answers "no fill" unless a test handed in ads; precaching reports the images ready.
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

    public void a(int count, AppLovinNativeAdLoadListener listener) {
        if (testAds == null) {
            listener.b(NO_FILL);
        } else {
            listener.a(testAds);
        }
    }

    public void a(AppLovinNativeAd ad, AppLovinNativeAdPrecacheListener listener) {
        listener.b(ad);
    }
}
