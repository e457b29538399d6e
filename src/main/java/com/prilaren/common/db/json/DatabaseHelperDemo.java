package com.prilaren.common.db.json;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Sample open helper with a fixed file name and version. Raising DATABASE_VERSION makes
 * SQLiteOpenHelper call onUpgrade on databases that already exist.
 */
public class DatabaseHelperDemo extends JsonDatabaseHelper {

    private static final String TAG = DatabaseHelperDemo.class.getSimpleName();
    private static final String DATABASE_NAME = "my.db";

    // any time you make changes to your database objects, you may have to
    // increase the database version
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelperDemo(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // onCreate runs only when the database file is first created, so seed rows go here and not
        // in onUpgrade.
        initData(database);
        Log.d(TAG, "db data has been inited");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // TODO 更新数据库版本后要做的工作
    }


    // TODO 数据库初始化需要的初始化数据(用sql文件或者insert语句)
    @SuppressWarnings("UnusedParameters")
    private void initData(SQLiteDatabase db) {
    }

}
