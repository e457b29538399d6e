/*
 * Singleton that picks and shows popup ads. init must run before show because it loads the context
 * and ad list from AdManager. show walks a slot list from PopupCacheManager using an index saved
 * in preferences: slot 0 tries AdMob first and falls back to a local ad, and any other slot shows
 * a local ad. Local ads rotate through a second saved index, limited to the leading ads whose
 * images decode. A failed attempt retries by recursion, bounded by MAX_FAILED_ROUNDS.
 */
package com.prilaren.adproject.popad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prilaren.adproject.AdManager;
import com.prilaren.adproject.admob.AdmobManager;
import com.prilaren.adproject.cache.PopupCacheManager;
import com.prilaren.adproject.helper.ContextHelper;
import com.prilaren.adproject.helper.InstallHelper;
import com.prilaren.adproject.model.AdModel;
import com.prilaren.adproject.update.PopUpdateListener;

import java.util.List;

public class PopAdHandler {

    /**
     * Both rotation indexes live in shared preferences, so their positions survive process
     * restarts.
     */
    private static final String PREF_NAME = "POPUP_AD";
    private static final String KEY_POPUP_INDEX = "popup_ad_index";
    private static final String KEY_ADMOB_INDEX = "admob_popup_ad_index";

    private Context context;
    private List<AdModel> ads;

    private static PopAdHandler instance  = new PopAdHandler();

    private static final int MAX_FAILED_ROUNDS = 3;
    private int failCount;

    public static PopAdHandler getInstance() {
        return instance;
    }

    private void setPopupIndex(int popupIndex) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putInt(KEY_POPUP_INDEX, popupIndex).commit();
    }

    private void setAdmobIndex(int admobIndex) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putInt(KEY_ADMOB_INDEX, admobIndex).commit();
    }

    private boolean allAdsInstalled() {
        // Checks only the ads before the first one with no decodable image; if ad 0 has no image,
        // the loop never runs and the method returns true.
        for (int i = 0; i < findFirstUnloadedIndex(); i++) {
            if (!ads.get(i).isInstalled()) {
                return false;
            }
        }
        return true;
    }

    private AdModel nextAd(){
        int index = getPopupIndex();
        // Wraps to the start once the end is reached or the list has shrunk below the saved index.
        if(index >= ads.size()){
            index = 0;
            setPopupIndex(index);
        }
        AdModel ad = ads.get(index);
        // If the chosen ad's image does not decode, it falls back to the first ad.
        if(ad.loadDrawable() == null){
            index = 0;
            ad = ads.get(index);
        }
        // AdManager is notified whenever an even position is picked: 0, 2, 4 and so on.
        if (index % 2 == 0) {
            AdManager.getInstance().onPopupAdPicked();
        }
        // Saves the position after the one used; after a fallback to 0, the next pick is 1.
        setPopupIndex(index + 1);
        return ad;
    }

    /**
     * Returns ads.size() when every image decodes, and 0 for an empty list.
     */
    private int findFirstUnloadedIndex() {
        for (int i = 0; i < ads.size(); i++) {
            if (ads.get(i).loadDrawable() == null) {
                return i;
            }
        }
        return ads.size();
    }

    private int getPopupIndex() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_POPUP_INDEX, 0);
    }

    private int getAdmobIndex() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_ADMOB_INDEX, 0);
    }

    public boolean show(View anchor, OnPopAdWindowAdClickListener clickListener, OnPopAdWindowCloseListener closeListener) {
        boolean result = false;
        // When installing is not possible or every loadable ad is already installed, only AdMob is
        // tried and no local ad is shown.
        if (InstallHelper.canInstall() && !allAdsInstalled()) {
            // This branch ends the recursion: after three failed attempts the counter resets and
            // false is returned, so the next call starts fresh.
            if (failCount >= MAX_FAILED_ROUNDS) {
                failCount = 0;
                result = false;
            }
            else {
                List<Integer> list = PopupCacheManager.getInstance().getAdIds();
                int index = getAdmobIndex();
                if (index >= list.size()) {
                    index = 0;
                    setAdmobIndex(index);
                }
                int next = list.get(index);
                // A slot id of 0 selects AdMob.
                if (next == 0) {
                    Activity activity = ContextHelper.getActivity(anchor.getContext());
                    result = AdmobManager.getInstance().showPopupAd(closeListener, activity);
                    if (!result) {
                        result = showLocalAd(anchor, clickListener, closeListener);
                    }
                }
                else {
                    result = showLocalAd(anchor, clickListener, closeListener);
                }
                // The slot index advances whether or not anything was shown, so a retry uses the
                // next slot.
                index++;
                setAdmobIndex(index);
                if (!result) {
                    failCount++;
                    // If every slot fails, failCount goes 1, 2, 3 and the fourth call returns
                    // false, so one call makes at most three attempts.
                    result = show(anchor, clickListener, closeListener);
                } else {
                    failCount = 0;
                }
            }
        }
        else {
            Activity activity = ContextHelper.getActivity(anchor.getContext());
            result = AdmobManager.getInstance().showPopupAd(closeListener, activity);
            return result;
        }

        return result;
    }

    public void init() {
        failCount = 0;
        context = AdManager.getInstance().getContext();
        ads = AdManager.getInstance().getPopupAds();
        // A full update resets both indexes for the new list; a refresh reloads the list but keeps
        // the saved positions.
        PopupCacheManager.getInstance().addListener(new PopUpdateListener() {
            @Override
            public void onUpdated() {
                ads = AdManager.getInstance().getPopupAds();
                setPopupIndex(0);
                setAdmobIndex(0);
            }

            @Override
            public void onRefreshed() {
                ads = AdManager.getInstance().getPopupAds();
            }
        });
    }

    public boolean showLocalAd(View anchor, OnPopAdWindowAdClickListener clickListener, OnPopAdWindowCloseListener closeListener) {
        boolean result = false;
        if (InstallHelper.canInstall()) {
            // Each pass calls nextAd, which advances the saved index, so installed ads are skipped
            // until one is found that is not installed. The bound is recomputed on every pass.
            for (int i = 0; i < findFirstUnloadedIndex(); i++) {
                AdModel adModel = nextAd();
                if (!adModel.isInstalled()) {
                    PopAdWindow popAdWindow = new PopAdWindow(context, anchor, adModel);
                    popAdWindow.setClickListener(clickListener);
                    popAdWindow.setCloseListener(closeListener);
                    popAdWindow.show();
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

}
