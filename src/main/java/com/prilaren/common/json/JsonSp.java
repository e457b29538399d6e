/*
 * Stores values in a named shared-preferences file as JSON strings, one per key. get parses the
 * stored string into the requested class, and put serializes a value and writes it. After each put
 * attempt that gets past serialization, debuggable builds dump every stored value to the debug
 * log.
 */
package com.prilaren.common.json;

import android.util.Log;

import com.prilaren.common.debug.Debugger;
import com.prilaren.common.sp.SharedPreferenceUtil;
import com.prilaren.common.sp.SharedPreferenceWrapper;
import com.prilaren.common.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JsonSp {
    private SharedPreferenceWrapper preferences;
    /**
     * Fixed when the class loads.
     */
    private static final boolean debug = Debugger.isDebuggable();
    private static final String tag = JsonSp.class.getSimpleName();

    public JsonSp(String name) {
        this.preferences = SharedPreferenceUtil.INSTANCE.createWrapper(name);
    }

    /**
     * Stored strings come out quoted, because toJson encodes them again as JSON strings; a
     * serialization failure ends the loop, and whatever was collected so far is still logged.
     */
    private void logAll() {
        if (!debug) return;

        Map<String, ?> all = preferences.getAll();
        Collection<?> values = all.values();

        List<String> jsons = new ArrayList<>();
        try {
            for (Object o : values) {
                String json = JsonHelper.toJson(o);
                jsons.add(json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(tag, StringUtil.join(jsons, "\n"));
    }

    public <V> V get(String key, Class<V> clazz) {
        String metaValue = clazz.isArray() ? "[]" : "{}";
        // For example, get("k", Foo[].class) with no entry for k parses "[]" into an empty array;
        // any parse failure returns null.
        String json = preferences.getString(key, metaValue); // Defaults to an empty json array or object.
        V value = null;
        try {
            value = JsonHelper.fromJson(json, clazz);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    public <V> boolean put(String key, V data) {
        boolean success = true;
        try {
            String json = JsonHelper.toJson(data);
            // success follows putString's result; logAll runs whether or not the write succeeded.
            success = preferences.putString(key, json);
            logAll();
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
        }

        return success;
    }
}
