/*
 * Base for objects stored as one row. The id goes into the key column, and the whole object,
 * serialised by JsonHelper, goes into the text column. toDbValues returns the two values in that
 * order.
 */
package com.prilaren.common.db.json;

import com.prilaren.common.json.JsonHelper;

import java.io.IOException;

/**
 * 基于Json的model
 */
public class JsonDbModel {
    protected volatile int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String toJson() throws IOException {
        return JsonHelper.toJson(this);
    }

    public Object[] toDbValues() throws IOException {
        return new Object[]{getId(), toJson()};
    }
}
