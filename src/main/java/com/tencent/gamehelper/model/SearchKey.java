/*
 * Database row for a search keyword with its sub-key, game, search time and index positions,
 * matched by f_key.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

public class SearchKey extends  DBItem{
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    public String f_key;
    public String subKey;
    public int f_gameId;
    public long f_searchTime;
    public int keyIndex;
    public int subKeyIndex;
    /**
     * Always 0, and setRowId discards its argument, so f_id is never updated through these two
     * methods.
     */
    public long getRowId() {
        return 0;
    }

    public void setRowId(long id) {

    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    public String[] getWhereArgs() {
        return (new String[] {"f_key"});
    }
    /**
     * dbInfo must precede CREATE_TABLE, which is built from it during static initialization.
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(SearchKey.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    public String toString() {
        return "" + new Gson().toJson(this);
    }
}
