/*
 * Pairs a world's display name with its folder; listWorlds reads the name from levelname.txt.
 */
package com.example.zhouyuxuan.addonmaker.models;

import java.io.File;

public class WorldInfo {
    public String   name;
    public File     directory;

    public WorldInfo(String name, File directory) {
        this.name = name;
        this.directory = directory;
    }

}
