/*
 * Process-wide singleton that holds the app context and ad config for the ad library. init stores
 * both, loads the popup and banner caches, prepares the popup handler and starts updates for both
 * ad kinds. The helpers read the context back through getContext, so init must run before any of
 * them. showPopAd delegates to the popup handler, and onPopupAdPicked hands the cached popup list
 * to the downloader.
 */
package com.prilaren.adproject;

import android.content.Context;
import android.view.View;

import com.prilaren.adproject.cache.AdConfig;
import com.prilaren.adproject.cache.BannerCacheManager;
import com.prilaren.adproject.cache.PopupCacheManager;
import com.prilaren.adproject.model.AdModel;
import com.prilaren.adproject.popad.OnPopAdWindowAdClickListener;
import com.prilaren.adproject.popad.OnPopAdWindowCloseListener;
import com.prilaren.adproject.popad.PopAdHandler;
import com.prilaren.adproject.update.UpdateManager;

import java.util.List;

public class AdManager {

    /**
     * Created eagerly, so getInstance never returns null. The context stays null until init runs.
     */
    private static AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    private Context context;
    private AdConfig adConfig;

    public void init(Context context, AdConfig adConfig) {
        // The context and config are stored before the cache and update calls below.
        this.context = context;
        this.adConfig = adConfig;
        PopupCacheManager.getInstance().init();
        BannerCacheManager.getInstance().reload();
        PopAdHandler.getInstance().init();
        UpdateManager.getInstance().updatePopupAds();
        UpdateManager.getInstance().updateBannerAds();
    }

    public Context getContext() {
        return context;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public List<AdModel> getPopupAds() {
        return PopupCacheManager.getInstance().getPopupModels();
    }

    public boolean showPopAd(View anchor, OnPopAdWindowAdClickListener clickListener, OnPopAdWindowCloseListener closeListener) {
        return PopAdHandler.getInstance().show(anchor, clickListener, closeListener);
    }

    /**
     * Requests a download for every cached popup ad, not only for the one that was picked.
     */
    public void onPopupAdPicked() {
        UpdateManager.getInstance().downloadAds(getPopupAds());
    }
}
