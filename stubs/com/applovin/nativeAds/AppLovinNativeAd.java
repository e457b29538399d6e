// Stands in for the AppLovin SDK's native ad, as AppLovinBannerView calls it.
package com.applovin.nativeAds;

import android.content.Context;

public interface AppLovinNativeAd {

    String getTitle();

    String getCtaText();

    String getIconUrl();

    void launchClickTarget(Context context);
}
