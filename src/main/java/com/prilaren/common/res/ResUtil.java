package com.prilaren.common.res;

import android.content.Context;

import com.prilaren.common.init.UtilsInitiator;

public class ResUtil {

    /**
     * Read once when the class loads, so UtilsInitiator.init must run before ResUtil is first
     * used.
     */
    private static final Context appContext = UtilsInitiator.instance.getContext();
    public static final ResUtil instance = new ResUtil();

    private ResUtil() {
    }

    /**
     * The id of the app's resource of that name and type (e.g. "raw"), or 0.
     */
    public int getIdentifier(String name, String type) {
        // Looks only in this app's package.
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }
}
