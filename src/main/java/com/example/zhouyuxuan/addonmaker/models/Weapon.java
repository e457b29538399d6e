/*
 * Projectile kinds, each pairing a lookup string with a "minecraft:" definition id.
 */
package com.example.zhouyuxuan.addonmaker.models;

public enum Weapon {
    Arrow("Arrow", "minecraft:arrow.skeleton"),
    SmallFireball("smallfireball", "minecraft:fireball.small"),
    LargeFireball("largefireball", "minecraft:fireball.large");

    public String type;
    public String def;

    Weapon(String type, String def) {
        this.type = type;
        this.def = def;
    }

    /**
     * A linear search using case-sensitive equals that returns null when nothing matches, so
     * "Arrow" finds Arrow but "arrow" finds nothing.
     */
    public static Weapon valueOfType(String type) {
        Weapon[] weapons = values();

        Weapon target = null;
        for (Weapon weapon : weapons) {
            if (weapon.type.equals(type)) {
                target = weapon;
                break;
            }
        }

        return target;
    }
}
