/*
 * Tests AppLovinBannerView through the test-ads hook of AppLovinNativeAdService. With no test ads,
 * loadAd reports NO_FILL to the listener. With one ad, loadAd hands that ad to onAdReady, binds
 * its title and CTA text into the view's layout, and sends the button click to the ad's
 * launchClickTarget. The fields record what the listener and the ad received.
 */
package com.prilaren.adproject.applovin;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdService;
import com.prilaren.common.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLovinBannerViewTest {

    private AppLovinNativeAd ready;
    private int failed;
    private int opened;

    @Test
    public void reportsNoFillThenShowsHandedInAd() {
        AppLovinBannerView view = new AppLovinBannerView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setAdListener(new AppLovinBannerView.AdListener() {
            public void onAdReady(AppLovinNativeAd ad) { ready = ad; }
            public void onAdFailed(int code) { failed = code; }
        });
        // A null list leaves the service with no ads to return.
        AppLovinNativeAdService.setTestAds(null);
        view.loadAd();
        assertEquals(AppLovinNativeAdService.NO_FILL, failed);
        assertNull(ready);

        // Overrides only the getters and the click target that the view uses.
        AppLovinNativeAd ad = new AppLovinNativeAd() {
            public String getTitle() { return "Great Game"; }
            public String getCtaText() { return "Install"; }
            // This file does not exist, yet the title and button text are still expected to bind.
            public String getIconUrl() { return "file:///none.png"; }
            public void launchClickTarget(Context context) { opened++; }
        };
        AppLovinNativeAdService.setTestAds(Collections.singletonList(ad));
        try {
            view.loadAd();
        } finally {
            // Clears the static test ads, even on failure, so later code sees none.
            AppLovinNativeAdService.setTestAds(null);
        }
        assertSame(ad, ready);
        assertEquals("Great Game", ((TextView) view.findViewById(R.id.txt_applovin)).getText().toString());
        TextView button = view.findViewById(R.id.btn_applovin);
        assertEquals("Install", button.getText().toString());
        // The click is expected to reach launchClickTarget exactly once.
        button.performClick();
        assertEquals(1, opened);
    }
}
