package com.prilaren.common.res;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.common.utils.StringUtil;

import java.io.File;

/**
 * <p>
 * 1.与SD卡相关的工具类
 * 2.将所有创建的文件夹集中在同一个父级目录下
 * <p>
 * 3.实现 在sd卡和 appcache之间切换存储的目录
 */
public class SdUtil {

    private static final Context appContext = UtilsInitiator.instance.getContext();
    public static final SdUtil INSTANCE = new SdUtil();
    //主目录名前缀
    private static final String dirPrefix = "GZY";
    private String rootDir;

    private SdUtil() {
        initDirName();
    }

    /**
     * <p>
     * 获取到 path下面的文件
     * </p>
     */
    public static String getSdPath(String path) {
        String cdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        //如果path不为空，则为根目录加上子目录
        if (path != null)
            cdPath += path;

        return cdPath;
    }

    public static String getStoragePath(String path) {
        boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isMounted) {
            return SdUtil.getSdPath("") + "/" + path;
        } else
            return appContext.getCacheDir().getPath() + "/" + path;
    }

    /**
     * 初始化路径名
     */
    private void initDirName() {
        String packgeName = appContext.getPackageName();
        int index = packgeName.lastIndexOf(".");
        String dirName = packgeName.substring(index + 1);
        String subDirName = dirPrefix + dirName;
        setSubDirectory(subDirName);
    }

    /**
     * 使用资源文件中的字符串生成目录
     *
     * @param strResId 字符串资源ID
     * @return 新建的子目录
     */
    public String getDirByResId(int strResId) {
        String tmp = appContext.getString(strResId);
        return getSubDir(tmp);
    }

    /**
     * Description:这里真正检测是否在根目录下建立子文件夹，并为根目录重新赋值
     */
    public String setSubDirectory(String subdir) {
        if (!StringUtil.isEmpty(rootDir)) {
            File file = new File(rootDir);
            file.delete();
        }

        rootDir = getBaseDir() + subdir + File.separator;

        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return rootDir;
    }

    public String formatString(String prefix, String appendFormat, Object... args) {
        prefix = prefix + appendFormat;
        return String.format(prefix, args);
    }

    public boolean isSdcardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * <p>
     * 获取到存储根目录（比rootdir更上一级的文件夹） 如果sd卡存在则返回 sd名字 否则 返回缓存名字 .../sd/ .../cache/
     *
     * @return 根目录
     */
    public String getBaseDir() {
        String dir;
        if (isSdcardMounted()) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        } else {
            dir = appContext.getCacheDir().getAbsolutePath() + File.separator;
            Log.d(SdUtil.class.getName(), "maybe need apply for SDcard permission (MOUNT_UNMOUNT_FILESYSTEMS/WRITE_EXTERNAL_STORAGE) or sd is not exist");
        }
        return dir;
    }

    /**
     * 根据dirName，自动创建目录在rootDir下（如果rootdir不存在，也自动创建），
     * 建立完成后返回目录字符串供调用函数使用
     */
    public String getSubDir(String dirName) {
        String tmpDir = getCurrentDir() + dirName + File.separator;
        File file = new File(tmpDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return tmpDir;
    }

    /**
     * 获取当前currentdir（不存在则自动创建）
     */
    public String getCurrentDir() {
        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return rootDir;
    }

    /**
     * 返回缓存目录下的子目录路径（不创建目录）
     *
     * @param subDir eg: "subdir1/"
     * @return cachedir + subdir + separator
     */
    public String getCacheSubDir(String subDir) {
        String cdir = appContext.getCacheDir().getPath() + File.separator +
                subDir + File.separator;
        return cdir;
    }

    public String getCacheRootDir() {
        return appContext.getCacheDir().getPath() + File.separator;
    }

}
