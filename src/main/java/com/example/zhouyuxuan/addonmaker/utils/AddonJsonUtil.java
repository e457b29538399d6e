/*
 * Helpers for org.json data. They read a whole stream as an object or array, and look up a key
 * with a fallback to the same key prefixed with "minecraft:". Most of them print the stack trace
 * of a JSONException and return null, 0.0 or false instead of throwing, so callers check for these
 * values. orEmptyObject and orEmptyArray turn a null result into an empty value.
 */
package com.example.zhouyuxuan.addonmaker.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddonJsonUtil {
    public static JSONObject orEmptyObject(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        return json;
    }

    public static JSONArray orEmptyArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Lines are joined without newlines, which leaves valid JSON unchanged because newlines there
     * are only whitespace. Invalid JSON gives null, IOException propagates, and the caller closes
     * the stream.
     */
    public static JSONObject readJsonObject(InputStream in) throws IOException {
        JSONObject jsonObject = null;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                sb.append(line);
            }
            jsonObject = new JSONObject(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Empty or invalid input gives null; callers such as exportToWorld pass the result to
     * orEmptyArray.
     */
    public static JSONArray readJsonArray(InputStream in) throws IOException {
        JSONArray jsonArray = null;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                sb.append(line);
            }
            jsonArray = new JSONArray(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * The plain key wins over the prefixed one. The result is null if neither key is present or if
     * the found value is not an object.
     */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        JSONObject result = null;
        try {
            if (json.has(key)) {
                result = json.getJSONObject(key);
            } else if (json.has("minecraft:" + key)) {
                result = json.getJSONObject("minecraft:" + key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tries four lookups in order: an array at key, an array at "minecraft:"+key, any value at key
     * wrapped in a one-element array, then any value at the prefixed key wrapped. For example,
     * {"minecraft:family":"mob"} with key "family" gives ["mob"]. A prefixed array is returned
     * before a plain non-array value would be wrapped.
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray result = null;
        try {
            result = json.getJSONArray(key);
        } catch (JSONException e) {
            try {
                result = json.getJSONArray("minecraft:" + key);
            } catch (JSONException e1) {
                try {
                    Object o = json.get(key);
                    result = new JSONArray();
                    result.put(o);
                } catch (JSONException e2) {
                    try {
                        Object o = json.get("minecraft:" + key);
                        result = new JSONArray();
                        result.put(o);
                    } catch (JSONException e3) {
                        // neither key is present
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null when neither key is present.
     */
    public static String getString(JSONObject json, String key) {
        String result = null;
        try {
            if (json.has(key)) {
                result = json.getString(key);
            } else if (json.has("minecraft:" + key)) {
                result = json.getString("minecraft:" + key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0.0 when neither key is present or the value cannot be read as a number.
     */
    public static double getDouble(JSONObject json, String key) {
        double result = 0.0;
        try {
            if (json.has(key)) {
                result = json.getDouble(key);
            } else if (json.has("minecraft:" + key)) {
                result = json.getDouble("minecraft:" + key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false when neither key is present or the value is not a boolean.
     */
    public static boolean getBoolean(JSONObject json, String key) {
        boolean result = false;
        try {
            if (json.has(key)) {
                result = json.getBoolean(key);
            } else if (json.has("minecraft:" + key)) {
                result = json.getBoolean("minecraft:" + key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets "value" and "max" to the same number, overwriting both.
     */
    public static void putValueAndMax(JSONObject json, double value) throws JSONException {
        json.put("value", value);
        json.put("max", value);
    }

    /**
     * Removes at most one key: the plain key if present, otherwise the prefixed one.
     */
    public static void removeKey(JSONObject json, String key) {
        if (json.has(key)) {
            json.remove(key);
        } else if (json.has("minecraft:" + key)) {
            json.remove("minecraft:" + key);
        }
    }


    /**
     * Joins string elements with single spaces, for example ["a","b"] gives "a b". A null or empty
     * array gives "".
     */
    public static String joinArray(JSONArray array) throws JSONException {
        String result;
        if (array == null) {
            result = "";
        } else {
            result = "";
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    result += " ";
                }
                result += array.getString(i);
            }
        }
        return result;
    }
}
