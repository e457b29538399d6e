/*
 * Singleton that reads the app's bundled mob assets. It builds mob display names from the file
 * names under behaviour_pack/entities_mob, loads per-mob skin file lists from
 * resource_pack/skin_map.json, and opens skin, face and behaviour files on request. Public lookups
 * take a display name, check that it is registered as a mob, and map it back to its file key
 * through mobNames. They then build an asset path from that key. I/O failures are printed and
 * leave the result null or empty.
 */
package com.example.zhouyuxuan.addonmaker.managers;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.zhouyuxuan.addonmaker.models.EntityType;
import com.example.zhouyuxuan.addonmaker.utils.AddonJsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class AddonAssetManager {
    /**
     * Created eagerly, so the whole asset scan runs once, when the class is first used.
     */
    private static AddonAssetManager instance = new AddonAssetManager();
    private Map<String, String> defaultSkinMap;
    private Map<String, String> customSkinMap;
    // mob key -> mob 显示的名字
    private Map<String, String> mobNames;
    /**
     * Display names in alphabetical order, for lists shown to the user; stays null if listing the
     * directory fails.
     */
    private List<String> mobDisplayNames;
    /**
     * assets and entityTypes are field initialisers, so they exist before the constructor body
     * calls loadMobEntities.
     */
    private AssetManager assets = x.app().getAssets();
    // 实体的显示名字 -> 实体类型
    private Map<String, EntityType> entityTypes = new HashMap<>();
    /**
     * Key from skin_map.json -> skin file names, in the array's order.
     */
    private Map<String, List<String>> skinFilesByMob;

    private AddonAssetManager() {
        loadMobEntities();
        initCustomSkinMap();
        initDefaultSkinMap();
        loadSkinMap();
    }

    public static AddonAssetManager getInstance() {
        return instance;
    }

    private void loadMobEntities() {
        mobNames = new HashMap<>();
        try {
            String[] mobs = assets.list("behaviour_pack/entities_mob");
            for (String mob : mobs) {
                String displayName = "";
                // Example: "zombie_pigman.json" gives key "zombie_pigman", words "zombie" and
                // "pigman", and display name "Zombie Pigman".
                mob = mob.replace(".json", "");
                String[] mobWords = mob.split("_");
                // mobNames map, key为 mobKey, value为显示的name
                for (int i = 0; i < mobWords.length; ++i) {
                    String word = mobWords[i];
                    if (i > 0) {
                        displayName += " ";
                    }
                    displayName += word.substring(0, 1).toUpperCase()
                            + word.substring(1).toLowerCase();
                }
                // The display name becomes "Wither Skeleton" while the key keeps the file name.
                if (displayName.equals("Wither")) {
                    displayName = "Wither Skeleton";
                }
                // If two files produce the same display name, both keys stay here, but
                // getMobKeyByName returns whichever one the HashMap iteration reaches first.
                mobNames.put(mob, displayName);
                // Every name registered here is a mob, and getEntityType rejects any other name.
                entityTypes.put(displayName, EntityType.MOB);
            }

            mobDisplayNames = new ArrayList<>(mobNames.values());
            Collections.sort(mobDisplayNames);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initCustomSkinMap() {
        customSkinMap = new HashMap<>();
    }

    private void initDefaultSkinMap() {
        defaultSkinMap = new HashMap<>();
    }

    private void loadSkinMap() {
        skinFilesByMob = new HashMap<>();
        InputStream in = null;
        try {
            in = x.app().getAssets().open("resource_pack/skin_map.json");
            JSONObject localSkinMap = AddonJsonUtil.orEmptyObject(AddonJsonUtil.readJsonObject(in));
            Iterator<String> iter = localSkinMap.keys();
            while (iter.hasNext()) {
                String mobName = iter.next();
                try {
                    JSONArray skins = localSkinMap.getJSONArray(mobName);
                    List<String> skinFiles = new ArrayList<>();
                    // The list is put in the map before it is filled, so a JSONException partway
                    // keeps the entries read so far, while a key whose value is not an array is
                    // skipped.
                    skinFilesByMob.put(mobName, skinFiles);
                    for (int i = 0; i < skins.length(); ++i) {
                        skinFiles.add(skins.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<String> listCustomSkins(String entityName) {
        if (getEntityType(entityName) != EntityType.MOB) {
            throw new RuntimeException("type not implement");
        }
        String mobKey = getMobKeyByName(entityName);
        List<String> rtn = new ArrayList<>();
        try {
            // Keeps only .jpg files in custom_skin_mob/<key> and returns paths relative to
            // custom_skin_mob, such as "creeper/a.jpg", which loadCustomSkinBitmap accepts.
            String[] files = x.app().getAssets().list("custom_skin_mob/" + mobKey);
            for (String file : files) {
                if (file.endsWith(".jpg")) {
                    rtn.add(mobKey + "/" + file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public List<String> getCustomSkinNames() {
        return new ArrayList<>();
    }

    /**
     * Takes a path relative to custom_skin_mob, as listCustomSkins returns; null if the file
     * cannot be opened, and decodeStream also yields null for data it cannot decode.
     */
    public Bitmap loadCustomSkinBitmap(String customSkinPath) {
        InputStream in = null;
        Bitmap rtn = null;
        try {
            in = assets.open("custom_skin_mob/" + customSkinPath);
            rtn = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rtn;
    }

    public List<String> getMobNames() {
        return mobDisplayNames;
    }

    public List<String> getDefaultSkinNames() {
        return new ArrayList<>();
    }

    /**
     * Example: "Zombie Pigman" opens default_skin_mob/zombie_pigman.png; a missing file gives
     * null.
     */
    public Bitmap loadDefaultSkinBitmap(String defaultSkinName) {
        if (getEntityType(defaultSkinName) != EntityType.MOB) {
            throw new RuntimeException("type not implement");
        }
        String mobKey = getMobKeyByName(defaultSkinName);
        String skinFileName = mobKey + ".png";
        Bitmap rtn = null;
        InputStream in = null;
        try {
            in = assets.open("default_skin_mob/" + skinFileName);
            rtn = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rtn;
    }

    /**
     * Same lookup as loadDefaultSkinBitmap, but from the face_mob folder.
     */
    public Bitmap loadFaceBitmap(String defaultSkinName) {
        if (getEntityType(defaultSkinName) != EntityType.MOB) {
            throw new RuntimeException("type not implement");
        }
        String mobKey = getMobKeyByName(defaultSkinName);
        String skinFileName = mobKey + ".png";
        Bitmap rtn = null;
        InputStream in = null;
        try {
            in = assets.open("face_mob/" + skinFileName);
            rtn = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rtn;
    }

    public List<String> getSkinFiles(String entityName) {
        // Looks up by mob key, so skin_map.json's keys must match the entity file names; an absent
        // key gives null.
        String mobKey = getMobKeyByName(entityName);
        if (getEntityType(entityName) != EntityType.MOB) {
            throw new RuntimeException("type not implement");
        }
        return skinFilesByMob.get(mobKey);
    }

    /**
     * Linear scan over mobNames. entityTypes and mobNames are filled in the same loop, so any name
     * that passes the type check is found.
     */
    public String getMobKeyByName(String defaultSkinName) {
        if (getEntityType(defaultSkinName) != EntityType.MOB) {
            throw new RuntimeException("type not implement");
        }
        for (Map.Entry<String, String> e : mobNames.entrySet()) {
            if (e.getValue().equals(defaultSkinName)) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Opens the same entity file the display name was built from, so the key-to-name-to-key round
     * trip lands on it.
     */
    public JSONObject loadMobBehaviourJson(String entityName) {
        if (getEntityType(entityName) != EntityType.MOB) {
            throw new RuntimeException("type not implement");
        }
        String mobKey = getMobKeyByName(entityName);
        String behaviourFileName = mobKey + ".json";
        JSONObject rtn = null;
        InputStream in = null;
        try {
            in = x.app().getAssets().open("behaviour_pack/entities_mob/" + behaviourFileName);
            rtn = AddonJsonUtil.readJsonObject(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rtn;
    }

    /**
     * Throws RuntimeException for any name other than a registered mob display name, including
     * null, so MOB is the only value it returns.
     */
    public EntityType getEntityType(String name) {
        EntityType type = entityTypes.get(name);
        if (type != EntityType.MOB) {
            throw new RuntimeException("type not implement");
        }
        return type;
    }

    /**
     * Replaces every ".jpg" occurrence, e.g. "creeper/a.jpg" becomes "creeper/a.png".
     */
    public String toPngName(String name) {
        return name.replace(".jpg", ".png");
    }
}
