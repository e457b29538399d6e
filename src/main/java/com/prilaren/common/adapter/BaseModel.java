package com.prilaren.common.adapter;

import com.prilaren.common.db.json.JsonDbModel;

/**
 * A model that JsonDbManager's tables store.
 */
public class BaseModel extends JsonDbModel {
}
