/*
 * Stores objects of one model class in a two-column SQLite table, with an integer key and JSON
 * text. The SQL strings are prebuilt and the table is created during construction, through the
 * shared wrapper. add and addAll assign ids from an in-memory counter and write with REPLACE, so a
 * row with the same id is overwritten. For a table that already has rows, resetIdCounter seeds the
 * counter from the stored maximum; without it the ids restart at 0. Reads deserialise the JSON
 * column back into the model class, and in debuggable builds every write dumps the whole table to
 * the log.
 */
package com.prilaren.common.db.json;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.prilaren.common.db.ResultBuilders;
import com.prilaren.common.db.ResultObjectBuilder;
import com.prilaren.common.debug.Debugger;
import com.prilaren.common.json.JsonHelper;

import java.io.IOException;
import java.util.List;

/**
 * 使用json存取BaseModel类型的对象的表. <p/>
 */
public class JsonDbTable<T extends JsonDbModel> {

    static final String ID_COLUMN = "_id";
    static final String JSON_COLUMN = "jsonModel";
    static final boolean DEBUG = Debugger.isDebuggable();
    static final String TAG = JsonDbTable.class.getSimpleName();
    /**
     * Reads raw id/JSON pairs that only logTable uses for printing rows.
     */
    static ResultObjectBuilder<DebugDbInfo> DEBUG_INFO_BUILDER = new ResultObjectBuilder<DebugDbInfo>() {
        @Override
        public DebugDbInfo build(Cursor c) throws SQLException {
            return readDebugInfo(c);
        }

        public DebugDbInfo readDebugInfo(Cursor cursor) throws SQLException {
            // The columns are looked up by name, which works because the debug dump selects all
            // columns.
            int id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
            String json = cursor.getString(cursor.getColumnIndex(JSON_COLUMN));
            return new DebugDbInfo(id, json);
        }
    };

    private final String tableName;
    private final IdDatabaseGenerator idGenerator; // 用于产生ID
    private JsonDbObjectBuilder<T> objectBuilder; // 读取对象的步骤
    private String selectAllSql;
    private String selectByIdSql;
    private String insertSql;
    private String deleteByIdSql;
    private String deleteAllSql;
    private String maxIdSql;
    private String pagedSelectSql;
    private JsonDbHelperWrapper helper;

    /**
     * Constructing a table runs CREATE TABLE at once, so the wrapper must already hold an open
     * helper; otherwise the call fails inside the wrapper and is only passed to its handler.
     */
    public JsonDbTable(String tableName, Class<T> cls) {
        this.tableName = tableName;
        initSql();
        this.objectBuilder = new JsonDbObjectBuilder<T>(cls);
        this.helper = JsonDbHelperWrapper.instance;
        this.idGenerator = new IdDatabaseGenerator();
        createTable();
    }

    public static String createTableSql(String tableName) {
        // IF NOT EXISTS makes repeated construction for the same name harmless, and INTEGER
        // PRIMARY KEY makes _id the SQLite rowid.
        return String.format("CREATE TABLE If Not Exists %s(%s INTEGER PRIMARY KEY,%s TEXT NOT NULL DEFAULT '')",
                tableName, ID_COLUMN, JSON_COLUMN);
    }

    public static String replaceSql(String tableName) {
        // REPLACE removes any existing row with the same _id before inserting, so inserting a
        // model with a known id also updates it.
        return String.format("REPLACE INTO %s(%s, %s) VALUES (?, ?)", tableName, ID_COLUMN, JSON_COLUMN);
    }

    private void initSql() {
        this.selectAllSql = String.format("SELECT * FROM %s", tableName);
        this.selectByIdSql = String.format("SELECT * FROM %s WHERE %s = ?", tableName, ID_COLUMN);
        this.insertSql = replaceSql(tableName);
        this.deleteByIdSql = String.format("DELETE FROM %s WHERE %s = ?", tableName, ID_COLUMN);
        this.deleteAllSql = String.format("DELETE FROM %s", tableName);
        this.maxIdSql = String.format("SELECT max(%s) FROM %s", ID_COLUMN, tableName);
        // The limit is bound as the first argument and the offset as the second, matching the
        // order queryPage passes them.
        this.pagedSelectSql = String.format("SELECT * FROM %s limit ? offset ?", tableName);
    }

    private void createTable() {
        helper.execute(createTableSql(tableName));
    }

    public void prepare() {
    }

    private void logTable() {
        if (DEBUG) {
            List<DebugDbInfo> dbInfos = helper.query(selectAllSql, null, DEBUG_INFO_BUILDER);
            for (DebugDbInfo info : dbInfos) {
                Log.d(TAG, info.toString());
            }
        }
    }

    public T getById(int id) {
        return helper.queryFirst(this.selectByIdSql, new String[]{String.valueOf(id)}, objectBuilder);
    }

    /**
     * currentItem is a row offset, not a page number. For example, queryPage(20, 10) runs LIMIT 10
     * OFFSET 20 and returns at most rows 21 to 30 in SQLite's default order.
     */
    public List<T> queryPage(int currentItem, int number) {
        return helper.query(this.pagedSelectSql, new String[]{String.valueOf(number), String.valueOf(currentItem)}, objectBuilder);
    }

    public void resetIdCounter() {
        // Seeds the counter with the largest stored id, so the next add gets that value plus one.
        // For example, a maximum of 7 makes the next id 8.
        idGenerator.setLastId(maxId());
    }

    public void insert(T dbModel) {
        helper.executeWithModel(insertSql, dbModel);
        logTable();
    }

    public void insertAll(List<T> dbModels) {
        helper.executeWithModels(insertSql, dbModels);
        logTable();
    }

    int nextId() {
        return idGenerator.nextId();
    }

    public void deleteById(int id) {
        helper.executeWithArgs(deleteByIdSql, new Object[]{id});
        logTable();
    }

    public void add(T dbModel) {
        int id = nextId();
        dbModel.setId(id);
        insert(dbModel);
    }

    public void addAll(List<T> models) {
        // Every id is assigned before writing, so the whole list can go to the database as one
        // transaction.
        for (T model : models) {
            int id = nextId();
            model.setId(id);
        }
        insertAll(models);
    }

    public List<T> queryAll() {
        return helper.query(this.selectAllSql, null, objectBuilder);
    }

    public void deleteAll() {
        this.helper.execute(this.deleteAllSql);
        // The counter goes back to -1, so the next add receives id 0.
        idGenerator.reset();
        logTable();
    }

    public Integer maxId() {
        // Returns null when the query fails or yields no row.
        return this.helper.queryFirst(this.maxIdSql, null, ResultBuilders.intBuilder);
    }

    static public class JsonDbObjectBuilder<T extends JsonDbModel> implements ResultObjectBuilder<T> {

        public final Class<T> type;

        public JsonDbObjectBuilder(Class<T> type) {
            this.type = type;
        }

        @Override
        public T build(Cursor c) throws SQLException {
            T obj = null;
            try {
                int i = c.getColumnIndex(JSON_COLUMN);
                String json = c.getString(i);
                obj = JsonHelper.fromJson(json, type);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return obj;
        }
    }

    static class DebugDbInfo {
        int id;
        String json;

        private DebugDbInfo(int id, String json) {
            this.id = id;
            this.json = json;
        }

        @Override
        public String toString() {
            // Produces text such as 3-{...}, with the id, a dash and the raw JSON.
            return id + "-" + json;
        }
    }
}
