/*
 * Holds one ad record built from JSON. fromJson reads the media URL from "du" for TYPE_DOWNLOAD
 * and from "im" for any other type, and it rejects unsafe file names. The image is stored at a
 * local path under the ad directory. loadDrawable decodes that file lazily and caches the result.
 * isInstalled checks the first '&'-separated segment of the click URL.
 */
package com.prilaren.adproject.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.prilaren.adproject.helper.AdFileHelper;
import com.prilaren.adproject.helper.InstallHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AdModel {

    public static final int TYPE_DOWNLOAD = 0;
    public static final int TYPE_IMAGE = 1;

    private int id;
    private String fileName;
    private String url;
    private String clickUrl;
    private String localPath;
    private Drawable drawable;
    private int type;

    public AdModel(int id, String fileName, String url, String clickUrl, int type){
        this.id = id;
        this.fileName = fileName;
        this.url = url;
        this.clickUrl = clickUrl;
        // Computed once at construction from the ad directory, so a later change to that directory
        // does not affect existing models.
        this.localPath = AdFileHelper.getAdDirectory() + File.separator + getFileName();
        this.type = type;
    }

    public static AdModel fromJson(JSONObject json, int type) throws JSONException{
        // Any type value other than TYPE_DOWNLOAD takes the else branch and reads "im".
        if (type == TYPE_DOWNLOAD) {
            AdModel model = new AdModel(
                    json.getInt("id"),
                    checkFileName(json.getString("fn")),
                    json.getString("du"),
                    json.getString("cu"),
                    type);
            return model;
        }
        else {
            AdModel model = new AdModel(
                    json.getInt("id"),
                    checkFileName(json.getString("fn")),
                    json.getString("im"),
                    json.getString("cu"),
                    type);
            return model;
        }
    }

    private static String checkFileName(String name) throws JSONException {
        // Accepts only a bare name: "a/b.png" fails because getName returns "b.png", and "." and
        // ".." are rejected explicitly.
        if (!new File(name).getName().equals(name) || ".".equals(name) || "..".equals(name)) {
            throw new JSONException("Invalid file name: " + name);
        }
        return name;
    }

    public int getId() {
        return id;
    }

    public String getFileName(){
        return fileName;
    }

    public String getUrl(){
        return url;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Identity is the id alone, so models with the same id but different URLs or types compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj == null){
            return false;
        }
        if(getClass() != obj.getClass()){
            return false;
        }
        AdModel other = (AdModel)obj;
        if(id != other.id){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the id only, matching equals.
        return 31 + id;
    }

    public int getType() {
        return type;
    }

    public Drawable loadDrawable(){
        // A failed decode is not cached, so each later call retries, which picks up a file once
        // its download completes.
        if(drawable == null){
            Bitmap bitmap = BitmapFactory.decodeFile(getLocalPath());
            if(bitmap == null){
                return null;
            }
            drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }

    public boolean isInstalled() {
        // split never returns null; for "pkg&x=1" the value checked is "pkg".
        String[] array = getClickUrl().split("&");
        if (array == null || array.length == 0) {
            return false;
        }
        return InstallHelper.isInstalled(array[0]);
    }

}
