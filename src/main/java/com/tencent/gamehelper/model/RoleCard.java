package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * Cached role card of one role in one game: the server's whole reply (f_jsonData) and the extra data fetched with it.
 */
public class RoleCard extends DBItem implements Serializable {

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(RoleCard.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;// 主键
    public long f_roleId;
    public int f_gameId;
    public String f_jsonData;
    public String f_extraData;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        this.f_id = rowId;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_roleId", "f_gameId"};
    }
}
