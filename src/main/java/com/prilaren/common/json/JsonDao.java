/*
 * Keeps one typed value parsed from JSON, loaded at construction from a cache file, an asset, or
 * both, and written back to the cache file by save. When both names are given, the asset is copied
 * to the cache path first, so the read that follows sees the asset's text. Missing or empty text
 * becomes [] for collection or array types and {} for others, and a parse failure leaves the data
 * null.
 */
package com.prilaren.common.json;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.prilaren.common.res.AssetUtil;
import com.prilaren.common.res.SdUtil;
import com.prilaren.common.utils.FileUtil;
import com.prilaren.common.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;

public class JsonDao<T> {
    private String sdPath;
    private String assetPath;
    private T data;
    private TypeReference<T> typeReference;

    public JsonDao(String assetPath, String sdFileName, TypeReference<T> typeReference) {
        this.assetPath = assetPath;
        // sdFileName is appended to the cache root as it is.
        this.sdPath = SdUtil.INSTANCE.getCacheRootDir() + sdFileName;
        this.typeReference = typeReference;

        // Collections and arrays default to an empty json array, other types to an empty json object
        JavaType javaType = JsonHelper.mapper.constructType(typeReference.getType());
        boolean isJsonArray = javaType.isCollectionLikeType() || javaType.isArrayType();

        // Write from asset to file ...
        if (StringUtil.isNotEmpty(sdFileName) && StringUtil.isNotEmpty(assetPath)) {
            InputStream inputStream = AssetUtil.instance.open(this.assetPath);
            FileUtil.writeStreamToFile(inputStream, sdPath, false);
        }

        String content = null; // If no value, an empty json default is used
        if (StringUtil.isNotEmpty(sdFileName)) {
            try {
                FileUtil.createFile(sdPath);
                content = FileUtil.readFileText(sdPath);
            } catch (IOException e) {
                // An IOException here leaves content null, and the empty-JSON default below then
                // applies.
                e.printStackTrace();
            }
        } else if (StringUtil.isNotEmpty(assetPath)) {
            // When only an asset is given, it is read directly and the cache is not touched.
            InputStream inputStream = AssetUtil.instance.open(this.assetPath);
            content = FileUtil.readText(inputStream);
        }

        if (StringUtil.isEmpty(content)) {
            // For example, with a TypeReference of List<Foo> and an empty cache file, content
            // becomes "[]" and data an empty list.
            content = isJsonArray ? "[]" : "{}";
        }

        try {
            data = JsonHelper.fromJson(content, typeReference);
        } catch (IOException e) {
            // After a parse failure data stays null, so getData returns null.
            e.printStackTrace();
        }
    }

    public T getData() {
        return data;
    }

    /**
     * Parses the asset again without changing data or the cache file; returns null when parsing
     * fails.
     */
    public T loadFromAsset() {
        T value = null;
        InputStream inputStream = AssetUtil.instance.open(this.assetPath);
        String content = FileUtil.readText(inputStream);

        try {
            value = JsonHelper.fromJson(content, typeReference);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Serializes the current data, including changes made to the object returned by getData, and
     * writes it to sdPath; errors are only printed.
     */
    public void save() {
        try {
            String json = JsonHelper.toJson(data);
            FileUtil.writeString(json, sdPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
