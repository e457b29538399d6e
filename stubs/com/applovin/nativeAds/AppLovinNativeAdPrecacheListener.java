// Stands in for the AppLovin SDK's native ad precache listener: b(ad) images ready, a(ad) video ready,
// a(ad, errorCode) images failed, b(ad, errorCode) video failed.
package com.applovin.nativeAds;

public interface AppLovinNativeAdPrecacheListener {

    void a(AppLovinNativeAd ad);

    void b(AppLovinNativeAd ad);

    void a(AppLovinNativeAd ad, int errorCode);

    void b(AppLovinNativeAd ad, int errorCode);
}
