/*
 * Singleton that holds the addon being edited and per-mob lists of custom skin names. The
 * constructor reads those lists from custom/custom.json on external storage, and addCustomItem
 * adds one entry and rewrites the whole file from memory. Addons are saved as JSON text in the
 * saveData cache directory, one file per behaviour pack UUID. loadAddons parses every file there,
 * newest first. saveCurrentAddon works on whatever setCurrentAddon last stored, so an addon must
 * be set before saving.
 */
package com.example.zhouyuxuan.addonmaker.managers;

import android.util.Log;

import com.example.zhouyuxuan.addonmaker.models.Addon;
import com.example.zhouyuxuan.addonmaker.utils.AddonJsonUtil;
import com.prilaren.common.res.SdUtil;
import com.prilaren.common.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddonDataManager {

    /**
     * Eager creation means custom.json is read once, when the class is first used; later changes
     * come only through addCustomItem.
     */
    private static AddonDataManager instance = new AddonDataManager();

    private Addon currentAddon;
    private Map<String, List<String>> customLists = new HashMap<>();

    private AddonDataManager() {
        String customDir = SdUtil.INSTANCE.getSubDir("custom");
        File customFile = new File(customDir, "custom.json");
        // A missing file leaves customLists empty, and an error partway keeps the keys fully read
        // before it.
        if (customFile.exists()) {
            try {
                JSONObject localCustomData = AddonJsonUtil.orEmptyObject(AddonJsonUtil.readJsonObject(new FileInputStream(customFile)));
                Iterator<String> iter = localCustomData.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONArray customArray = AddonJsonUtil.orEmptyArray(AddonJsonUtil.getJsonArray(localCustomData, key));
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < customArray.length(); ++i) {
                        String item = customArray.getString(i);
                        list.add(item);
                    }
                    customLists.put(key, list);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static AddonDataManager getInstance() {
        return instance;
    }

    public Addon getCurrentAddon() {
        return currentAddon;
    }

    public Addon createAddon(String packName, String packDesc) {
        // Two fresh random UUIDs, one for the behaviour pack and one for the resource pack.
        String behaviorPackUid = UUID.randomUUID().toString();
        String resourcePackUid = UUID.randomUUID().toString();
        return new Addon(behaviorPackUid, resourcePackUid, packName, packDesc);
    }

    public void setCurrentAddon(Addon addon) {
        this.currentAddon = addon;
    }

    public boolean saveCurrentAddon() {
        boolean ok = false;
        String saveDirPath = SdUtil.INSTANCE.getCacheSubDir("saveData");
        File saveDir = new File(saveDirPath);
        // The directory is created only when missing; if that fails nothing is written and false
        // is returned.
        if (!saveDir.exists() && !saveDir.mkdirs()) {
            Log.e("save", "mkdir failed");
        } else {
            String jsonString = currentAddon.toString();
            // Named after the behaviour pack UUID, so saving the same addon again replaces its
            // earlier file instead of adding one.
            File saveFile = new File(saveDir, currentAddon.behaviorUid);
            // The old file is deleted first because RandomAccessFile writes from offset 0 without
            // truncating, so a shorter save would otherwise leave trailing bytes; "rwd" writes the
            // content synchronously to storage.
            if (saveFile.exists() && !saveFile.delete()) {
                Log.e("save", "delete save file failed");
            } else {
                try {
                    RandomAccessFile raf = new RandomAccessFile(saveFile, "rwd");
                    // Encodes with the platform default charset, which is UTF-8 on Android.
                    raf.write(jsonString.getBytes());
                    raf.close();
                    ok = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ok;
    }

    public List<Addon> loadAddons() {
        String saveDirPath = SdUtil.INSTANCE.getCacheSubDir("saveData");
        List<Addon> addons = new ArrayList<>();
        File saveDir = new File(saveDirPath);
        if (!saveDir.exists()) {
            Log.e("load", "saveDir not exist.");
        } else {
            List<File> files = FileUtil.listFilesRecursive(saveDir);
            // newest first
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // Descending by modification time, e.g. files modified at 200 and 100 put the
                    // 200 addon first; Long.compare avoids the overflow a subtraction could hit.
                    return Long.compare(rhs.lastModified(), lhs.lastModified());
                }
            });
            for (File file : files) {
                try {
                    JSONObject localJsonObj = AddonJsonUtil.readJsonObject(new FileInputStream(file));
                    // Files that read as null are skipped, and an IOException on one file is
                    // printed while the loop moves on.
                    if (localJsonObj != null) {
                        Addon addon = Addon.parseJson(localJsonObj);
                        addons.add(addon);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return addons;
    }

    public void addCustomItem(String mobName, String customSkinFileName) {
        // For an unknown mob getCustomList returns a fresh list, which the put then stores; for a
        // known one the same list is put back. Adding the same name twice stores it twice.
        List<String> itemList = getCustomList(mobName);
        itemList.add(customSkinFileName);
        customLists.put(mobName, itemList);
        // The whole map is serialised on every call, one JSON array per mob key.
        JSONObject json = new JSONObject();
        Set<Map.Entry<String, List<String>>> entrySet = customLists.entrySet();
        for (Map.Entry<String, List<String>> e : entrySet) {
            String key = e.getKey();
            JSONArray arr = new JSONArray();
            for (String s : e.getValue()) {
                arr.put(s);
            }
            try {
                json.put(key, arr);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // The same custom/custom.json that the constructor reads.
        String saveDirPath = SdUtil.INSTANCE.getSubDir("custom");
        File saveFile = new File(saveDirPath, "custom.json");
        FileUtil.writeString(json.toString(), saveFile.toString());
    }

    /**
     * Returns the stored list itself, so caller changes affect the in-memory map but reach disk
     * only on the next addCustomItem; an unknown key gets a new list that is not stored.
     */
    public List<String> getCustomList(String mobKey) {
        List<String> list = customLists.get(mobKey);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
