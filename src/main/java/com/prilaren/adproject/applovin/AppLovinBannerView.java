/*
 * Shows one AppLovin native ad as a title, an icon and a call-to-action button inflated from a
 * layout. loadAd asks the AppLovin native ad service for one ad, stores it in nativeAd and passes
 * it to precacheAd. Once the ad's images are cached, the views are filled and the AdListener gets
 * onAdReady; load or precache failures report onAdFailed with the SDK error code. Listener
 * callbacks are posted to the UI thread through the Activity found for this view's context. Each
 * callback reads the listener field when it fires, so set the listener before calling loadAd.
 */
package com.prilaren.adproject.applovin;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.prilaren.adproject.helper.ContextHelper;
import com.prilaren.common.R;

import java.util.List;

public class AppLovinBannerView extends RelativeLayout {

    private TextView titleView;
    private ImageView iconView;
    private Button actionButton;
    private AppLovinNativeAd nativeAd;
    private AdListener adListener;

    public AppLovinBannerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.applovin_banner_layout, this, true);
        titleView = findViewById(R.id.txt_applovin);
        iconView = findViewById(R.id.icon_applovin);
        actionButton = findViewById(R.id.btn_applovin);

        // Clicks on the icon or on the button open the ad's click target; before an ad has loaded,
        // nativeAd is null and the click does nothing.
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd != null) {
                    nativeAd.launchClickTarget(getContext());
                }
            }
        });

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd != null) {
                    nativeAd.launchClickTarget(getContext());
                }
            }
        });

    }

    /**
     * Posts r to the UI thread of the Activity that ContextHelper resolves from this view's
     * context; when none is found the runnable is dropped and the listener callback never arrives.
     */
    private void runOnUi(Runnable r) {
        Activity activity = ContextHelper.getActivity(getContext());
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    /**
     * Asks for a single native ad; on success the first ad in the list is stored and precaching
     * starts, and on failure the error code is forwarded on the UI thread.
     */
    public void loadAd() {
        AppLovinSdk.getInstance(getContext()).getNativeAdService().loadNativeAds(1, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(List list) {
                nativeAd = (AppLovinNativeAd) list.get(0);
                precacheAd();
            }

            @Override
            public void onNativeAdsFailedToLoad(final int errorCode) {
                if (adListener != null) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            adListener.onAdFailed(errorCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads nativeAd, so it expects loadAd to have stored an ad first.
     */
    public void precacheAd() {
        AppLovinSdk.getInstance(getContext()).getNativeAdService().precacheResources(nativeAd, new AppLovinNativeAdPrecacheListener() {
            // A successful video precache needs no action, because this view shows only text and
            // the icon.
            @Override
            public void onNativeAdVideoPreceached(AppLovinNativeAd appLovinNativeAd) {

            }

            @Override
            public void onNativeAdImagesPrecached(final AppLovinNativeAd appLovinNativeAd) {
                // Views are changed only on the UI thread; the icon is sized to 50 dp converted to
                // pixels for this context.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(nativeAd.getTitle());
                        AppLovinSdkUtils.safePopulateImageView(iconView, Uri.parse(nativeAd.getIconUrl()), AppLovinSdkUtils.dpToPx(getContext(), 50));
                        actionButton.setText(nativeAd.getCtaText());
                        if (adListener != null) {
                            adListener.onAdReady(nativeAd);
                        }
                    }
                });
            }

            @Override
            public void onNativeAdImagePrecachingFailed(AppLovinNativeAd appLovinNativeAd, final int errorCode) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdFailed(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onNativeAdVideoPrecachingFailed(AppLovinNativeAd appLovinNativeAd, final int errorCode) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdFailed(errorCode);
                        }
                    }
                });
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public interface AdListener {
        void onAdReady(AppLovinNativeAd nativeAd);

        void onAdFailed(int errorCode);
    }
}
