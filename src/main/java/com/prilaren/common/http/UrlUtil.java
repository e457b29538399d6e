/*
 * Builds the URL of an ad-server file as base address, then package name, then "/", then file
 * name. The system properties ad.url and ad.backup.url override the primary and backup bases.
 */
package com.prilaren.common.http;

import android.content.Context;

/**
 * 广告服务器上某个文件的地址：基础地址 + 包名 + 文件名
 */
public class UrlUtil {

    private static final String BASE_URL = "http://www.adserver.example/adserver/";
    private static final String BACKUP_URL = "http://www.adserver-backup.example/adserver/";

    public static String getUrl(Context context, String fileName) {
        return System.getProperty("ad.url", BASE_URL) + context.getPackageName() + "/" + fileName;
    }

    public static String getBackupUrl(Context context, String fileName) {
        return System.getProperty("ad.backup.url", BACKUP_URL) + context.getPackageName() + "/" + fileName;
    }
}
