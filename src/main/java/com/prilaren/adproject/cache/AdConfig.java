/*
 * Holds the names and locations derived for one ad configuration file. The constructor normalises
 * the given file name, then builds the primary and backup URLs, the raw resource id and the cache
 * key from it.
 */
package com.prilaren.adproject.cache;

import com.prilaren.common.http.UrlUtil;
import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.common.res.ResUtil;

public class AdConfig {

    private String name;
    private String group;
    private String url;
    private String fileName;
    private int resId;
    private String backupUrl;
    private String cacheKey;
    private String source;
    private String target;

    public AdConfig(String name, String group, String source, String target, String url) {
        this.name = name;
        this.group = group;
        this.source = source;
        this.target = target;
        // fileName must be set first, because the URLs and the cache key below are all built from
        // it.
        setFileName(url);
        this.url = UrlUtil.getUrl(UtilsInitiator.instance.getContext(), fileName);
        // The raw resource is looked up by the url argument's text before its first dot, so
        // "pop.json" gives "pop".
        this.resId = ResUtil.instance.getIdentifier(url.split("\\.")[0], "raw");
        this.backupUrl = UrlUtil.getBackupUrl(UtilsInitiator.instance.getContext(), fileName);
        this.cacheKey = "b_" + fileName;
    }

    public String getName() {
        return name;
    }

    /**
     * Appends ".da" when the name has no dot, so "banner" becomes "banner.da" while "banner.json"
     * is kept.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName.split("\\.").length == 1 ? fileName + ".da" : fileName;
    }

    public String getGroup() {
        return group;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public int getResId() {
        return resId;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }
}
