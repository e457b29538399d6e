/*
 * Shared row builders for queries. intBuilder reads column 0 of the current row as an int, for
 * single-value results.
 */
package com.prilaren.common.db;

import android.database.Cursor;
import android.database.SQLException;

public class ResultBuilders {

    public static final ResultObjectBuilder<Integer> intBuilder = new ResultObjectBuilder<Integer>() {
        @Override
        public Integer build(Cursor cursor) throws SQLException {
            return cursor.getInt(0);
        }
    };
}
