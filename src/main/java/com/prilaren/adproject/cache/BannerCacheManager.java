/*
 * Keeps a weighted banner rotation parsed from a cached JSON file and picks a banner id from it at
 * random. updateFromContent and saveContent write new JSON under the ad config's cache key, and
 * loadFromFile re-reads that file into a BannerData of id weights plus the banner models they
 * refer to. pickAdId draws a random number below the total weight of the usable entries, then
 * walks the same entries to find the id it lands on. Id 0 is an entry with no model: it is always
 * usable and getModel returns null for it.
 */
package com.prilaren.adproject.cache;

import com.prilaren.adproject.AdManager;
import com.prilaren.adproject.helper.AdFileHelper;
import com.prilaren.adproject.helper.InstallHelper;
import com.prilaren.adproject.helper.MD5Helper;
import com.prilaren.adproject.model.AdModel;
import com.prilaren.adproject.update.UpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerCacheManager {

    private static BannerCacheManager instance = new BannerCacheManager();

    public static BannerCacheManager getInstance() {
        return instance;
    }

    /**
     * Raw JSON last loaded from file, compared by MD5 with new content so unchanged data is not
     * rewritten.
     */
    private String lastContent = "";
    private BannerData bannerData;

    /**
     * Searches the "bs" array in order and returns null when no entry has the id; a missing or
     * non-integer "id" throws to the caller.
     */
    private AdModel findModelById(int id, JSONArray bs) throws JSONException {
        AdModel targetModel = null;
        for (int i = 0; i < bs.length(); i++) {
            JSONObject bannerObj = bs.getJSONObject(i);
            int bannerId = bannerObj.getInt("id");
            if (bannerId == id) {
                targetModel = AdModel.fromJson(bannerObj, AdModel.TYPE_IMAGE);
                break;
            }
        }
        return targetModel;
    }

    /**
     * Expects "o" to map id strings to weight strings and "bs" to hold the banner objects. Any
     * exception stops parsing but keeps the entries read so far, so broken content gives partial
     * or empty data rather than null.
     */
    private BannerData parseBannerData(String content) {
        List<ModelRatio> modelRatios = new ArrayList<>();
        Map<Integer, AdModel> models = new HashMap<>();
        try {
            JSONObject bannerObj = new JSONObject(content);
            JSONObject oObj = bannerObj.getJSONObject("o");
            JSONArray bs = bannerObj.getJSONArray("bs");
            Iterator<String> iterator = oObj.keys();
            while (iterator.hasNext()) {
                // BannerId
                String key = iterator.next();
                String value = oObj.getString(key);
                int id = Integer.parseInt(key);
                modelRatios.add(new ModelRatio(id, Float.parseFloat(value)));
                // Id 0 has no banner object, so only its weight is kept.
                if (id != 0) {
                    AdModel targetModel = findModelById(id, bs);
                    if (targetModel != null) {
                        models.put(id, targetModel);
                        // 如未下载下载
                        if (!targetModel.isInstalled() && targetModel.loadDrawable() == null) {
                            UpdateManager.getInstance().downloadAd(targetModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BannerData(modelRatios, models);
    }

    /**
     * When the cache file is missing this does nothing, and the earlier lastContent and bannerData
     * stay in place.
     */
    private synchronized void loadFromFile() {
        File file = new File(AdFileHelper.getCacheDir() + File.separator + AdManager.getInstance().getAdConfig().getCacheKey());
        if (file.exists()) {
            lastContent = AdFileHelper.readFile(file);
            bannerData = parseBannerData(lastContent);
        }
    }

    /**
     * Returns 0 when the install is not valid, no ratios are loaded, the usable weight is zero, or
     * picking throws. Example: weights {0: 1, 5: 3} with id 0 first, banner 5 usable and
     * includeEmpty true give a total of 4. A draw of 2.5 passes id 0 at a running sum of 1 and
     * reaches 4 at id 5, so 5 is picked.
     */
    public int pickAdId(boolean includeEmpty) {
        int picked = 0;
        if (InstallHelper.isValidInstall()) {
            if (bannerData != null && bannerData.ratios.size() != 0) {
                try {
                    float totalWeight = bannerData.totalWeight(includeEmpty);
                    if (totalWeight != 0) {
                        double rand = Math.random() * totalWeight;
                        picked = bannerData.pickByWeight(rand, includeEmpty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return picked;
    }

    /**
     * Returns null for id 0, for ids with no parsed model, and when no data has loaded yet,
     * because the failing lookup is caught.
     */
    public AdModel getModel(int id) {
        AdModel model = null;
        try {
            if (id != 0) {
                model = bannerData.models.get(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Content that matches lastContent by MD5 is ignored, so an unchanged download causes no disk
     * write and no reparse.
     */
    public void updateFromContent(String content) {
        if (!MD5Helper.md5(content).equals(MD5Helper.md5(lastContent))) {
            saveContent(content);
        }
    }

    public void reload() {
        loadFromFile();
    }

    public void saveContent(String content) {
        AdFileHelper.saveFile(content, AdManager.getInstance().getAdConfig().getCacheKey());
        loadFromFile();
    }

    static class ModelRatio {

        int modelId;
        float weight;

        private ModelRatio(int modelId, float weight) {
            this.modelId = modelId;
            this.weight = weight;
        }
    }

    static class BannerData {
        List<ModelRatio> ratios;
        Map<Integer, AdModel> models;

        public BannerData(List<ModelRatio> ratios, Map<Integer, AdModel> models) {
            this.ratios = ratios;
            this.models = models;
        }

        /**
         * Any other id is usable only when its model exists, isInstalled is false and a drawable
         * loads; a missing drawable requests a download, and the entry counts as unusable for now.
         */
        private boolean isAvailable(ModelRatio ratio) {
            boolean isAvailable = false;
            if (ratio.modelId == 0) {
                isAvailable = true;
            } else {
                AdModel am = models.get(ratio.modelId);
                if (am != null && !am.isInstalled()) {
                    if (am.loadDrawable() == null) {
                        UpdateManager.getInstance().downloadAd(am);
                    } else {
                        isAvailable = true;
                    }
                }
            }
            return isAvailable;
        }

        /**
         * 计算已下载的总权重
         *
         * @return 已下载的总权重
         */
        float totalWeight(boolean includeEmpty) {
            float total = 0;
            for (ModelRatio ratio : ratios) {
                if (!includeEmpty && ratio.modelId == 0) {
                    continue;
                }
                if (isAvailable(ratio)) {
                    total += ratio.weight;
                }
            }
            return total;
        }

        /**
         * 根据概率刷选一个广告 id
         *
         * @param rand 概率
         * @param includeEmpty include empty id to pick
         * @return pick ad id
         */
        int pickByWeight(double rand, boolean includeEmpty) {
            // Skips the same entries as totalWeight, so a rand drawn below that total lands inside
            // the running sum; if availability changes between the two passes, the walk can end
            // with no match and return 0.
            float total = 0;
            for (ModelRatio ratio : ratios) {
                if (!includeEmpty && ratio.modelId == 0) {
                    continue;
                }
                if (isAvailable(ratio)) {
                    total += ratio.weight;
                    if (total >= rand) {
                        return ratio.modelId;
                    }
                }
            }
            return 0;
        }
    }
}
