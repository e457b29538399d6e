package com.prilaren.common.db;

import android.database.Cursor;
import android.database.SQLException;

/**
 * Reads one object from the cursor's current row.
 */
public interface ResultObjectBuilder<T> {
    /**
     * ResultBuilders.intBuilder is an example; it reads the first column as an int.
     */
    T build(Cursor cursor) throws SQLException;
}
