/*
 * The kinds of entity an addon entry can be; exportToDirectory writes only MOB entries.
 */
package com.example.zhouyuxuan.addonmaker.models;

public enum EntityType {
    MOB, WEAPON, ARMOR;
}
