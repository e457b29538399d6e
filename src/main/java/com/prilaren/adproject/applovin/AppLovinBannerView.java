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

        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd != null) {
                    nativeAd.a(getContext());
                }
            }
        });

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd != null) {
                    nativeAd.a(getContext());
                }
            }
        });

    }

    private void runOnUi(Runnable r) {
        Activity activity = ContextHelper.getActivity(getContext());
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    public void loadAd() {
        AppLovinSdk.c(getContext()).s().a(1, new AppLovinNativeAdLoadListener() {
            @Override
            public void a(List list) {
                nativeAd = (AppLovinNativeAd) list.get(0);
                precacheAd();
            }

            @Override
            public void b(final int errorCode) {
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

    public void precacheAd() {
        AppLovinSdk.c(getContext()).s().a(nativeAd, new AppLovinNativeAdPrecacheListener() {
            @Override
            public void a(AppLovinNativeAd appLovinNativeAd) {

            }

            @Override
            public void b(final AppLovinNativeAd appLovinNativeAd) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(nativeAd.e());
                        AppLovinSdkUtils.a(iconView, Uri.parse(nativeAd.i()), AppLovinSdkUtils.a(getContext(), 50));
                        actionButton.setText(nativeAd.h());
                        if (adListener != null) {
                            adListener.onAdReady(nativeAd);
                        }
                    }
                });
            }

            @Override
            public void a(AppLovinNativeAd appLovinNativeAd, final int i) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdFailed(i);
                        }
                    }
                });
            }

            @Override
            public void b(AppLovinNativeAd appLovinNativeAd, final int i) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdFailed(i);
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

        void onAdFailed(int i);
    }
}
