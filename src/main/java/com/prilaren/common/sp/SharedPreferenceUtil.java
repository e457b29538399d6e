package com.prilaren.common.sp;

import android.content.Context;

import com.prilaren.common.init.UtilsInitiator;

import java.util.LinkedHashMap;
import java.util.Map;

public class SharedPreferenceUtil {

    private static final Context appContext = UtilsInitiator.instance.getContext();
    private static final String defaultFileName = appContext.getPackageName() + "Sp_Base_Temp";
    public static final SharedPreferenceUtil INSTANCE = new SharedPreferenceUtil();
    private Map<String, SharedPreferenceWrapper> wrappers = new LinkedHashMap<>();

    private SharedPreferenceUtil() {
        createWrapper(defaultFileName);
    }

    public SharedPreferenceWrapper getDefaultWrapper() {
        return wrappers.get(defaultFileName);
    }

    public SharedPreferenceWrapper createWrapper(String fileName) {
        if (wrappers.containsKey(fileName)) {
            throw new RuntimeException("fileName conflict");
        } else {
            SharedPreferenceWrapper instance = new SharedPreferenceWrapper(appContext, fileName);
            wrappers.put(fileName, instance);
            return instance;
        }
    }

    public SharedPreferenceWrapper getWrapper(String fileName) {
        return wrappers.get(fileName);
    }
}
