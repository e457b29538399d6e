/*
 * Keeps ad config files and image files in one "ads" folder under the app cache directory, found
 * through the ad manager's context. Every path lookup creates the folder if it is missing, so
 * writers need no setup. Raw resources can be copied into the folder or read directly as text.
 */
package com.prilaren.adproject.helper;

import android.content.Context;

import com.prilaren.adproject.AdManager;
import com.prilaren.common.utils.FileUtil;

import java.io.File;

/**
 * 广告配置与图片都存放在应用缓存目录下的同一个文件夹
 */
public class AdFileHelper {

    private static final String AD_FOLDER = "ads";

    /**
     * AdManager.init must have run first, because the context comes from it.
     */
    public static String getCacheDir() {
        File dir = new File(AdManager.getInstance().getContext().getCacheDir(), AD_FOLDER);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getAdDirectory() {
        // Returns the same folder as getCacheDir.
        return getCacheDir();
    }

    public static String readFile(File file) {
        return FileUtil.readFileText(file.getPath());
    }

    public static void saveFile(String content, String name) {
        FileUtil.writeString(content, new File(getCacheDir(), name).getPath());
    }

    /**
     * Always overwrites a file of the same name.
     */
    public static void copyRawToFile(Context context, String fileName, int rawResId) {
        FileUtil.writeStreamToFile(context.getResources().openRawResource(rawResId), new File(getCacheDir(), fileName).getPath(), true);
    }

    public static String readRaw(Context context, int rawResId) {
        return FileUtil.readText(context.getResources().openRawResource(rawResId));
    }
}
