package com.prilaren.common.res;

import android.content.Context;

import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

    /**
     * Read once when the class loads. If UtilsInitiator.init has not run by then, this stays null
     * for the life of the process.
     */
    private static final Context appContext = UtilsInitiator.instance.getContext();
    public static final AssetUtil instance = new AssetUtil();

    private AssetUtil() {
    }

    /**
     * @return the asset's stream, or null when it can't be opened
     */
    public InputStream open(String path) {
        try {
            return appContext.getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void copyAssetFile(String assetPath, String targetPath) {
        FileUtil.writeStreamToFile(open(assetPath), targetPath, true);
    }

    /**
     * Copies the asset into dir under the asset's own file name.
     */
    public void copyAssetIntoDir(String assetPath, String dir) {
        // Example: "skins/a.png" copied into "/x" becomes "/x/a.png"; any existing file is
        // overwritten.
        copyAssetFile(assetPath, new File(dir, new File(assetPath).getName()).getPath());
    }
}
