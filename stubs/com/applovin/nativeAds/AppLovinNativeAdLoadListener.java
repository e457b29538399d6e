// Stands in for the AppLovin SDK's native ad load listener.
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {

    void onNativeAdsLoaded(List list);

    void onNativeAdsFailedToLoad(int errorCode);
}
