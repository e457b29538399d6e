// Stands in for the AppLovin SDK's native ad load listener: a(ads) loaded, b(errorCode) failed.
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {

    void a(List list);

    void b(int errorCode);
}
