package com.prilaren.adproject.helper;

import android.content.Context;

import com.prilaren.adproject.AdManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 广告配置与图片都存放在应用缓存目录下的同一个文件夹
 */
public class AdFileHelper {

    private static final String AD_FOLDER = "ads";

    public static String getCacheDir() {
        File dir = new File(AdManager.getInstance().getContext().getCacheDir(), AD_FOLDER);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getAdDirectory() {
        return getCacheDir();
    }

    public static String readFile(File file) {
        try {
            return read(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveFile(String content, String name) {
        try {
            FileOutputStream out = new FileOutputStream(new File(getCacheDir(), name));
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyRawToFile(Context context, String fileName, int rawResId) {
        try {
            copy(context.getResources().openRawResource(rawResId), new FileOutputStream(new File(getCacheDir(), fileName)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readRaw(Context context, int rawResId) {
        try {
            return read(context.getResources().openRawResource(rawResId));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
