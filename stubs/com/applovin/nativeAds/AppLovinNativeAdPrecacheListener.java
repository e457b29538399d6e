// Stands in for the AppLovin SDK's native ad precache listener.
package com.applovin.nativeAds;

public interface AppLovinNativeAdPrecacheListener {

    void onNativeAdVideoPreceached(AppLovinNativeAd ad);

    void onNativeAdImagesPrecached(AppLovinNativeAd ad);

    void onNativeAdImagePrecachingFailed(AppLovinNativeAd ad, int errorCode);

    void onNativeAdVideoPrecachingFailed(AppLovinNativeAd ad, int errorCode);
}
