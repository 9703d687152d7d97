package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * Contact settings keyed by user id, from older versions; upgrades move its rows into ContactProperties.
 */
public class PlatformContactProperties extends DBItem implements Serializable {

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(PlatformContactProperties.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;// 主键
    public long f_userId;
    public long f_belongToUserId;
    public int f_notifyState;
    public int f_notifyUnSound;
    public long f_pushTopTime;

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
        return new String[]{"f_userId", "f_belongToUserId"};
    }
}
