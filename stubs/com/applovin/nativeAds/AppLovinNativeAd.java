// Stands in for the AppLovin SDK's native ad (obfuscated names as AppLovinBannerView calls them):
// e() title, h() call-to-action text, i() icon url, a(context) opens the click target.
package com.applovin.nativeAds;

import android.content.Context;

public interface AppLovinNativeAd {

    String e();

    String h();

    String i();

    void a(Context context);
}
