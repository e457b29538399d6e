/*
 * Holds the popup ad list, taken from a config file in the cache directory with a bundled raw
 * resource as fallback. init must run first: it stores the ad config, copies bundled files into
 * place where they are missing, then reads and parses the cached config. updateConfig replaces the
 * cached config when its MD5 differs, reparses it and calls onUpdated on the listeners, while
 * notifyReady calls onRefreshed. getPopupModels returns the parsed list, or the bundled list while
 * the first parsed ad has no drawable.
 */
package com.prilaren.adproject.cache;

import android.content.Context;
import android.util.Log;

import com.prilaren.adproject.AdManager;
import com.prilaren.adproject.helper.AdFileHelper;
import com.prilaren.adproject.helper.MD5Helper;
import com.prilaren.adproject.model.AdModel;
import com.prilaren.adproject.update.PopUpdateListener;
import com.prilaren.adproject.update.UpdateManager;
import com.prilaren.common.res.ResUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupCacheManager {

    private static PopupCacheManager instance = new PopupCacheManager();

    public static PopupCacheManager getInstance() {
        return instance;
    }

    private Set<PopUpdateListener> listeners = new HashSet<>();
    private List<AdModel> popupModels;
    private AdConfig config;
    private String contentString;
    private List<AdModel> cachedModels;
    private List<Integer> adIds;

    /**
     * Returns the first entry in ads with the given id, parsed as a download-type model; a JSON
     * error on any entry ends the search with null.
     */
    private AdModel findAdById(int id, JSONArray ads) {
        for (int i = 0; i < ads.length(); i++) {
            try {
                if (ads.getJSONObject(i).getInt("id") == id) {
                    return AdModel.fromJson(ads.getJSONObject(i), AdModel.TYPE_DOWNLOAD);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * "so" lists the ids to show in order and "ads" holds the ad objects; ids with no matching ad
     * are skipped. Only when orderFlag is set is "o" read into adIds, and if that read fails, 1 is
     * appended. A JSON error returns the models collected so far.
     */
    private List<AdModel> parseAds(String content, boolean orderFlag) {
        List<AdModel> models = new ArrayList<>();
        List<Integer> order = new ArrayList<>();
        try {
            JSONObject ads = new JSONObject(content);
            if (orderFlag) {
                try {
                    adIds = new ArrayList<>();
                    JSONArray array = ads.getJSONArray("o");
                    for (int i = 0; i < array.length(); i++) {
                        adIds.add(array.getInt(i));
                    }
                } catch (JSONException e) {
                    adIds.add(1);
                }
            }
            JSONArray orderArr = ads.getJSONArray("so");
            for (int i = 0; i < orderArr.length(); i++) {
                order.add(orderArr.getInt(i));
            }
            JSONArray adArr = ads.getJSONArray("ads");
            for (int i = 0; i < order.size(); i++) {
                AdModel model = findAdById(order.get(i), adArr);
                if (model != null) {
                    models.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * For each bundled ad whose local file is missing, copies the raw resource named by its file
     * name's text before the first dot, so "ad1.png" uses "ad1".
     */
    private void ensureFilesCached(File targetFile) {
        Context context = AdManager.getInstance().getContext();
        if (!targetFile.exists()) {
            AdFileHelper.copyRawToFile(context, config.getFileName(), config.getResId());
        }
        List<AdModel> models = loadCachedModels();
        for (AdModel model : models) {
            File file = new File(model.getLocalPath());
            if (!file.exists()) {
                AdFileHelper.copyRawToFile(context, model.getFileName(), ResUtil.instance.getIdentifier(model.getFileName().split("\\.")[0], "raw"));
            }
        }
    }

    /**
     * Parses the bundled raw config once and reuses the result; orderFlag is false, so adIds keeps
     * the values the live config set.
     */
    private List<AdModel> loadCachedModels() {
        if (cachedModels == null) {
            cachedModels = parseAds(AdFileHelper.readRaw(AdManager.getInstance().getContext(), config.getResId()), false);
        }
        return cachedModels;
    }

    /**
     * Null listeners are ignored, and the set drops duplicates.
     */
    public void addListener(PopUpdateListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void updateConfig(String content) {
        // Content identical by MD5 causes no save, no reparse and no listener call.
        if (!MD5Helper.md5(content).equals(MD5Helper.md5(contentString))) {
            AdFileHelper.saveFile(content, AdManager.getInstance().getAdConfig().getFileName());
            contentString = content;
            refreshPopupModels();
            Log.e("CacheManager", "下载更新配置文件");
            for (PopUpdateListener listener : listeners) {
                listener.onUpdated();
            }
        }
    }

    public void init() {
        config = AdManager.getInstance().getAdConfig();
        File targetFile = new File(AdFileHelper.getCacheDir() + File.separator + config.getFileName());
        ensureFilesCached(targetFile);
        contentString = AdFileHelper.readFile(targetFile);
        refreshPopupModels();
    }

    public void notifyReady() {
        for (PopUpdateListener listener : listeners) {
            listener.onRefreshed();
        }
    }

    /**
     * Reparses contentString, replacing both popupModels and adIds, and requests a download of the
     * first ad so that getPopupModels can switch to it later.
     */
    public synchronized void refreshPopupModels() {
        popupModels = parseAds(contentString, true);
        if (popupModels.size() > 0) {
            UpdateManager.getInstance().downloadAd(popupModels.get(0));
        }
    }

    public List<AdModel> getPopupModels() {
        List<AdModel> result = popupModels;
        // Falls back to the bundled models when the live list is empty or its first ad has no
        // drawable, and asks again for that first ad to be downloaded.
        if (result.size() == 0 || result.get(0).loadDrawable() == null) {
            result = loadCachedModels();
            if (popupModels.size() > 0) {
                UpdateManager.getInstance().downloadAd(popupModels.get(0));
            }
        }
        return result;
    }

    public List<Integer> getAdIds() {
        return adIds;
    }
}
