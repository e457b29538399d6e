package com.prilaren.common.db.json;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database that JsonDbManager.init takes; extend it like DatabaseHelperDemo.
 */
public abstract class JsonDatabaseHelper extends SQLiteOpenHelper {

    /**
     * factory may be null for default cursors. Raising version makes SQLiteOpenHelper call
     * onUpgrade.
     */
    public JsonDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
