/*
 * Stored order record with its callback state. f_id is the row id, and getWhereArgs lists both
 * f_orderId and f_type as matching columns, so a match needs both.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

public class Orders extends DBItem {
    public static DBInfo dbInfo = DBItem.initAutoDBInfo(Orders.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    public String f_orderId;
    public int f_callbackState;
    public int f_gameId;
    public int f_type;

    @Override
    public void setRowId(long rowid) {
        f_id = rowid;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_orderId","f_type"};
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }
}
