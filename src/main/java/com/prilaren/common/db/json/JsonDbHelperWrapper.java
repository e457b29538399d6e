/*
 * Funnels SQLite work through one shared instance whose synchronized methods each get the database
 * from the stored open helper, run the statement, pass any exception to the exception handler
 * instead of throwing it, and close the helper in a finally block. setOpenHelper must run before
 * any other call, because every operation dereferences openHelper and exceptionHandler. Queries
 * turn each cursor row into an object through a ResultObjectBuilder. Batch writes run inside one
 * transaction, so a failure rolls back every row of the batch.
 */
package com.prilaren.common.db.json;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.prilaren.common.db.ResultObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 对sqlite操作进行封装. <p/> 所有对db的操作,除了顺序进行,还需要进行try-catch , 否则可能存在隐患. <p/>
 */
public class JsonDbHelperWrapper {

    static JsonDbHelperWrapper instance = new JsonDbHelperWrapper();

    private SQLiteOpenHelper openHelper;
    private DbExceptionHandler exceptionHandler;

    private JsonDbHelperWrapper() {
    }

    /**
     * Builds one object per remaining row. If the builder throws part way through, the exception
     * goes to the handler and the rows built so far are still returned, so callers can get a
     * partial list. A null cursor yields an empty list.
     */
    private <T> List<T> readList(Cursor cursor, ResultObjectBuilder<T> builder) throws JsonParseException, JsonMappingException, IOException {
        List<T> ts = new ArrayList<T>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    T item = builder.build(cursor);
                    ts.add(item);
                }
            } catch (SQLException e) {
                exceptionHandler.handle(e);
            } catch (Exception e) {
                exceptionHandler.handle(e);
            }
        }
        return ts;
    }

    private SQLiteDatabase getWritableDatabase() {
        return openHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return openHelper.getReadableDatabase();
    }

    /**
     * Only the first non-null open helper is kept, and later calls leave it unchanged. A default
     * handler that logs each exception is installed once. The shared instance is returned so calls
     * can be chained.
     */
    JsonDbHelperWrapper setOpenHelper(SQLiteOpenHelper openHelper) {
        if (this.openHelper == null) {
            this.openHelper = openHelper;
        }
        if (this.exceptionHandler == null) {
            this.exceptionHandler = new DbExceptionHandler() {

                @Override
                public void handle(Exception e) {
                    Log.e("DefaultDbExceptionHandler", "handle Db Exception", e);
                }
            };
        }
        return instance;
    }

    /**
     * 操作数据库并把上下文对象的持有解除
     */
    public synchronized <T> List<T> query(String sql, String[] selArgs, ResultObjectBuilder<T> builder) {
        // Starts as an empty list, so a query that fails before reading returns an empty list
        // rather than null.
        List<T> entities = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, selArgs);
            entities = readList(cursor, builder);
        } catch (Exception e) {
            exceptionHandler.handle(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The helper is closed after every call, so each operation reopens the database on its
            // next getReadable or getWritable call.
            openHelper.close();
        }
        return entities;
    }

    public synchronized void execute(String sql) {
        try {
            getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
            exceptionHandler.handle(e);
        } finally {
            openHelper.close();
        }
    }

    public synchronized <T extends JsonDbModel> void executeWithModel(String sql, T jsonModel) {
        try {
            // toDbValues yields the id and then the JSON text, matching the two placeholders of a
            // statement such as the table's REPLACE INTO ... VALUES (?, ?).
            getWritableDatabase().execSQL(sql, jsonModel.toDbValues());
        } catch (Exception e) {
            exceptionHandler.handle(e);
        } finally {
            openHelper.close();
        }
    }

    public synchronized <T extends JsonDbModel> void executeWithModels(String sql, List<T> jsonModels) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // If any model fails, setTransactionSuccessful is never reached, and endTransaction in
            // the finally block rolls back the whole batch.
            db.beginTransaction();
            for (T model : jsonModels) {
                db.execSQL(sql, model.toDbValues());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            exceptionHandler.handle(e);
        } finally {
            if (db != null) {
                // db stays null when opening the database failed, and in that case there is no
                // transaction to end.
                db.endTransaction();
            }
            openHelper.close();
        }
    }

    public synchronized void executeWithArgs(String sql, Object[] args) {
        try {
            getWritableDatabase().execSQL(sql, args);
        } catch (Exception e) {
            exceptionHandler.handle(e);
        } finally {
            openHelper.close();
        }
    }

    /**
     * 事务执行.
     */
    public synchronized <T extends JsonDbModel> void executeTransaction(List<String> sqls, String sqlT, List<T> jsonModels) {
        // The plain statements run first, and then the parameterised statement runs once per
        // model. All of them commit or roll back together.
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();

            for (String sql : sqls) {
                db.execSQL(sql);
            }
            for (T model : jsonModels) {
                db.execSQL(sqlT, model.toDbValues());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            exceptionHandler.handle(e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            openHelper.close();
        }
    }

    /**
     * query is synchronized on the same object, and the lock is reentrant, so this nested call
     * does not block. The method returns null both when no row matched and when the query failed.
     */
    public synchronized <T> T queryFirst(String sql, String[] selArgs, ResultObjectBuilder<T> builder) {
        List<T> list = query(sql, selArgs, builder);
        if (list == null || list.size() == 0) return null;
        return list.get(0);
    }

    /**
     * Receives every exception the wrapper catches, in place of the exception reaching the caller.
     */
    public interface DbExceptionHandler {
        void handle(Exception e);
    }
}
