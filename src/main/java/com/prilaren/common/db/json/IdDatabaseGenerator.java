/*
 * Hands out increasing integer ids from an atomic counter that starts at -1, so the first id after
 * construction or reset is 0. setLastId seeds the counter so numbering continues after an existing
 * maximum.
 */
package com.prilaren.common.db.json;

import java.util.concurrent.atomic.AtomicInteger;

// 为每个JsonDbTable提供ID自动增长功能
public class IdDatabaseGenerator {

    static final int NONE = -1;

    private AtomicInteger counter = new AtomicInteger(NONE);

    IdDatabaseGenerator() {
    }

    void reset() {
        setLastId(NONE);
    }

    void setLastId(int id) {
        counter.set(id);
    }

    int nextId() {
        return counter.incrementAndGet();
    }


}
