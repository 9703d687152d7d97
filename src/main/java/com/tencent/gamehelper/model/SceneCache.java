/*
 * Database row that stores a cached byte blob under a string key, together with an int f_zipBody
 * value; rows are matched by f_key and the table schema is derived once from the class fields.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

/**
 * 场景缓存
 */
public class SceneCache extends DBItem {
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;
    public String f_key;
    public byte[] f_sceneCache;
    public int f_zipBody;

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    public long getRowId() {
        return f_Id;
    }

    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    public String[] getWhereArgs() {
        return new String[]{"f_key"};
    }

    public String toString() {
        return "" + new Gson().toJson(this);
    }

    /**
     * dbInfo must be set before CREATE_TABLE reads it; static fields initialize in textual order.
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(SceneCache.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

}
