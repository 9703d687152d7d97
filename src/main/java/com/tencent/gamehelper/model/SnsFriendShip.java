package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * Links a role to the social account (openId) whose friend it is; f_order is its place in the server's list.
 */
public class SnsFriendShip extends DBItem implements Serializable {

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(SnsFriendShip.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;// 主键
    public String f_openId;
    public long f_roleId;
    public String f_snsName;
    public int f_order;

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
        return new String[]{"f_openId", "f_roleId"};
    }
}
