/*
 * Drives the add-on maker's screens end to end on a simulated device: tests open the main screen,
 * tap through creation, mob picking and editing, then check the current add-on held by
 * AddonDataManager, saved files and exported packs. The static tap helper clicks a view, flushes
 * the main looper and can build the activity the click started. editor chains those taps down to a
 * mob editor and keeps the picker's controller in sel. Tests pause and resume that controller so
 * the picker shows what an editor saved.
 */
package com.example.zhouyuxuan.addonmaker.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhouyuxuan.addonmaker.R;
import com.example.zhouyuxuan.addonmaker.managers.AddonDataManager;
import com.example.zhouyuxuan.addonmaker.models.Addon;
import com.prilaren.common.res.SdUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddonScreensTest {
    /**
     * Controller of the entity picker opened by the last editor call; tests pause and resume it to
     * refresh its lists after an editor returns, and read its current activity for further taps.
     */
    private ActivityController<SelectEntityActivity> sel;

    /**
     * Runs before each test: registers the game package at version 1.16.0 so the main screen opens
     * instead of showing its missing or too-old dialog.
     */
    @Before
    public void installMinecraft() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.mojang.minecraftpe";
        p.versionName = "1.16.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    // clicks past xUtils' 300 ms double-click guard; with next, opens the activity that `from` started
    static <T extends Activity> ActivityController<T> tap(View v, Activity from, Class<T> next) throws Exception {
        // The guard's last click time is a static field, so it is set on a null instance; with it
        // at 0 the next click is far enough from any earlier one to pass.
        Field f = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
        v.performClick();
        // Click handlers may post work; idling runs it before the caller inspects toasts, dialogs,
        // popups or started intents.
        shadowOf(Looper.getMainLooper()).idle();
        // With next null the caller checks the effects itself, and from may then be null.
        if (next == null) {
            return null;
        }
        // Takes the next intent that from started and fails if it names another class; the new
        // activity is then built from that intent and run through create, start and resume.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(next, i).setup();
    }

    private EditMobActivity zombieEditor(String name) throws Exception {
        return editor(name, "Zombie");
    }

    // Main -> Create -> named add-on -> chooser picks the mob -> its editor
    private EditMobActivity editor(String name, String mob) throws Exception {
        // Each call builds a new main screen, so every editor works on a fresh add-on called name.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CreateAddonActivity create = tap(main.findViewById(R.id.btn_create_addons), main, CreateAddonActivity.class).get();
        ((EditText) create.findViewById(R.id.edit_addon_name)).setText(name);
        sel = tap(create.findViewById(R.id.btn_create), create, SelectEntityActivity.class);
        // The choose button opens a popup window rather than an activity, so the list is read from
        // the app's latest popup.
        tap(sel.get().findViewById(R.id.btn_choose_entity), null, null);
        ListView choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_choose_entity);
        // Clicks the first row whose text contains mob; the check below proves the picker then
        // shows that mob as its current entity.
        shadowOf(choose).performItemClick(shadowOf(choose).findIndexOfItemContainingText(mob));
        assertEquals(mob, ((TextView) sel.get().findViewById(R.id.txt_entity_name)).getText().toString());
        return tap(sel.get().findViewById(R.id.btn_edit), sel.get(), EditMobActivity.class).get();
    }

    @Test
    public void createRefusesEmptyNameThenOpensPickerOnTheNewAddon() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CreateAddonActivity create = tap(main.findViewById(R.id.btn_create_addons), main, CreateAddonActivity.class).get();
        // Tapped before any text is entered, so the name field is empty.
        tap(create.findViewById(R.id.btn_create), null, null);
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.edit_addon_name)).setText("Pack");
        ((EditText) create.findViewById(R.id.edit_addon_description)).setText("Mobs");
        // A valid name makes the screen create the add-on, make it current in AddonDataManager
        // with no entities, open the picker and finish itself.
        SelectEntityActivity picker = tap(create.findViewById(R.id.btn_create), create, SelectEntityActivity.class).get();
        Addon addon = AddonDataManager.getInstance().getCurrentAddon();
        assertEquals("Pack", addon.name);
        assertEquals("Mobs", addon.description);
        assertTrue(addon.entities.isEmpty());
        assertTrue(create.isFinishing());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void chooserListsOnlyMobsNotAddedAndDeleteRemovesOne() throws Exception {
        EditMobActivity ed = zombieEditor("Picks");
        Addon addon = AddonDataManager.getInstance().getCurrentAddon();
        // Saving from the editor puts the mob into the current add-on's entities under its display
        // name.
        tap(ed.findViewById(R.id.nav_done), null, null);
        assertTrue(addon.entities.containsKey("Zombie"));
        // Pausing and resuming the picker makes it reload the edited list, which now holds the one
        // saved mob.
        sel.pause().resume();
        ListView added = sel.get().findViewById(R.id.lv_edited_entity);
        assertEquals(1, added.getAdapter().getCount());

        tap(sel.get().findViewById(R.id.btn_choose_entity), null, null);
        ListView choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_choose_entity);
        // The chooser offers 4 mobs in all here; with Zombie already added it shows 3, and after
        // the delete below it shows 4 again.
        assertEquals(3, choose.getAdapter().getCount());
        assertEquals(-1, shadowOf(choose).findIndexOfItemContainingText("Zombie"));
        assertTrue(shadowOf(choose).findIndexOfItemContainingText("Wither Skeleton") >= 0);

        // populateItems lays out the list's rows, so row 0 and its delete button exist to be
        // clicked.
        shadowOf(added).populateItems();
        added.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        assertFalse(addon.entities.containsKey("Zombie"));
        assertEquals(0, added.getAdapter().getCount());
        // With no edited mobs left, the heading of the edited list is hidden as INVISIBLE, which
        // keeps its space in the layout.
        assertEquals(View.INVISIBLE, sel.get().findViewById(R.id.txt_edited_const).getVisibility());
        tap(sel.get().findViewById(R.id.btn_choose_entity), null, null);
        choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_choose_entity);
        assertEquals(4, choose.getAdapter().getCount());
    }

    @Test
    public void editorLoadsZombieRefusesBadHealthAndSavesChanges() throws Exception {
        EditMobActivity ed = zombieEditor("Edit");
        Addon addon = AddonDataManager.getInstance().getCurrentAddon();
        EditText health = ed.findViewById(R.id.edit_health);
        // The editor is filled from the Zombie asset, so these are the asset's values: health
        // shown as a float and families joined by spaces.
        assertEquals("20.0", health.getText().toString());
        assertEquals("zombie undead monster mob", ((TextView) ed.findViewById(R.id.edit_type_family)).getText().toString());
        assertTrue(((CheckBox) ed.findViewById(R.id.cb_melee_attack)).isChecked());
        assertEquals("3.0", ((EditText) ed.findViewById(R.id.edit_melee_attack_damage)).getText().toString());
        assertEquals("35.0", ((EditText) ed.findViewById(R.id.edit_nearest_within_radius)).getText().toString());
        assertEquals("player", ((TextView) ed.findViewById(R.id.edit_nearest_attack_families)).getText().toString());

        // A health that does not parse as a number stops the save: a toast appears, the editor
        // stays open and the add-on gains no entity.
        health.setText("abc");
        tap(ed.findViewById(R.id.nav_done), null, null);
        assertEquals("Invalid health.", ShadowToast.getTextOfLatestToast());
        assertFalse(ed.isFinishing());
        assertFalse(addon.entities.containsKey("Zombie"));

        // 30.6 is saved as the integer 31 in both value and max, so health is rounded, not cut;
        // unchecking water float removes the float behaviour from the saved components.
        health.setText("30.6");
        ((CheckBox) ed.findViewById(R.id.cb_water_float)).setChecked(false);
        tap(ed.findViewById(R.id.nav_done), null, null);
        assertTrue(ed.isFinishing());
        JSONObject c = addon.entities.get("Zombie").getJSONObject("minecraft:entity").getJSONObject("components");
        assertEquals(31, c.getJSONObject("minecraft:health").getInt("value"));
        assertEquals(31, c.getJSONObject("minecraft:health").getInt("max"));
        assertFalse(c.has("minecraft:behavior.float"));

        // reopened from the list it shows the saved values, not the asset's
        sel.pause().resume();
        ListView added = sel.get().findViewById(R.id.lv_edited_entity);
        shadowOf(added).populateItems();
        // The row's edit button opens the editor on the saved entity; built from that intent it
        // shows the stored 31 as 31.0 and the float box cleared.
        added.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        EditMobActivity again = Robolectric.buildActivity(EditMobActivity.class,
                shadowOf(sel.get()).getNextStartedActivity()).setup().get();
        assertEquals("31.0", ((EditText) again.findViewById(R.id.edit_health)).getText().toString());
        CheckBox floats = again.findViewById(R.id.cb_water_float);
        assertFalse(floats.isChecked());
        floats.setChecked(true);
        // Rechecking float and saving again brings the behaviour back and keeps health 31, so each
        // save writes the entity from the whole form.
        tap(again.findViewById(R.id.nav_done), null, null);
        c = addon.entities.get("Zombie").getJSONObject("minecraft:entity").getJSONObject("components");
        assertTrue(c.has("minecraft:behavior.float"));
        assertEquals(31, c.getJSONObject("minecraft:health").getInt("value"));
    }

    @Test
    public void editorDropsTeleportAndTargetThatAreLeftUnchecked() throws Exception {
        // Wither Skeleton is loaded with teleport and melee attack checked; with both cleared, the
        // saved components have neither teleport nor a nearest attackable target.
        EditMobActivity ed = editor("Drops", "Wither Skeleton");
        ((CheckBox) ed.findViewById(R.id.cb_teleport)).setChecked(false);
        ((CheckBox) ed.findViewById(R.id.cb_melee_attack)).setChecked(false);
        tap(ed.findViewById(R.id.nav_done), null, null);
        Addon addon = AddonDataManager.getInstance().getCurrentAddon();
        JSONObject c = addon.entities.get("Wither Skeleton").getJSONObject("minecraft:entity").getJSONObject("components");
        assertFalse(c.has("minecraft:teleport"));
        assertFalse(c.has("minecraft:behavior.nearest_attackable_target"));

        // a mob that has no target and no attack gets none
        sel.pause().resume();
        // After the resume the picker's edit button opens the Pig editor, as the key read below
        // shows; saving Pig unchanged must not add a target either.
        tap(tap(sel.get().findViewById(R.id.btn_edit), sel.get(), EditMobActivity.class).get().findViewById(R.id.nav_done), null, null);
        c = addon.entities.get("Pig").getJSONObject("minecraft:entity").getJSONObject("components");
        assertFalse(c.has("minecraft:behavior.nearest_attackable_target"));
    }

    @Test
    public void editorFoldsSectionsAndTakesFamiliesAndWeaponFromItsDialogs() throws Exception {
        EditMobActivity ed = zombieEditor("Dialogs");
        View basic = ed.findViewById(R.id.layout_basic_expand);
        // Sections start collapsed; each tap on the section line switches the expanded part
        // between GONE and VISIBLE.
        assertEquals(View.GONE, basic.getVisibility());
        tap(ed.findViewById(R.id.line_basic), null, null);
        assertEquals(View.VISIBLE, basic.getVisibility());
        tap(ed.findViewById(R.id.line_basic), null, null);
        assertEquals(View.GONE, basic.getVisibility());

        tap(ed.findViewById(R.id.edit_type_family), null, null);
        // The family field opens a multi-choice AlertDialog; its list comes from the shadow and
        // checks are set on it directly before confirming.
        AlertDialog families = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) shadowOf(families).getView();
        list.setItemChecked(shadowOf(list).findIndexOfItemContainingText("mob"), false);
        list.setItemChecked(shadowOf(list).findIndexOfItemContainingText("creeper"), true);
        families.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmed text is in the dialog's order, not the loaded order zombie undead monster
        // mob, and is saved as a JSON array in that same order.
        assertEquals("monster undead zombie creeper", ((TextView) ed.findViewById(R.id.edit_type_family)).getText().toString());

        tap(ed.findViewById(R.id.edit_ranged_attack_weapon), null, null);
        // Row 1 of the weapon dialog is SmallFireball; picking it fills the field, and the shooter
        // type is saved in lower case.
        shadowOf((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(1);
        assertEquals("SmallFireball", ((TextView) ed.findViewById(R.id.edit_ranged_attack_weapon)).getText().toString());
        ((CheckBox) ed.findViewById(R.id.cb_ranged_attack)).setChecked(true);
        ((EditText) ed.findViewById(R.id.edit_ranged_attack_speed)).setText("1");
        ((EditText) ed.findViewById(R.id.edit_ranged_attack_distance)).setText("12");
        tap(ed.findViewById(R.id.nav_done), null, null);

        JSONObject c = AddonDataManager.getInstance().getCurrentAddon().entities.get("Zombie")
                .getJSONObject("minecraft:entity").getJSONObject("components");
        assertEquals("[\"monster\",\"undead\",\"zombie\",\"creeper\"]", c.getJSONObject("minecraft:type_family").getJSONArray("family").toString());
        assertEquals("smallfireball", c.getJSONObject("minecraft:shooter").getString("type"));
        // With the ranged box checked, the saved ranged attack carries the distance field as
        // attack_radius: the text 12 gives 12.
        assertEquals(12, c.getJSONObject("minecraft:behavior.ranged_attack").getInt("attack_radius"));
    }

    @Test
    public void skinFromAssetsOrImportedFileSetsAddonSkins() throws Exception {
        EditMobActivity ed = zombieEditor("Skins");
        Addon addon = AddonDataManager.getInstance().getCurrentAddon();
        tap(ed.findViewById(R.id.line_skin), null, null);
        // Tapping the skin line opens a dialog holding a grid; cell 1 is the asset skin saved as
        // zombie/zombie_1.jpg, and picking a skin closes the dialog.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_skin);
        shadowOf(grid).performItemClick(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(ed.findViewById(R.id.nav_done), null, null);
        assertEquals("zombie/zombie_1.jpg", addon.skins.get("Zombie"));

        sel.pause().resume();
        // After the resume the picker's edit button opens the Pig editor, whose grid ends with a
        // cell that asks another app for an image.
        EditMobActivity pig = tap(sel.get().findViewById(R.id.btn_edit), sel.get(), EditMobActivity.class).get();
        tap(pig.findViewById(R.id.line_skin), null, null);
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_skin);
        int cells = grid.getAdapter().getCount();
        // Before the import, cells - 1 is that last cell, which starts an image picker for a
        // result.
        shadowOf(grid).performItemClick(cells - 1);
        ShadowActivity.IntentForResult pick = shadowOf(pig).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mine.png");
        Files.copy(RuntimeEnvironment.getApplication().getAssets().open("pack_icon.png"), png.toPath());
        // Returns RESULT_OK with a file Uri to a PNG copied from the app's assets into its files
        // directory.
        shadowOf(pig).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cells + 1, grid.getAdapter().getCount());
        // The grid now has cells + 1 items, and index cells - 1 selects the imported skin, as the
        // path check below proves.
        shadowOf(grid).performItemClick(cells - 1);
        tap(pig.findViewById(R.id.nav_done), null, null);

        String skin = addon.skins.get("Pig");
        // An imported skin is stored as an absolute path to a copy whose bytes match the picked
        // file, and that path joins the custom list for pig; the Zombie asset skin stays as it
        // was.
        assertTrue(skin, skin.startsWith("/"));
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(skin).toPath()));
        assertTrue(AddonDataManager.getInstance().getCustomList("pig").contains(skin));
        assertEquals("zombie/zombie_1.jpg", addon.skins.get("Zombie"));
    }

    @Test
    public void savedAddonIsListedFirstAndOpensCompleteScreenWithEdit() throws Exception {
        EditMobActivity ed = zombieEditor("Saved");
        ((EditText) ed.findViewById(R.id.edit_health)).setText("44");
        tap(ed.findViewById(R.id.nav_done), null, null);
        Addon saved = AddonDataManager.getInstance().getCurrentAddon();
        // Save opens the complete screen for the current add-on; reached this way it hides its
        // edit button.
        CompleteActivity done = tap(sel.get().findViewById(R.id.nav_save), sel.get(), CompleteActivity.class).get();
        assertEquals("Saved", ((TextView) done.findViewById(R.id.txt_addon_name)).getText().toString());
        assertEquals(View.GONE, done.findViewById(R.id.btn_edit).getVisibility());

        // A second add-on is saved after Saved, then its save file, named by its behaviour uid in
        // the saveData cache folder, is set to 1000 ms after the epoch so it is the older file.
        Addon older = AddonDataManager.getInstance().createAddon("Older", "");
        AddonDataManager.getInstance().setCurrentAddon(older);
        AddonDataManager.getInstance().saveCurrentAddon();
        assertTrue(new File(SdUtil.INSTANCE.getCacheSubDir("saveData"), older.behaviorUid).setLastModified(1000));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ManageAddonsActivity manage = tap(main.findViewById(R.id.btn_manage_addons), main, ManageAddonsActivity.class).get();
        ListView list = manage.findViewById(R.id.lv_addons);
        shadowOf(list).populateItems();
        // The manage list puts the add-on with the newest save file first, so Saved leads although
        // it was saved earlier.
        assertEquals("Saved", ((TextView) list.getChildAt(0).findViewById(R.id.txt_addon_name)).getText().toString());
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(manage).getNextStartedActivity();
        // Opening from the manage list passes needEdit true, which makes the complete screen show
        // its edit button.
        assertTrue(open.getBooleanExtra("needEdit", false));
        CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, complete.findViewById(R.id.btn_edit).getVisibility());

        // Opening from the list made the chosen add-on current again, with its edited health 44.
        Addon loaded = AddonDataManager.getInstance().getCurrentAddon();
        assertEquals(saved.behaviorUid, loaded.behaviorUid);
        assertEquals(44, loaded.entities.get("Zombie").getJSONObject("minecraft:entity")
                .getJSONObject("components").getJSONObject("minecraft:health").getInt("value"));
        // Edit leads back to the picker with the add-on's one mob listed and finishes the complete
        // screen.
        SelectEntityActivity edit = tap(complete.findViewById(R.id.btn_edit), complete, SelectEntityActivity.class).get();
        assertEquals(1, ((ListView) edit.findViewById(R.id.lv_edited_entity)).getAdapter().getCount());
        assertTrue(complete.isFinishing());
    }

    @Test
    public void exportWritesPacksIntoComMojangAndTheWorld() throws Exception {
        EditMobActivity ed = zombieEditor("Export");
        ((EditText) ed.findViewById(R.id.edit_health)).setText("40");
        tap(ed.findViewById(R.id.line_skin), null, null);
        // Grid cell 2 is the zombie_2 asset skin; its skin entry is the .jpg name, while the
        // exported texture comes from the matching .png asset.
        shadowOf((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_skin)).performItemClick(2);
        tap(ed.findViewById(R.id.nav_done), null, null);
        Addon addon = AddonDataManager.getInstance().getCurrentAddon();
        // a second mob left on its default skin (null) goes into the behaviour pack only
        sel.pause().resume();
        // Saving Pig unchanged records its skin key with a null value, which stands for the
        // default skin.
        tap(tap(sel.get().findViewById(R.id.btn_edit), sel.get(), EditMobActivity.class).get().findViewById(R.id.nav_done), null, null);
        assertTrue(addon.skins.containsKey("Pig"));
        assertNull(addon.skins.get("Pig"));

        CompleteActivity none = tap(sel.get().findViewById(R.id.nav_save), sel.get(), CompleteActivity.class).get();
        // With no world folder in the game's storage, the complete screen shows its no-world text.
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_no_world).getVisibility());

        // Builds one world on external storage: the folder is w1, levelname.txt gives the name
        // shown in the toast, and its behaviour packs file already lists another pack.
        File mojang = new File(Environment.getExternalStorageDirectory(), "games/com.mojang");
        File world = new File(mojang, "minecraftWorlds/w1");
        assertTrue(world.mkdirs());
        Files.write(new File(world, "levelname.txt").toPath(), "My World".getBytes());
        Files.write(new File(world, "world_behavior_packs.json").toPath(), "[{\"pack_id\":\"other\",\"version\":\"1.0.0\"}]".getBytes());
        // a plain file beside the worlds is no world
        Files.write(new File(mojang, "minecraftWorlds/notes.txt").toPath(), "x".getBytes());
        CompleteActivity complete = tap(sel.get().findViewById(R.id.nav_save), sel.get(), CompleteActivity.class).get();
        ListView worlds = complete.findViewById(R.id.lv_worlds);
        assertEquals(View.GONE, complete.findViewById(R.id.txt_no_world).getVisibility());
        // Only directories count as worlds, so notes.txt is skipped and the list has one row.
        assertEquals(1, worlds.getAdapter().getCount());
        // exporting twice replaces the packs rather than failing or duplicating
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            // The looper is idled so the export's toast is posted before it is read.
            shadowOf(worlds).performItemClick(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Exported into My World.", ShadowToast.getTextOfLatestToast());
        }

        // The behaviour pack folder is named by the add-on's behaviour uid, and its manifest
        // header carries that uid and the add-on's name.
        File pack = new File(mojang, "behavior_packs/" + addon.behaviorUid);
        JSONObject header = new JSONObject(new String(Files.readAllBytes(new File(pack, "pack_manifest.json").toPath())))
                .getJSONObject("header");
        assertEquals(addon.behaviorUid, header.getString("pack_id"));
        assertEquals("Export", header.getString("name"));
        // Entity files are named by the mob in lower case, so Zombie is written to
        // entities/zombie.json with health 40.
        JSONObject zombie = new JSONObject(new String(Files.readAllBytes(new File(pack, "entities/zombie.json").toPath())));
        assertEquals(40, zombie.getJSONObject("minecraft:entity").getJSONObject("components")
                .getJSONObject("minecraft:health").getInt("value"));
        assertEquals("zombie/zombie_2.jpg", addon.skins.get("Zombie"));
        assertTrue(new File(pack, "entities/pig.json").exists());
        // Pig has a behaviour file but, with a null skin, no texture folder in the resource pack.
        assertFalse(new File(mojang, "resource_packs/" + addon.resourceUid + "/textures/entity/pig").exists());
        // The zombie texture is the zombie_2 PNG asset copied byte for byte to
        // textures/entity/zombie/zombie.png.
        assertArrayEquals(RuntimeEnvironment.getApplication().getAssets().open("custom_skin_mob/zombie/zombie_2.png").readAllBytes(),
                Files.readAllBytes(new File(mojang, "resource_packs/" + addon.resourceUid + "/textures/entity/zombie/zombie.png").toPath()));

        JSONArray behaviors = new JSONArray(new String(Files.readAllBytes(new File(world, "world_behavior_packs.json").toPath())));
        // After two exports the world lists the new pack once, first, ahead of the pack it had;
        // the resource list holds only the add-on's resource pack.
        assertEquals(2, behaviors.length());
        assertEquals(addon.behaviorUid, behaviors.getJSONObject(0).getString("pack_id"));
        assertEquals("other", behaviors.getJSONObject(1).getString("pack_id"));
        JSONArray resources = new JSONArray(new String(Files.readAllBytes(new File(world, "world_resource_packs.json").toPath())));
        assertEquals(1, resources.length());
        assertEquals(addon.resourceUid, resources.getJSONObject(0).getString("pack_id"));
    }
}
