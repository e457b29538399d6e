/*
 * Holds one addon: the ids of its behavior and resource packs, its name and description, the JSON
 * of each entity keyed by entity name, and a skin map. parseJson builds an Addon from a JSON
 * object with the keys "buid", "ruid", "name", "desc", "entries" and an optional "skin". toString
 * writes that same shape as a string, so its output can be parsed back. Entities are stored as an
 * array of one-key objects, so the array keeps the insertion order of the LinkedHashMap.
 */
package com.example.zhouyuxuan.addonmaker.models;

import com.example.zhouyuxuan.addonmaker.utils.AddonJsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Addon {
    public String behaviorUid;
    public String resourceUid;
    public String name;
    public String description;

    /**
     * Insertion order is kept, and toString writes the entries in that order.
     */
    public LinkedHashMap<String, JSONObject> entities;
    public HashMap<String, String> skins;       // key：生物 key，value：文件路径或 asset 资源名称

    /**
     * Leaves both maps null, so they must be set before toString is called; parseJson sets them.
     */
    public Addon() {
    }

    public Addon(String behaviorUid, String resourceUid, String name, String description) {
        this.behaviorUid = behaviorUid;
        this.resourceUid = resourceUid;
        this.name = name;
        this.description = description;
        entities = new LinkedHashMap<>();
        skins = new HashMap<>();
    }

    /**
     * Returns null on any JSONException, for example when "buid" or "entries" is missing. "skin"
     * may be absent, or present as "minecraft:skin", and an absent skin gives an empty map.
     */
    public static Addon parseJson(JSONObject json) {
        Addon addon = null;
        try {
            addon = new Addon();
            addon.behaviorUid = json.getString("buid");
            addon.resourceUid = json.getString("ruid");
            addon.name = json.getString("name");
            addon.description = json.getString("desc");

            JSONArray entries = json.getJSONArray("entries");
            JSONObject skin = AddonJsonUtil.orEmptyObject(AddonJsonUtil.getJsonObject(json, "skin"));

            LinkedHashMap<String, JSONObject> entities = new LinkedHashMap<>();
            for (int j = 0; j < entries.length(); j++) {
                JSONObject entity = entries.getJSONObject(j);
                // Only the first key of each entry object is used and any other keys are ignored.
                // An empty entry object makes next() throw NoSuchElementException, which is not
                // caught here.
                String key = entity.keys().next();
                entities.put(key, entity.getJSONObject(key));
            }
            addon.entities = entities;

            HashMap<String, String> skins = new HashMap<>();
            Iterator<String> keys = skin.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                skins.put(key, skin.getString(key));
            }
            addon.skins = skins;
        } catch (JSONException e) {
            e.printStackTrace();
            addon = null;
        }
        return addon;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        JSONArray entity;
        JSONObject skin;

        try {
            json.put("buid", behaviorUid);
            json.put("ruid", resourceUid);
            json.put("name", name);
            json.put("desc", description);

            entity = new JSONArray();
            // The array is attached before it is filled; json holds a reference to it, so the
            // entries added below still appear in the output. The same holds for the skin object.
            json.put("entries", entity);

            skin = new JSONObject();
            json.put("skin", skin);

            for (Map.Entry<String, JSONObject> map : entities.entrySet()) {
                JSONObject op = new JSONObject();
                op.put(map.getKey(), map.getValue());
                entity.put(op);
            }
            for (Map.Entry<String, String> map : skins.entrySet()) {
                skin.put(map.getKey(), map.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }
}
