/*
 * Keeps one JsonDbTable per table name for the process and forwards the open helper to the shared
 * wrapper. init should run before getTable, because constructing a table immediately executes its
 * CREATE TABLE statement through that helper.
 */
package com.prilaren.common.db.json;

import android.database.sqlite.SQLiteOpenHelper;

import com.prilaren.common.adapter.BaseModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 所有Table的管理类
 */
public class JsonDbManager {

    public static final JsonDbManager INSTANCE = new JsonDbManager();

    volatile ConcurrentHashMap<String, JsonDbTable<? extends JsonDbModel>> tables
            = new ConcurrentHashMap<String, JsonDbTable<? extends JsonDbModel>>();

    private JsonDbManager() {
    }

    /**
     * A later call with the same name returns the cached table, even if a different class is
     * passed.
     */
    public <T extends BaseModel> JsonDbTable<T> getTable(String name, Class<T> cls) {
        JsonDbTable table = tables.get(name);
        if (table == null) {
            table = new JsonDbTable<T>(name, cls);
            tables.put(name, table);
        }
        return table;
    }

    public void init(SQLiteOpenHelper helper) {
        JsonDbHelperWrapper.instance.setOpenHelper(helper);
    }
}
