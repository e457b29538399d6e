/*
 * Runs the Android screen that edits one mob entity's behavior JSON inside the current addon.
 * onCreate finds the addon and the entity named by the "displayName" intent extra, makes a
 * separate copy of its JSON in mobJson, and loadMobFields fills the checkboxes, text fields and
 * pickers from that copy. The user edits through the fields and the selection dialogs. Done runs
 * saveMobFields, which rewrites each component in the copy's components object, and then stores
 * the copy and the chosen skin in the addon's maps. A validation failure raises SaveException,
 * whose message is shown as a toast and leaves the addon unchanged.
 */
package com.example.zhouyuxuan.addonmaker.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhouyuxuan.addonmaker.R;
import com.example.zhouyuxuan.addonmaker.infras.BaseActivity;
import com.example.zhouyuxuan.addonmaker.managers.AddonAssetManager;
import com.example.zhouyuxuan.addonmaker.managers.AddonDataManager;
import com.example.zhouyuxuan.addonmaker.models.Addon;
import com.example.zhouyuxuan.addonmaker.models.Weapon;
import com.example.zhouyuxuan.addonmaker.utils.AddonJsonUtil;
import com.prilaren.adproject.applovin.AppLovinBannerView;
import com.example.zhouyuxuan.addonmaker.views.SelectSkinDialog;
import com.example.zhouyuxuan.addonmaker.views.SelectTypeFamilyDialog;
import com.example.zhouyuxuan.addonmaker.views.SelectWeaponDialog;
import com.prilaren.common.res.ToastUtil;
import com.prilaren.common.utils.StringUtil;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_mob)
public class EditMobActivity extends BaseActivity {
    /**
     * Carries a message meant for the user: navDonePressed shows it as a toast, while any other
     * exception gets a generic text.
     */
    private class SaveException extends Exception {
        public SaveException(String message) {
            super(message);
        }
    }

    /**
     * Path to the edited data: mobJson holds an "entity" object, and that object holds the
     * "components" object that both loadMobFields and saveMobFields work on.
     */
    static String entityKey = "entity";
    static String componentsKey = "components";

    /**
     * Short component names passed to the AddonJsonUtil lookup and removal helpers; the writes in
     * saveMobFields put each component back under its full literal key with the "minecraft:"
     * prefix.
     */
    static String healthKey = "health";
    static String movementKey = "movement";
    static String scaleKey = "scale";
    static String typeFamilyKey = "type_family";
    static String breathableKey = "breathable";
    static String burnsInDaylightKey = "burns_in_daylight";
    static String hurtWhenWetKey = "hurt_when_wet";
    static String fireImmuneKey = "fire_immune";
    static String teleportKey = "teleport";
    static String nearestAttackableTargetKey = "behavior.nearest_attackable_target";
    static String meleeAttackKey = "behavior.melee_attack";
    static String rangedAttackKey = "behavior.ranged_attack";
    static String shooterKey = "shooter";
    static String attackKey = "attack";
    static String floatKey = "behavior.float";
    static String panicKey = "behavior.panic";
    static String fleeSunKey = "behavior.flee_sun";

    /**
     * Current addon from AddonDataManager; onCreate finishes the screen when there is none, so
     * later code can use it.
     */
    Addon addon;
    /**
     * Working copy of the entity JSON, parsed from the stored object's text, so edits never touch
     * addon.entities until Done succeeds.
     */
    JSONObject mobJson;
    /**
     * Entity name from the intent; it is the key into addon.entities and addon.skins and is also
     * shown as the title.
     */
    String displayName;
    /**
     * Skin chosen for this entity; the skin dialog changes it in memory and navDonePressed writes
     * it to addon.skins.
     */
    String skinName;

    @ViewInject(R.id.txt_entity_title)
    TextView entityTitleView;

    @ViewInject(R.id.edit_health)
    EditText healthEdit;
    @ViewInject(R.id.edit_move_speed)
    EditText moveSpeedEdit;
    @ViewInject(R.id.edit_size)
    EditText sizeEdit;
    @ViewInject(R.id.edit_type_family)
    TextView typeFamilyView;

    @ViewInject(R.id.cb_water_breath)
    CheckBox waterBreathCheck;

    @ViewInject(R.id.cb_water_breath_unlimited)
    CheckBox waterBreathUnlimitedCheck;

    @ViewInject(R.id.layout_water_breath_limited_expand)
    ViewGroup waterBreathLimitedExpandLayout;

    @ViewInject(R.id.edit_breath_supply)
    EditText breathSupplyEdit;

    @ViewInject(R.id.cb_generate_bubbles)
    CheckBox generateBubblesCheck;

    @ViewInject(R.id.cb_burns_in_daylight)
    CheckBox burnsInDaylightCheck;

    @ViewInject(R.id.cb_hurt_when_wet)
    CheckBox hurtWhenWetCheck;

    @ViewInject(R.id.cb_fire_immune)
    CheckBox fireImmuneCheck;

    @ViewInject(R.id.cb_teleport)
    CheckBox teleportCheck;

    @ViewInject(R.id.layout_teleport_expand)
    ViewGroup teleportExpandLayout;

    @ViewInject(R.id.edit_teleport_distance)
    EditText teleportDistanceEdit;

    @ViewInject(R.id.layout_nearest_attackable_target)
    ViewGroup nearestAttackableTargetLayout;

    @ViewInject(R.id.edit_nearest_attack_families)
    TextView nearestAttackFamiliesView;

    @ViewInject(R.id.edit_nearest_within_radius)
    EditText nearestRadiusEdit;

    @ViewInject(R.id.cb_melee_attack)
    CheckBox meleeAttackCheck;
    @ViewInject(R.id.cb_melee_attack_track_target)
    CheckBox meleeTrackTargetCheck;
    @ViewInject(R.id.edit_melee_attack_damage)
    EditText meleeDamageEdit;
    @ViewInject(R.id.cb_ranged_attack)
    CheckBox rangedAttackCheck;
    @ViewInject(R.id.edit_ranged_attack_speed)
    EditText rangedSpeedEdit;
    @ViewInject(R.id.edit_ranged_attack_distance)
    EditText rangedDistanceEdit;
    @ViewInject(R.id.edit_ranged_attack_weapon)
    TextView rangedWeaponView;

    @ViewInject(R.id.cb_water_float)
    CheckBox waterFloatCheck;
    @ViewInject(R.id.cb_panic)
    CheckBox panicCheck;
    @ViewInject(R.id.cb_flee_sun)
    CheckBox fleeSunCheck;

    /**
     * Container that addFbAd fills with one banner ad view at the end of onCreate.
     */
    @ViewInject(R.id.layout_fb_ad_container)
    ViewGroup fbAdContainer;

    /**
     * Creates a banner view, adds it at full width and content height, then starts loading its ad.
     */
    private void addFbAd() {
        AppLovinBannerView adView = new AppLovinBannerView(this);
        fbAdContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.loadAd();
    }

    /**
     * Copies every supported component from mobJson into the widgets; a missing component turns
     * its checkbox off or hides its section, and any sub-field it doesn't set keeps its layout
     * default.
     */
    private void loadMobFields() throws JSONException {
        JSONObject mobObject = AddonJsonUtil.getJsonObject(mobJson, entityKey);
        JSONObject componentsObject = AddonJsonUtil.getJsonObject(mobObject, componentsKey);

        // load health
        JSONObject healthObj = AddonJsonUtil.getJsonObject(componentsObject, healthKey);
        // Defaults to 10 when the health component is absent; String.valueOf on a double shows it
        // as "10.0".
        double health = healthObj == null ? 10 : AddonJsonUtil.getDouble(healthObj, "value");
        healthEdit.setText(String.valueOf(health));


        // load speed
        JSONObject movementObj = AddonJsonUtil.getJsonObject(componentsObject, movementKey);
        // Move speed defaults to 0.2 when there is no movement component.
        double speed = movementObj == null ? 0.2 : AddonJsonUtil.getDouble(movementObj, "value");
        moveSpeedEdit.setText(String.valueOf(speed));

        // load scale
        JSONObject scaleObj = AddonJsonUtil.getJsonObject(componentsObject, scaleKey);
        // Scale defaults to 1.0; the size field shows this value.
        double scale = scaleObj == null ? 1.0 : AddonJsonUtil.getDouble(scaleObj, "value");
        sizeEdit.setText(String.valueOf(scale));

        // load type family
        JSONObject typeFamilyObj = AddonJsonUtil.getJsonObject(componentsObject, typeFamilyKey);
        // Shows the families as text; saveMobFields later splits that text on single spaces, so
        // the view must hold space-separated names.
        typeFamilyView.setText(typeFamilyObj == null ? "" : AddonJsonUtil.joinArray(AddonJsonUtil.getJsonArray(typeFamilyObj, "family")));

        // load breathable
        JSONObject breathableObj = AddonJsonUtil.getJsonObject(componentsObject, breathableKey);
        if (breathableObj == null) {
            waterBreathCheck.setChecked(false);
        } else {
            waterBreathCheck.setChecked(true);
            // breathesWater true means unlimited water breathing; otherwise the limited supply is
            // shown from totalSupply.
            if (AddonJsonUtil.getBoolean(breathableObj, "breathesWater")) {
                waterBreathUnlimitedCheck.setChecked(true);
            } else {
                waterBreathUnlimitedCheck.setChecked(false);
                breathSupplyEdit.setText(String.valueOf(AddonJsonUtil.getDouble(breathableObj, "totalSupply")));
            }
            generateBubblesCheck.setChecked(AddonJsonUtil.getBoolean(breathableObj, "generatesBubbles"));
        }

        // load burns_in_daylight
        JSONObject burnsInDaylightObj = AddonJsonUtil.getJsonObject(componentsObject, burnsInDaylightKey);
        if (burnsInDaylightObj == null) {
            burnsInDaylightCheck.setChecked(false);
        } else {
            burnsInDaylightCheck.setChecked(true);
        }

        // load hurt_when_wet
        JSONObject hurtWhenWetObj = AddonJsonUtil.getJsonObject(componentsObject, hurtWhenWetKey);
        // Both conditions are needed: the component must exist and its "value" must be true.
        if (hurtWhenWetObj != null && AddonJsonUtil.getBoolean(hurtWhenWetObj, "value")) {
            hurtWhenWetCheck.setChecked(true);
        } else {
            hurtWhenWetCheck.setChecked(false);
        }

        // load fire_immune
        boolean fireImmune = AddonJsonUtil.getBoolean(componentsObject, fireImmuneKey);
        // fire_immune is read as a plain boolean on the components object rather than as a nested
        // object, matching saveMobFields, which writes true directly.
        if (fireImmune) {
            fireImmuneCheck.setChecked(true);
        } else {
            fireImmuneCheck.setChecked(false);
        }

        // load teleport
        JSONObject teleportObj = AddonJsonUtil.getJsonObject(componentsObject, teleportKey);
        if (teleportObj == null) {
            teleportCheck.setChecked(false);
        } else {
            teleportCheck.setChecked(true);
            // Only the first cube element is shown as the distance, because saveMobFields writes
            // the same number to all three.
            JSONArray randomTeleportCube = AddonJsonUtil.getJsonArray(teleportObj, "randomTeleportCube");
            if (randomTeleportCube != null) {
                teleportDistanceEdit.setText(String.valueOf(randomTeleportCube.getInt(0)));
            }
        }

        // load nearest_attackable_target
        JSONObject nearestAttackableTargetObj = AddonJsonUtil.getJsonObject(componentsObject, nearestAttackableTargetKey);
        // Hides the target section when the component is absent; after loading, the melee and
        // ranged checkbox listeners control its visibility.
        if (nearestAttackableTargetObj == null) {
            nearestAttackableTargetLayout.setVisibility(View.GONE);
        } else {
            nearestAttackableTargetLayout.setVisibility(View.VISIBLE);

            JSONArray entity_types = AddonJsonUtil.getJsonArray(nearestAttackableTargetObj, "entity_types");
            // Only the first entity_types entry feeds the form. Radius falls back to 16; max_dist
            // wins over within_default, so {"within_default":20} shows 20.0 and an entry with both
            // shows max_dist.
            if (entity_types != null && entity_types.length() > 0) {
                JSONObject entity_type = entity_types.getJSONObject(0);
                double radius = 16;
                if (entity_type.has("max_dist")) {
                    radius = AddonJsonUtil.getDouble(entity_type, "max_dist");
                } else if (entity_type.has("within_default")) {
                    radius = AddonJsonUtil.getDouble(entity_type, "within_default");
                }
                nearestRadiusEdit.setText(String.valueOf(radius));

                if (entity_type.has("filters")) {
                    JSONObject filtersObj = AddonJsonUtil.getJsonObject(entity_type, "filters");
                    // A present but unreadable filters object clears the field; a missing
                    // "filters" key leaves the field untouched.
                    nearestAttackFamiliesView.setText(filtersObj == null ? "" : AddonJsonUtil.joinArray(AddonJsonUtil.getJsonArray(filtersObj, "other_with_families")));
                }
            }
        }

        // load melee_attack
        JSONObject meleeAttackObj = AddonJsonUtil.getJsonObject(componentsObject, meleeAttackKey);
        if (meleeAttackObj == null) {
            meleeAttackCheck.setChecked(false);
        } else {
            meleeAttackCheck.setChecked(true);
            // Damage comes from the separate attack component, not from the melee_attack object,
            // matching where saveMobFields writes it.
            JSONObject attackObj = AddonJsonUtil.getJsonObject(componentsObject, attackKey);
            if (attackObj != null && attackObj.has("damage")) {
                meleeDamageEdit.setText(String.valueOf(AddonJsonUtil.getDouble(attackObj, "damage")));
            }
            meleeTrackTargetCheck.setChecked(AddonJsonUtil.getBoolean(meleeAttackObj, "track_target"));
        }

        // load ranged_attack
        JSONObject rangedAttackObj = AddonJsonUtil.getJsonObject(componentsObject, rangedAttackKey);
        if (rangedAttackObj == null) {
            rangedAttackCheck.setChecked(false);
        } else {
            rangedAttackCheck.setChecked(true);
            if (rangedAttackObj.has("attack_interval_max")) {
                // Turns the stored interval back into the speed the user typed: interval 2 shows
                // 1.5 and interval 3 shows 1.0, because the save side stores 3 / speed rounded.
                rangedSpeedEdit.setText(String.valueOf(3.0 / AddonJsonUtil.getDouble(rangedAttackObj, "attack_interval_max")));
            }
            if (rangedAttackObj.has("attack_radius")) {
                rangedDistanceEdit.setText(String.valueOf(AddonJsonUtil.getDouble(rangedAttackObj, "attack_radius")));
            }
        }

        // load shooter
        JSONObject shooterObj = AddonJsonUtil.getJsonObject(componentsObject, shooterKey);
        if (shooterObj != null) {
            // Maps the stored projectile type to a Weapon; when nothing matches, the weapon view
            // keeps its current text.
            Weapon weapon = Weapon.valueOfType(AddonJsonUtil.getString(shooterObj, "type"));
            if (weapon != null) {
                rangedWeaponView.setText(weapon.name());
            }
        }

        // load float
        JSONObject floatObj = AddonJsonUtil.getJsonObject(componentsObject, floatKey);
        // Float, panic and flee_sun are tracked only by whether the component exists; their
        // contents are not shown.
        if (floatObj == null) {
            waterFloatCheck.setChecked(false);
        } else {
            waterFloatCheck.setChecked(true);
        }

        // load panic
        JSONObject panicObj = AddonJsonUtil.getJsonObject(componentsObject, panicKey);
        if (panicObj == null) {
            panicCheck.setChecked(false);
        } else {
            panicCheck.setChecked(true);
        }

        // load flee sun
        JSONObject fleeSunObj = AddonJsonUtil.getJsonObject(componentsObject, fleeSunKey);
        if (fleeSunObj == null) {
            fleeSunCheck.setChecked(false);
        } else {
            fleeSunCheck.setChecked(true);
        }
    }

    /**
     * Rewrites mobJson in place, one section at a time, in a fixed order. A SaveException partway
     * through leaves the earlier sections already changed in mobJson, but navDonePressed only
     * publishes mobJson when this method returns normally.
     */
    private void saveMobFields() throws JSONException, SaveException {
        JSONObject mobObject = AddonJsonUtil.getJsonObject(mobJson, entityKey);
        JSONObject componentsObject = AddonJsonUtil.getJsonObject(mobObject, componentsKey);

        // save health
        try {
            // Starts from the existing object, or an empty one, so extra keys in the component
            // survive; the old entry is removed before the put under the full key.
            JSONObject healthJson = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(componentsObject, healthKey));
            // Health is rounded to a whole number: "12.5" becomes 13. Empty or non-numeric text
            // makes parseDouble throw NumberFormatException, which becomes a SaveException.
            long health = Math.round(Double.parseDouble(healthEdit.getText().toString()));
            AddonJsonUtil.putValueAndMax(healthJson, health);
            AddonJsonUtil.removeKey(componentsObject, healthKey);
            componentsObject.put("minecraft:health", healthJson);
        } catch (NumberFormatException e) {
            throw new SaveException("Invalid health.");
        }

        // save move speed
        try {
            JSONObject movementJson = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(componentsObject, movementKey));
            // Speed keeps its fractional value; unlike health it is not rounded.
            double speed = Double.parseDouble(moveSpeedEdit.getText().toString());
            AddonJsonUtil.putValueAndMax(movementJson, speed);
            AddonJsonUtil.removeKey(componentsObject, movementKey);
            componentsObject.put("minecraft:movement", movementJson);
        } catch (NumberFormatException e) {
            throw new SaveException("Invalid move speed.");
        }

        // save size
        try {
            JSONObject scaleJson = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(componentsObject, scaleKey));
            // Scale is stored as the parsed double without rounding; bad text becomes "Invalid
            // size.".
            double scale = Double.parseDouble(sizeEdit.getText().toString());
            scaleJson.put("value", scale);
            scaleJson.put("max", scale);
            AddonJsonUtil.putValueAndMax(scaleJson, scale);
            AddonJsonUtil.removeKey(componentsObject, scaleKey);
            componentsObject.put("minecraft:scale", scaleJson);
        } catch (NumberFormatException e) {
            throw new SaveException("Invalid size.");
        }

        // save type family
        JSONObject typeFamilyJson = AddonJsonUtil.orEmptyObject(
                AddonJsonUtil.getJsonObject(componentsObject, typeFamilyKey));
        // Splitting on one space turns "mob monster" into two names. Empty text gives a single
        // empty string, and so does a leading space, so the check below rejects both.
        String[] families = typeFamilyView.getText().toString().split(" ");
        if (families[0].isEmpty()) {
            throw new SaveException("Invalid type family");
        }
        // Replaces the whole family array with the names taken from the view.
        typeFamilyJson.put("family", new JSONArray(Arrays.asList(families)));
        AddonJsonUtil.removeKey(componentsObject, typeFamilyKey);
        componentsObject.put("minecraft:type_family", typeFamilyJson);

        // save breathable
        if (waterBreathCheck.isChecked()) {
            JSONObject breathableJson = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(componentsObject, breathableKey));

            // Unlimited breathing drops totalSupply and suffocateTime; limited breathing writes
            // suffocateTime -1 and the parsed supply.
            if (waterBreathUnlimitedCheck.isChecked()) {
                breathableJson.put("breathesWater", true);
                AddonJsonUtil.removeKey(breathableJson, "totalSupply");
                AddonJsonUtil.removeKey(breathableJson, "suffocateTime");
            } else {
                breathableJson.put("breathesWater", false);
                breathableJson.put("suffocateTime", -1);
                try {
                    breathableJson.put("totalSupply",
                            Double.parseDouble(breathSupplyEdit.getText().toString()));
                } catch (NumberFormatException e) {
                    throw new SaveException("Invalid total supply.");
                }
            }

            if (generateBubblesCheck.isChecked()) {
                breathableJson.put("generatesBubbles", true);
            } else {
                breathableJson.put("generatesBubbles", false);
            }

            // Rewritten under the full key, or removed entirely when the box is off, so an
            // unchecked box leaves no breathable component.
            AddonJsonUtil.removeKey(componentsObject, breathableKey);
            componentsObject.put("minecraft:breathable", breathableJson);
        } else {
            AddonJsonUtil.removeKey(componentsObject, breathableKey);
        }

        // save burns_in_daylight
        AddonJsonUtil.removeKey(componentsObject, burnsInDaylightKey);
        // The old entry is always removed first, so an unchecked box leaves the component absent,
        // and a checked box writes a fresh empty object.
        if (burnsInDaylightCheck.isChecked()) {
            componentsObject.put("minecraft:burns_in_daylight", new JSONObject());
        }

        // save hurt_when_wet
        AddonJsonUtil.removeKey(componentsObject, hurtWhenWetKey);
        if (hurtWhenWetCheck.isChecked()) {
            JSONObject hurtWhenWetJson = new JSONObject();
            hurtWhenWetJson.put("value", true);
            componentsObject.put("minecraft:hurt_when_wet", hurtWhenWetJson);
        }

        // save fire_immune
        AddonJsonUtil.removeKey(componentsObject, fireImmuneKey);
        // Written as a plain true value under the full key, mirroring how loadMobFields reads it.
        if (fireImmuneCheck.isChecked()) {
            componentsObject.put("minecraft:fire_immune", true);
        }

        // save teleport
        if (teleportCheck.isChecked()) {
            JSONObject teleportJson = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(componentsObject, teleportKey));
            try {
                // Distance is rounded to an int and used for all three cube sides: "7.6" becomes
                // [8, 8, 8]. randomTeleports is then forced to true.
                int distance = (int) Math.round(Double.parseDouble(teleportDistanceEdit.getText().toString()));
                JSONArray cube = new JSONArray();
                cube.put(distance);
                cube.put(distance);
                cube.put(distance);
                teleportJson.put("randomTeleportCube", cube);
            } catch (NumberFormatException e) {
                throw new SaveException("Invalid teleport distance.");
            }
            teleportJson.put("randomTeleports", true);


            AddonJsonUtil.removeKey(componentsObject, teleportKey);
            componentsObject.put("minecraft:teleport", teleportJson);
        } else {
            AddonJsonUtil.removeKey(componentsObject, teleportKey);
        }

        // save melee attack
        if (meleeAttackCheck.isChecked()) {
            JSONObject meleeAttackJson = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(componentsObject, meleeAttackKey));
            try {
                // Damage is rounded to an int ("3.4" becomes 3) and written to the separate attack
                // component, which is rewritten before the melee object itself.
                int damage = (int) Math.round(Double.parseDouble(meleeDamageEdit.getText().toString()));
                JSONObject attackJson = AddonJsonUtil.orEmptyObject(
                        AddonJsonUtil.getJsonObject(componentsObject, attackKey));
                attackJson.put("damage", damage);

                AddonJsonUtil.removeKey(componentsObject, attackKey);
                componentsObject.put("minecraft:attack", attackJson);
            } catch (NumberFormatException e) {
                throw new SaveException("Invalid attack damage.");
            }
            if (meleeTrackTargetCheck.isChecked()) {
                meleeAttackJson.put("track_target", true);
            } else {
                meleeAttackJson.put("track_target", false);
            }

            // Removes shooter and ranged_attack so a melee-only mob keeps no ranged parts. This
            // block runs before the ranged block, so when both boxes are checked, the ranged block
            // adds ranged_attack and shooter back and removes the attack component written here.
            AddonJsonUtil.removeKey(componentsObject, meleeAttackKey);

            AddonJsonUtil.removeKey(componentsObject, "minecraft:shooter");
            AddonJsonUtil.removeKey(componentsObject, rangedAttackKey);

            componentsObject.put("minecraft:behavior.melee_attack", meleeAttackJson);
        } else {
            // An unchecked melee box drops both the attack and melee_attack components.
            AddonJsonUtil.removeKey(componentsObject, attackKey);
            AddonJsonUtil.removeKey(componentsObject, meleeAttackKey);
        }

        // save ranged attack
        if (rangedAttackCheck.isChecked()) {
            JSONObject rangedAttackJson = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(componentsObject, rangedAttackKey));
            try {
                double jsonSpeed = Double.parseDouble(rangedSpeedEdit.getText().toString());
                // A zero or negative speed is treated as 1 before the interval is computed.
                if (jsonSpeed <= 0) {
                    jsonSpeed = 1;
                }
                // the speed is stored as an interval of 3 / speed, at least 1
                long attackInterval = (3.0 / jsonSpeed) < 1 ? 1 : Math.round(3.0 / jsonSpeed);
                // Worked values: speed 2 gives 3/2 = 1.5, rounded to 2; speed 4 gives 0.75, raised
                // to 1; speed 0 is treated as 1 and gives 3. Min and max are set equal, so the
                // interval is fixed.
                rangedAttackJson.put("attack_interval_max", attackInterval);
                rangedAttackJson.put("attack_interval_min", attackInterval);
                Log.e("realSpeed", String.valueOf(attackInterval));
                // The ranged behavior always gets priority 1.
                rangedAttackJson.put("priority", 1);
            } catch (NumberFormatException e) {
                throw new SaveException("Invalid attack speed.");
            }
            try {
                // Attack distance is rounded to an int; "12.6" becomes 13.
                int attackDistance = (int) Math.round(Double.parseDouble(rangedDistanceEdit.getText().toString()));
                rangedAttackJson.put("attack_radius", attackDistance);
            } catch (NumberFormatException e) {
                throw new SaveException("Invalid attack distance.");
            }

            AddonJsonUtil.removeKey(componentsObject, rangedAttackKey);
            // A ranged mob keeps no attack component, so melee damage is dropped when ranged is
            // on.
            AddonJsonUtil.removeKey(componentsObject, attackKey);
            componentsObject.put("minecraft:behavior.ranged_attack", rangedAttackJson);

            // Takes the weapon by the name in the view, which loadMobFields and the weapon dialog
            // both set from weapon.name(); an unknown or empty name makes Enum.valueOf throw
            // IllegalArgumentException, which navDonePressed reports as the generic message.
            Weapon weaponType = Weapon.valueOf(rangedWeaponView.getText().toString());
            JSONObject shooterObj = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(componentsObject, shooterKey));
            // The shooter component gets the chosen weapon's type and def values.
            shooterObj.put("type", weaponType.type);
            shooterObj.put("def", weaponType.def);
            AddonJsonUtil.removeKey(componentsObject, shooterKey);
            componentsObject.put("minecraft:shooter", shooterObj);
        } else {
            AddonJsonUtil.removeKey(componentsObject, rangedAttackKey);
        }

        // save nearest_attackable_target
        if (meleeAttackCheck.isChecked() || rangedAttackCheck.isChecked()) {
            // Runs under the same condition that makes the target section visible: melee, ranged
            // or both checked.
            JSONObject nearestJson = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(componentsObject, nearestAttackableTargetKey));

            // Keeps the first entity_types entry, or a new empty object, as the one the form
            // edits, and copies any later entries unchanged: [A, B] becomes [A', B].
            JSONArray typesArray = AddonJsonUtil.orEmptyArray(
                    AddonJsonUtil.getJsonArray(nearestJson, "entity_types"));
            JSONObject typeObj = AddonJsonUtil.orEmptyObject(
                    typesArray.length() > 0 ? typesArray.getJSONObject(0) : null);
            JSONArray newTypesArray = new JSONArray();
            newTypesArray.put(typeObj);
            for (int i = 1; i < typesArray.length(); i++) {
                newTypesArray.put(typesArray.get(i));
            }

            nearestJson.put("entity_types", newTypesArray);
            try {
                // Radius is rounded and always written as max_dist: "15.7" becomes 16. Any
                // within_default stays, but loadMobFields prefers max_dist, so the field reloads
                // as 16.0.
                int within = (int) Math.round(Double.parseDouble(nearestRadiusEdit.getText().toString()));
                typeObj.put("max_dist", within);
            } catch (NumberFormatException e) {
                throw new SaveException("Invalid within radius");
            }

            JSONObject filtersObj = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(typeObj, "filters"));
            // Same space split as the type families: empty text gives a single empty string, which
            // is written into filters before the check below rejects it.
            String[] attackFamilies = nearestAttackFamiliesView.getText().toString().split(" ");
            filtersObj.put("other_with_families", new JSONArray(Arrays.asList(attackFamilies)));
            typeObj.put("filters", filtersObj);

            if (attackFamilies[0].isEmpty()) {
                throw new SaveException("Invalid attack families");
            }
            // must_see defaults to true only when the key is absent; an existing value is kept.
            if (!nearestJson.has("must_see")) {
                nearestJson.put("must_see", true);
            }

            AddonJsonUtil.removeKey(componentsObject, nearestAttackableTargetKey);
            componentsObject.put("minecraft:behavior.nearest_attackable_target", nearestJson);
        } else {
            AddonJsonUtil.removeKey(componentsObject, nearestAttackableTargetKey);
        }

        // save float
        if (waterFloatCheck.isChecked()) {
            JSONObject floatJson = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(componentsObject, floatKey));
            // Float, panic and flee_sun get fixed priorities of 0, 1 and 2; a checked box keeps
            // any other keys of an existing object.
            floatJson.put("priority", 0);
            AddonJsonUtil.removeKey(componentsObject, floatKey);
            componentsObject.put("minecraft:behavior.float", floatJson);
        } else {
            AddonJsonUtil.removeKey(componentsObject, floatKey);
        }

        // save panic
        if (panicCheck.isChecked()) {
            JSONObject panicJson = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(componentsObject, panicKey));
            panicJson.put("priority", 1);
            AddonJsonUtil.removeKey(componentsObject, panicKey);
            componentsObject.put("minecraft:behavior.panic", panicJson);
        } else {
            AddonJsonUtil.removeKey(componentsObject, panicKey);
        }

        // save flee sun
        if (fleeSunCheck.isChecked()) {
            JSONObject fleeSunJson = AddonJsonUtil.orEmptyObject(
                    AddonJsonUtil.getJsonObject(componentsObject, fleeSunKey));
            fleeSunJson.put("priority", 2);
            AddonJsonUtil.removeKey(componentsObject, fleeSunKey);
            componentsObject.put("minecraft:behavior.flee_sun", fleeSunJson);
        } else {
            AddonJsonUtil.removeKey(componentsObject, fleeSunKey);
        }
    }

    /**
     * Shows the water-breath options only while the box is checked. Like the other checkbox
     * handlers, it runs on every state change, including setChecked calls once the listener is
     * attached.
     */
    @Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.cb_water_breath)
    private void onWaterBreathChecked(View view, boolean checked) {
        if (checked) {
            waterBreathExpandLayout.setVisibility(View.VISIBLE);
        } else {
            waterBreathExpandLayout.setVisibility(View.GONE);
        }
    }
    @ViewInject(R.id.layout_water_breath_expand)
    ViewGroup waterBreathExpandLayout;

    /**
     * A checked unlimited box hides the limited-supply input; unchecking it shows the input again.
     */
    @Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.cb_water_breath_unlimited)
    private void onWaterBreathLimitedChecked(View view, boolean checked) {
        if (checked) {
            waterBreathLimitedExpandLayout.setVisibility(View.GONE);
        } else {
            waterBreathLimitedExpandLayout.setVisibility(View.VISIBLE);
        }
    }
    @Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.cb_teleport)
    private void onTeleportChecked(View view, boolean checked) {
        if (checked) {
            teleportExpandLayout.setVisibility(View.VISIBLE);
        } else {
            teleportExpandLayout.setVisibility(View.GONE);
        }
    }
    /**
     * The target section is needed by both attack kinds, so unchecking melee hides it only when
     * ranged is also off.
     */
    @Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.cb_melee_attack)
    private void onMeleeAttackChecked(View view, boolean checked) {
        if (checked) {
            meleeAttackExpandLayout.setVisibility(View.VISIBLE);
            nearestAttackableTargetLayout.setVisibility(View.VISIBLE);
        } else {
            meleeAttackExpandLayout.setVisibility(View.GONE);
            if (!rangedAttackCheck.isChecked()) {
                nearestAttackableTargetLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Mirror of the melee handler: the target section hides only when neither attack box is
     * checked.
     */
    @Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.cb_ranged_attack)
    private void onRangedAttackChecked(View view, boolean checked) {
        if (checked) {
            rangedAttackExpandLayout.setVisibility(View.VISIBLE);
            nearestAttackableTargetLayout.setVisibility(View.VISIBLE);
        } else {
            rangedAttackExpandLayout.setVisibility(View.GONE);
            if (!meleeAttackCheck.isChecked()) {
                nearestAttackableTargetLayout.setVisibility(View.GONE);
            }
        }
    }

    @ViewInject(R.id.layout_melee_attack_expand)
    ViewGroup meleeAttackExpandLayout;
    @ViewInject(R.id.layout_ranged_attack_expand)
    ViewGroup rangedAttackExpandLayout;


    /**
     * Each collapsible group starts collapsed; each tap flips the flag and sets both visibility
     * and the up or down arrow icon from the new value.
     */
    boolean attackExpanded = false;
    @Event(R.id.line_attack)
    private void lineAttackPressed(View view) {
        attackExpanded = !attackExpanded;
        if (attackExpanded) {
            attackExpandLayout.setVisibility(View.VISIBLE);
            attackExpandIcon.setImageResource(R.drawable.icon_up);
        } else {
            attackExpandLayout.setVisibility(View.GONE);
            attackExpandIcon.setImageResource(R.drawable.icon_down);
        }
    }

    @ViewInject(R.id.layout_attack_expand)
    ViewGroup attackExpandLayout;

    @ViewInject(R.id.icon_attack_expand)
    ImageView attackExpandIcon;

    boolean basicExpanded = false;
    @Event(R.id.line_basic)
    private void lineBasicPressed(View view) {
        basicExpanded = !basicExpanded;
        if (basicExpanded) {
            basicExpandLayout.setVisibility(View.VISIBLE);
            basicExpandIcon.setImageResource(R.drawable.icon_up);
        } else {
            basicExpandLayout.setVisibility(View.GONE);
            basicExpandIcon.setImageResource(R.drawable.icon_down);
        }
    }

    @ViewInject(R.id.layout_basic_expand)
    ViewGroup basicExpandLayout;

    @ViewInject(R.id.icon_basic_expand)
    ImageView basicExpandIcon;

    boolean behaviorExpanded = false;
    @Event(R.id.line_behavior)
    private void lineBehaviorPressed(View view) {
        behaviorExpanded = !behaviorExpanded;
        if (behaviorExpanded) {
            behaviorExpandLayout.setVisibility(View.VISIBLE);
            behaviorExpandIcon.setImageResource(R.drawable.icon_up);
        } else {
            behaviorExpandLayout.setVisibility(View.GONE);
            behaviorExpandIcon.setImageResource(R.drawable.icon_down);
        }
    }

    @ViewInject(R.id.layout_behavior_expand)
    ViewGroup behaviorExpandLayout;

    @ViewInject(R.id.icon_behavior_expand)
    ImageView behaviorExpandIcon;

    boolean featureExpanded = false;
    @Event(R.id.line_feature)
    private void lineFeaturePressed(View view) {
        featureExpanded = !featureExpanded;
        if (featureExpanded) {
            featureExpandLayout.setVisibility(View.VISIBLE);
            featureExpandIcon.setImageResource(R.drawable.icon_up);
        } else {
            featureExpandLayout.setVisibility(View.GONE);
            featureExpandIcon.setImageResource(R.drawable.icon_down);
        }
    }

    @ViewInject(R.id.layout_feature_expand)
    ViewGroup featureExpandLayout;

    @ViewInject(R.id.icon_feature_expand)
    ImageView featureExpandIcon;

    /**
     * Opens the skin picker with the entity name and current skin; a selection only changes
     * skinName, which reaches the addon on Done.
     */
    @Event(R.id.line_skin)
    private void lineSkinPressed(View view) {
        SelectSkinDialog dialog = new SelectSkinDialog(this, displayName, skinName);
        dialog.show();
        dialog.setOnSkinSelectedListener(new SelectSkinDialog.OnSkinSelectedListener() {
            @Override
            public void onSkinSelected(String skin) {
                skinName = skin;
            }
        });
    }


    /**
     * Leaves without saving; the edits in mobJson are discarded because it is a separate copy.
     */
    @Event(R.id.nav_back)
    private void navBackPressed(View view) {
        finish();
    }

    /**
     * Logs the JSON before and after the save. Only a full successful save publishes the entity
     * and skin and closes the screen; a SaveException shows its own message, and anything else
     * shows "Unknown exception.".
     */
    @Event(R.id.nav_done)
    private void navDonePressed(View view) {
        Log.e("origin", mobJson.toString());
        try {
            saveMobFields();
            Log.e("after", mobJson.toString());
            // Replaces any earlier entry for this display name in the addon's entity and skin
            // maps.
            addon.entities.put(displayName, mobJson);
            addon.skins.put(displayName, skinName);
            finish();
        } catch (SaveException e) {
            ToastUtil.INSTANCE.showShort(e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            ToastUtil.INSTANCE.showShort("Unknown exception.");
            e.printStackTrace();
        }
    }

    @Event(R.id.edit_type_family)
    private void typeFamilyPressed(View view) {
        // Preselects families by splitting the current text on spaces, and writes the result back
        // joined with single spaces, matching the split in saveMobFields.
        SelectTypeFamilyDialog dialog = new SelectTypeFamilyDialog(this, typeFamilyView.getText().toString().split(" "));
        dialog.show();
        dialog.setOnTypeSelectedListener(new SelectTypeFamilyDialog.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(String[] types) {
                typeFamilyView.setText(StringUtil.join(types, " "));
            }
        });
    }

    @Event(R.id.edit_ranged_attack_weapon)
    private void attackWeaponPressed(View view) {
        // The current weapon is looked up by the name shown in the view, under the same naming
        // rule as in saveMobFields.
        SelectWeaponDialog dialog = new SelectWeaponDialog(this, Weapon.valueOf(rangedWeaponView.getText().toString()));
        dialog.show();
        dialog.setOnWeaponSelectedListener(new SelectWeaponDialog.OnWeaponSelectedListener() {
            @Override
            public void onWeaponSelected(Weapon weapon) {
                rangedWeaponView.setText(weapon.name());
            }
        });
    }
    @Event(R.id.edit_nearest_attack_families)
    private void attackFamiliesPressed(View view) {
        // Same dialog as the type-family picker, but its result fills the attack-families field
        // that feeds other_with_families.
        SelectTypeFamilyDialog dialog = new SelectTypeFamilyDialog(this, nearestAttackFamiliesView.getText().toString().split(" "));
        dialog.show();
        dialog.setOnTypeSelectedListener(new SelectTypeFamilyDialog.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(String[] types) {
                nearestAttackFamiliesView.setText(StringUtil.join(types, " "));
            }
        });
    }

    /**
     * Order matters: the addon must exist before the entity is looked up, mobJson must be set
     * before loadMobFields fills the widgets, and the ad is added last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addon = AddonDataManager.getInstance().getCurrentAddon();
        // No current addon means nothing to edit, so the screen closes before any field is used.
        if (addon == null) {
            finish();
            return;
        }

        displayName = getIntent().getStringExtra("displayName");
        entityTitleView.setText(displayName);
        // The skin may be null when the addon has no skin for this entity yet.
        skinName = addon.skins.get(displayName);

        // Load mob behavior json
        JSONObject tempMobObj = addon.entities.get(displayName);
        // An entity not yet in the addon starts from the behavior JSON that AddonAssetManager
        // loads for this display name.
        if (tempMobObj == null) {
            tempMobObj = AddonAssetManager.getInstance().loadMobBehaviourJson(displayName);
        }
        try {
            // Re-parsing the text gives mobJson its own object tree, so changes made while editing
            // leave the stored entity untouched.
            mobJson = new JSONObject(tempMobObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Initialize mob fields
        try {
            // A JSONException while loading is only logged; fields filled before it keep their
            // values.
            loadMobFields();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Initialize fb ad container
        addFbAd();
    }

    /**
     * Closes the screen when the current addon is gone by the time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AddonDataManager.getInstance().getCurrentAddon() == null) {
            finish();
        }
    }
}
