/*
 * Tests the storage helpers. JsonDbTable covers ids, paging, deletes and an id counter shared by
 * instances of one table. JsonDao copies an asset once, then keeps the saved data, and starts
 * empty when nothing is stored. JsonSp stores objects and arrays, returns defaults for missing
 * keys and allows one wrapper per name. Names end in System.nanoTime() so separate runs do not
 * read each other's stored data.
 */
package com.prilaren.common;

import static org.junit.Assert.*;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.common.adapter.BaseModel;
import com.prilaren.common.db.json.DatabaseHelperDemo;
import com.prilaren.common.db.json.JsonDbManager;
import com.prilaren.common.db.json.JsonDbTable;
import com.prilaren.common.json.JsonDao;
import com.prilaren.common.json.JsonSp;
import com.prilaren.common.sp.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * A BaseModel with one field, written and read by every store below.
     */
    public static class Mob extends BaseModel {
        public String name;
    }

    private static Mob mob(String name) {
        Mob m = new Mob();
        m.name = name;
        return m;
    }

    private static List<String> names(List<Mob> mobs) {
        List<String> names = new ArrayList<>();
        for (Mob m : mobs) names.add(m.name);
        return names;
    }

    @Test
    public void jsonTableStoresPagesDeletesAndCountsOn() {
        // The table manager needs a database helper before any table is requested.
        JsonDbManager.INSTANCE.init(new DatabaseHelperDemo(RuntimeEnvironment.getApplication()));
        String name = "mobs" + System.nanoTime();
        JsonDbTable<Mob> table = JsonDbManager.INSTANCE.getTable(name, Mob.class);
        // Ids start at 0, so a=0, b=1 and c=2.
        table.add(mob("a"));
        table.addAll(Arrays.asList(mob("b"), mob("c")));

        assertEquals("b", table.getById(1).name);
        // Returns b and c, the rows after the first one.
        assertEquals(Arrays.asList("b", "c"), names(table.queryPage(1, 5)));
        table.deleteById(1);
        assertNull(table.getById(1));
        assertEquals(Arrays.asList("a", "c"), names(table.queryAll()));

        // A second table object on the same name shares the stored rows.
        JsonDbTable<Mob> reopened = new JsonDbTable<>(name, Mob.class);
        reopened.resetIdCounter();
        reopened.add(mob("d"));
        // After the reset the new row still gets id 3, past the highest id stored, and the first
        // table sees it.
        assertEquals("d", table.getById(3).name);

        table.deleteAll();
        assertTrue(table.queryAll().isEmpty());
        table.add(mob("e"));
        // After deleteAll, ids start again at 0.
        assertEquals("e", table.getById(0).name);
    }

    @Test
    public void jsonDaoCopiesTheAssetOnceThenKeepsSavedData() {
        String file = "skin_map" + System.nanoTime() + ".json";
        TypeReference<Map<String, List<String>>> type = new TypeReference<Map<String, List<String>>>() {};
        JsonDao<Map<String, List<String>>> dao = new JsonDao<>("resource_pack/skin_map.json", file, type);
        // The first getData copies the asset, which maps "pig" to this list.
        assertEquals(Arrays.asList("pig/pig.png"), dao.getData().get("pig"));
        dao.getData().remove("pig");
        dao.save();

        // A new dao on the same file reads the saved data, not the asset, so "pig" stays removed.
        Map<String, List<String>> again = new JsonDao<>("resource_pack/skin_map.json", file, type).getData();
        assertFalse(again.containsKey("pig"));
        assertTrue(again.containsKey("zombie"));
    }

    @Test
    public void jsonDaoWithNothingStoredStartsWithAnEmptyMapOrArray() {
        // With an empty asset path and no saved file, a map type gives an empty map and an array
        // type gives an empty array.
        JsonDao<Map<String, List<String>>> map = new JsonDao<>("", "map" + System.nanoTime() + ".json",
                new TypeReference<Map<String, List<String>>>() {});
        assertTrue(map.getData().isEmpty());
        JsonDao<Mob[]> array = new JsonDao<>("", "array" + System.nanoTime() + ".json", new TypeReference<Mob[]>() {});
        assertEquals(0, array.getData().length);
    }

    @Test
    public void jsonSpKeepsObjectsAndArraysAndRefusesANameTwice() {
        String name = "sp" + System.nanoTime();
        JsonSp sp = new JsonSp(name);
        assertTrue(sp.put("one", mob("pig")));
        assertTrue(sp.put("many", new Mob[]{mob("a"), mob("b")}));

        assertEquals("pig", sp.get("one", Mob.class).name);
        Mob[] many = sp.get("many", Mob[].class);
        assertEquals("b", many[1].name);
        // A missing key gives an empty array for an array type, and for an object type a new
        // object whose fields are null.
        assertEquals(0, sp.get("none", Mob[].class).length);
        assertNull(sp.get("none", Mob.class).name);

        // A second JsonSp with the same name, or a wrapper with that name, throws.
        assertThrows(RuntimeException.class, () -> new JsonSp(name));
        assertThrows(RuntimeException.class, () -> SharedPreferenceUtil.INSTANCE.createWrapper(name));
    }
}
