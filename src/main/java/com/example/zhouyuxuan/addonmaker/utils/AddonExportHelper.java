/*
 * Writes an Addon into the games/com.mojang tree on external storage. exportToDirectory first
 * deletes earlier copies of the packs, then builds a behavior pack folder (manifest, icon, one
 * JSON file per entity) and, when any skin is set, a resource pack folder (manifest, icon, skin
 * textures). exportToWorld records the pack ids in a world's world_behavior_packs.json and
 * world_resource_packs.json files. The behavior step is gated by isValid and the resource step by
 * hasResources, so both methods decide the same way which packs exist. Entity file names and the
 * skin texture paths come from the AddonAssetManager singleton.
 */
package com.example.zhouyuxuan.addonmaker.utils;

import android.os.Environment;
import android.util.Log;

import com.example.zhouyuxuan.addonmaker.managers.AddonAssetManager;
import com.example.zhouyuxuan.addonmaker.models.Addon;
import com.example.zhouyuxuan.addonmaker.models.EntityType;
import com.example.zhouyuxuan.addonmaker.models.WorldInfo;
import com.prilaren.common.res.AssetUtil;
import com.prilaren.common.utils.FileUtil;
import com.prilaren.common.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddonExportHelper {

    public static File getComMojangDir() {
        return new File(Environment.getExternalStorageDirectory()
                + File.separator + "games" + File.separator + "com.mojang");
    }

    /**
     * Each folder under minecraftWorlds whose levelname.txt has non-empty text becomes one
     * WorldInfo, and other folders are skipped. A missing minecraftWorlds folder gives an empty
     * list; the order is whatever listFiles returns.
     */
    public static List<WorldInfo> listWorlds() {
        List<WorldInfo> worlds = new ArrayList<>();

        File base = getComMojangDir();
        File worldsDir = new File(base, "minecraftWorlds");
        if (worldsDir.exists()) {
            for (File worldDir : worldsDir.listFiles()) {
                File levelNameFile = new File(worldDir, "levelname.txt");
                if (levelNameFile.exists()) {
                    String name = FileUtil.readFileText(levelNameFile.getAbsolutePath());
                    if (!StringUtil.isEmpty(name)) {
                        worlds.add(new WorldInfo(name, worldDir));
                    }
                }
            }
        }

        return worlds;
    }

    /**
     * Changes only the two pack list files inside the world folder, not the pack contents. Returns
     * false if the world folder cannot be created or on any IOException or JSONException, and true
     * otherwise.
     */
    public static boolean exportToWorld(Addon addon, WorldInfo world) {
        File dir = world.directory;
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("export info", "single world dir mkdir failed");
            return false;
        }

        try {
            /*  behavior start   */
            if (isValid(addon)) {
                File jsonFile = new File(dir, "world_behavior_packs.json");
                // If creation fails, this only logs; the FileInputStream below then throws
                // FileNotFoundException, and the method returns false.
                if (!jsonFile.exists()) {
                    if (!jsonFile.createNewFile()) {
                        Log.e("export info", "create behaviorJsonFile failed");
                    }
                }
                InputStream dest = new FileInputStream(jsonFile);
                // A new empty file holds no JSON, so readJsonArray returns null and orEmptyArray
                // turns that into an empty array.
                JSONArray existingJsonArray = AddonJsonUtil.readJsonArray(dest);
                dest.close();
                existingJsonArray = AddonJsonUtil.orEmptyArray(existingJsonArray);

                JSONArray newJsonArray = new JSONArray();
                List<JSONObject> objectList = new ArrayList<>();
                // Keeps every entry with a different pack_id and drops any entry that has no
                // pack_id. For example, [{pack_id:A},{pack_id:B}] with behaviorUid B becomes
                // [{pack_id:B, version:0.0.1},{pack_id:A}].
                for (int i = 0; i < existingJsonArray.length(); i++) {
                    JSONObject existingPack = existingJsonArray.getJSONObject(i);

                    if (existingPack.has("pack_id")) {
                        if (!addon.behaviorUid.equals(existingPack.getString("pack_id"))) {
                            objectList.add(existingPack);
                        }
                    }
                }
                JSONObject newPack = new JSONObject();
                newPack.put("pack_id", addon.behaviorUid);
                newPack.put("version", "0.0.1");
                // Index 0 puts this addon's entry ahead of the packs already listed.
                objectList.add(0, newPack);

                for (JSONObject old : objectList) {
                    newJsonArray.put(old);
                }
                Log.e("prev", existingJsonArray.toString());
                Log.e("write", newJsonArray.toString());
                // Replaces the whole file with the rebuilt list.
                FileUtil.writeString(newJsonArray.toString(), jsonFile.getAbsolutePath());
            }
            /*  behavior end   */

            /*  resource start  */
            if (hasResources(addon)) {
                // The same steps for the resource list, keyed by resourceUid, run only when some
                // skin is set.
                File resourceJsonFile = new File(dir, "world_resource_packs.json");
                if (!resourceJsonFile.exists()) {
                    if (!resourceJsonFile.createNewFile()) {
                        Log.e("export info", "create resourceJsonFile failed");
                    }
                }
                InputStream dest = new FileInputStream(resourceJsonFile);
                JSONArray existingJsonArray = AddonJsonUtil.readJsonArray(dest);
                dest.close();
                existingJsonArray = AddonJsonUtil.orEmptyArray(existingJsonArray);

                JSONArray newJsonArray = new JSONArray();
                List<JSONObject> objectList = new ArrayList<>();
                for (int i = 0; i < existingJsonArray.length(); i++) {
                    JSONObject existingPack = existingJsonArray.getJSONObject(i);

                    if (existingPack.has("pack_id")) {
                        if (!addon.resourceUid.equals(existingPack.getString("pack_id"))) {
                            objectList.add(existingPack);
                        }
                    }
                }
                JSONObject newPack = new JSONObject();
                newPack.put("pack_id", addon.resourceUid);
                newPack.put("version", "0.0.1");
                objectList.add(0, newPack);

                for (JSONObject old : objectList) {
                    newJsonArray.put(old);
                }
                Log.e("prev", existingJsonArray.toString());
                Log.e("write", newJsonArray.toString());
                FileUtil.writeString(newJsonArray.toString(), resourceJsonFile.getAbsolutePath());
            }
            /*  resource end    */
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns false when a folder or file cannot be created, and lets JSONException and
     * IOException propagate. Deleting first matters: the mkdirs and createNewFile calls below
     * return false for paths that already exist, so a re-export without this cleanup would fail.
     */
    public static boolean exportToDirectory(Addon addon, File exportDir) throws JSONException, IOException {
        for (File file : exportDir.listFiles()) {
            if (file.getName().equals("behavior_packs")) {
                for (File entry : file.listFiles()) {
                    // A folder whose name equals the addon name is removed too, even if its
                    // content belongs to a different pack.
                    if (entry.getName().equals(addon.behaviorUid) || entry.getName().equals(addon.name)) {
                        Log.e("dele", entry.getAbsolutePath());
                        FileUtil.deleteRecursively(entry);
                    }
                }
            } else if (file.getName().equals("resource_packs")) {
                for (File entry : file.listFiles()) {
                    if (entry.getName().equals(addon.resourceUid) || entry.getName().equals(addon.name)) {
                        Log.e("dele", entry.getAbsolutePath());
                        FileUtil.deleteRecursively(entry);
                    }
                }
            } else if (file.getName().equals("minecraftWorlds")) {
                // Pack folders inside every world are cleared as well, although new files are
                // written only to the top-level pack folders below.
                for (File worldFile : file.listFiles()) {
                    if (!worldFile.isDirectory()) {
                        continue;
                    }
                    for (File entry : worldFile.listFiles()) {
                        if (entry.getName().equals("behavior_packs")) {
                            for (File addonFiles : entry.listFiles()) {
                                if (addonFiles.getName().equals(addon.behaviorUid) || addonFiles.getName().equals(addon.name)) {
                                    Log.e("dele", addonFiles.getAbsolutePath());
                                    FileUtil.deleteRecursively(addonFiles);
                                }
                            }
                        } else if (entry.getName().equals("resource_packs")) {
                            for (File addonFiles : entry.listFiles()) {
                                if (addonFiles.getName().equals(addon.resourceUid) || addonFiles.getName().equals(addon.name)) {
                                    Log.e("dele", addonFiles.getAbsolutePath());
                                    FileUtil.deleteRecursively(addonFiles);
                                }
                            }
                        }
                    }
                }
            }
        }

        /*  behavior start   */
        if (isValid(addon)) {
            File behaviorDir = new File(exportDir, "behavior_packs");
            if (!behaviorDir.exists() && !behaviorDir.mkdirs()) {
                Log.e("export", "behaviour addon mkdir failed");
                return false;
            }
            File behaviorAddonDir = new File(behaviorDir, addon.behaviorUid);
            // mkdirs returns false when the folder already exists, which the cleanup above
            // prevents for a folder named by behaviorUid.
            if (!behaviorAddonDir.mkdirs()) {
                Log.e("export", "add on dir mkdir failed");
                return false;
            }

            /*  创建 manifest    */
            JSONObject manifest = new JSONObject();
            JSONObject header = new JSONObject();
            manifest.put("header", header);
            // The header pack_id and the module uuid are both set to behaviorUid.
            header.put("packs_version", "0.0.1");
            header.put("pack_id", addon.behaviorUid);
            header.put("name", addon.name);
            JSONArray modules = new JSONArray();
            header.put("modules", modules);
            JSONObject module = new JSONObject();
            modules.put(module);
            module.put("description", addon.description);
            module.put("version", "0.0.1");
            module.put("uuid", addon.behaviorUid);
            module.put("type", "data");

            File manifestFile = new File(behaviorAddonDir, "pack_manifest.json");
            if (!manifestFile.createNewFile()) {
                Log.e("exportFailed", "beh packManifest file create failed.");
                return false;
            } else {
                // Mode "rwd" makes each write reach the device synchronously, and getBytes uses
                // the platform default charset.
                RandomAccessFile randomFile = new RandomAccessFile(manifestFile, "rwd");
                randomFile.write(manifest.toString().getBytes());
                randomFile.close();
            }

            /*  创建 pack_icon.png   */
            AssetUtil.instance.copyAssetIntoDir("pack_icon.png", behaviorAddonDir.getAbsolutePath());

            /*  创建 entity dir    */
            File entityDir = new File(behaviorAddonDir, "entities");
            if (!entityDir.mkdirs()) {
                Log.e("exportFailed", "Entity dir create failed.");
                return false;
            }
            /*  创建所有 entity 文件    */
            for (Map.Entry<String, JSONObject> entityEntry : addon.entities.entrySet()) {
                String key = entityEntry.getKey();
                JSONObject entity = entityEntry.getValue();

                // Only MOB keys are supported. A WEAPON or ARMOR key throws RuntimeException,
                // which stops the export after the files already written.
                EntityType type = AddonAssetManager.getInstance().getEntityType(key);
                String entityFileName;
                if (type == EntityType.MOB) {
                    // The file name comes from getMobKeyByName(key) plus ".json", not from the
                    // entity key itself.
                    entityFileName = AddonAssetManager.getInstance().getMobKeyByName(key) + ".json";
                } else {
                    throw new RuntimeException("type not implement");
                }

                File entityFile = new File(entityDir, entityFileName);
                if (!entityFile.createNewFile()) {
                    Log.e("exportFailed", "Entity file create failed.");
                    return false;
                } else {
                    RandomAccessFile randomFile = new RandomAccessFile(entityFile, "rwd");
                    randomFile.write(entity.toString().getBytes());
                    randomFile.close();
                }
            }

        }
        /*  behavior end   */

        /*  resource start  */
        if (hasResources(addon)) {
            // Reached only when hasResources finds at least one non-null skin value.
            File resourceDir = new File(exportDir, "resource_packs");
            if (!resourceDir.exists() && !resourceDir.mkdirs()) {
                Log.e("export", "resource mkdir failed");
                return false;
            }
            File resourceAddonDir = new File(resourceDir, addon.resourceUid);
            if (!resourceAddonDir.mkdirs()) {
                Log.e("export", "resource addon dir mkdir failed");
                return false;
            }

            /*  创建 manifest   */
            JSONObject manifest = new JSONObject();
            JSONObject header = new JSONObject();
            manifest.put("header", header);
            header.put("packs_version", "0.0.1");
            header.put("pack_id", addon.resourceUid);
            header.put("name", addon.name);
            JSONArray modules = new JSONArray();
            header.put("modules", modules);
            JSONObject module = new JSONObject();
            modules.put(module);
            module.put("description", addon.description);
            module.put("version", "0.0.1");
            module.put("uuid", addon.resourceUid);
            // The type is "resources" here, against "data" for the behavior pack manifest.
            module.put("type", "resources");

            File manifestFile = new File(resourceAddonDir, "pack_manifest.json");
            if (!manifestFile.createNewFile()) {
                Log.e("exportFailed", "res packManifest file create failed.");
                return false;
            } else {
                RandomAccessFile randomFile = new RandomAccessFile(manifestFile, "rwd");
                randomFile.write(manifest.toString().getBytes());
                randomFile.close();
            }

            /*  创建 pack_icon.png   */
            AssetUtil.instance.copyAssetIntoDir("pack_icon.png", resourceAddonDir.getAbsolutePath());

            /*  创建 textures dir    */
            File resTextureDir = new File(resourceAddonDir, "textures");
            if (!resTextureDir.mkdirs()) {
                Log.e("exportFailed", "textures dir create failed.");
                return false;
            }

            /* 创建 entity dir     */
            File resEntityDir = new File(resTextureDir, "entity");
            if (!resEntityDir.mkdirs()) {
                Log.e("exportFailed", "res entity dir create failed");
                return false;
            }

            /*  创建所有 entity 皮肤   */
            for (Map.Entry<String, String> skinPair : addon.skins.entrySet()) {
                String mobKey = skinPair.getKey();
                String skinName = skinPair.getValue();

                // A mob without a file list, or with a null skin, is skipped. Otherwise the same
                // skin image is copied to every path in its list.
                List<String> files = AddonAssetManager.getInstance().getSkinFiles(mobKey);
                if (files != null && skinName != null) {
                    for (String fileName : files) {
                        File targetFile = new File(resEntityDir, fileName);
                        // A listed file name may include subfolders, so its parent folder is
                        // created on demand.
                        File parentDir = targetFile.getParentFile();
                        if (!parentDir.exists() && !parentDir.mkdirs()) {
                            Log.e("export", "parentDir mkdir failed");
                            return false;
                        }

                        // A value without a leading "/" is read as an asset name under
                        // custom_skin_mob/ after toPngName. A value starting with "/" is taken as
                        // a file on disk, which must exist and copy successfully, or the export
                        // returns false.
                        if (!skinName.startsWith("/")) {
                            AssetUtil.instance.copyAssetFile("custom_skin_mob/" + AddonAssetManager.getInstance().toPngName(skinName), targetFile.getAbsolutePath());
                        } else {
                            if (new File(skinName).exists()) {
                                if (!FileUtil.copyFile(skinName, targetFile.getAbsolutePath())) {
                                    return false;
                                }
                            } else {
                                Log.e("export", "skin file not exist: " + skinName);
                                return false;
                            }
                        }

                    }
                }
            }

        }
        /*  resource end    */

        return true;
    }



    /**
     * True as soon as one skin value is non-null; an empty map, or one holding only null values,
     * gives false.
     */
    private static boolean hasResources(Addon addon) {
        boolean hasSkin = false;
        for (String s : addon.skins.values()) {
            if (s != null) {
                hasSkin = true;
                break;
            }
        }

        return hasSkin;
    }

    // every addon currently gets a behavior pack
    private static boolean isValid(Addon addon) {
        return true;
    }


}
