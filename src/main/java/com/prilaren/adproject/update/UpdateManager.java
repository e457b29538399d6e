/*
 * Singleton that fetches ad configuration and downloads ad images. The constructor starts a thread
 * that refreshes popup and banner configuration every 12 hours. All requests and downloads queue
 * on one single-thread executor, so they run one at a time in submission order. Both request and
 * download return silently when no network is connected. A finished TYPE_DOWNLOAD ad download with
 * result 0 notifies PopupCacheManager.
 */
package com.prilaren.adproject.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilaren.adproject.AdManager;
import com.prilaren.adproject.cache.BannerCacheManager;
import com.prilaren.adproject.cache.PopupCacheManager;
import com.prilaren.adproject.helper.AdFileHelper;
import com.prilaren.adproject.helper.Callback;
import com.prilaren.adproject.helper.DownloadHelper;
import com.prilaren.common.http.HttpConnectionUtil;
import com.prilaren.common.http.UrlUtil;
import com.prilaren.adproject.model.AdModel;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UpdateManager {

    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms; the first refresh happens 12 hours after the instance
     * is created, not at startup.
     */
    private static final long UPDATE_INTERVAL_MS = 12 * 60 * 60 * 1000;
    private static UpdateManager instance = new UpdateManager();
    private Executor executor;

    public static UpdateManager getInstance() {
        return instance;
    }

    private UpdateManager() {
        executor = Executors.newSingleThreadExecutor();
        // This loop thread only sleeps and enqueues work; the executor performs the actual
        // requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                    while (true) {
                        try {
                            Thread.sleep(UPDATE_INTERVAL_MS);
                            updatePopupAds();
                            updateBannerAds();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
        }).start();

    }

    /**
     * The callback runs on the executor thread, and it is not called at all when offline.
     */
    private void requestText(final String url, final Callback<String> callback) {
        if (!isNetworkAvailable()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpConnectionUtil.request(url, HttpConnectionUtil.HttpMethod.GET,
                        new HttpConnectionUtil.HttpConnectionCallback() {
                            @Override
                            public void onResponse(String result) {
                                if (callback != null) {
                                    callback.onCallback(result);
                                }
                            }
                        });
            }
        });
    }

    private void downloadFile(final String url, final String name, final Callback<Integer> callback) {
        if (!isNetworkAvailable()) {
            return;
        }
        final String folder = AdFileHelper.getAdDirectory();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // DownloadHelper's result code is passed on; callers treat 0 as success.
                int result = DownloadHelper.download(url, folder + File.separator + name);
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }

    public void downloadAd(final AdModel model) {
        // Ads whose image already decodes are skipped.
        if (model.loadDrawable() == null) {
            String path = AdFileHelper.getAdDirectory();
            File file = new File(path + File.separator + model.getFileName());
            // A stored file that still fails to decode is deleted before it is downloaded again.
            if (file.exists()) {
                if (model.loadDrawable() == null) {
                    file.delete();
                }
            }
            downloadFile(model.getUrl(), model.getFileName(), new Callback<Integer>() {
                @Override
                public void onCallback(Integer result) {
                    // Only TYPE_DOWNLOAD ads trigger notifyReady; image ads download without
                    // notifying anyone.
                    if (model.getType() == AdModel.TYPE_DOWNLOAD) {
                        if (result == 0) {
                            PopupCacheManager.getInstance().notifyReady();
                        }
                    }
                }
            });
        }
    }

    public void downloadAds(List<AdModel> ads) {
        downloadAdsLimited(ads, 2);
    }

    /**
     * Downloads at most limit ads, counting only those without a decodable image. With limit 2 and
     * images [ok, missing, missing, missing], items 1 and 2 download. Because the check follows
     * the download, a limit of 0 still downloads one missing ad if it comes first.
     */
    public void downloadAdsLimited(List<AdModel> list, int limit) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            AdModel model = list.get(i);
            if (model.loadDrawable() == null) {
                downloadAd(model);
                count++;
            }
            if (count >= limit) {
                break;
            }
        }
    }

    public void updatePopupAds() {
        String url = AdManager.getInstance().getAdConfig().getUrl();
        requestText(url, new Callback<String>() {
            @Override
            public void onCallback(String result) {
                // A null response leaves the current popup configuration unchanged.
                if (result != null) {
                    PopupCacheManager.getInstance().updateConfig(result);
                }
            }
        });
    }

    public void updateBannerAds() {
        // The banner URL is built from the context and the configured cache key.
        String url = UrlUtil.getUrl(AdManager.getInstance().getContext(), AdManager.getInstance().getAdConfig().getCacheKey());
        requestText(url, new Callback<String>() {
            @Override
            public void onCallback(String result) {
                if (result != null) {
                    BannerCacheManager.getInstance().updateFromContent(result);
                }
            }
        });
    }

    /**
     * Any exception while querying connectivity counts as no network.
     */
    public boolean isNetworkAvailable() {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) AdManager.getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if(info != null && info.isConnected()){
                result = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
