package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * Per-contact settings of an owning role: notification, online reminder and pin-to-top time. f_properType is the session type.
 */
public class ContactProperties extends DBItem implements Serializable {

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(ContactProperties.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;// 主键
    public long f_roleId;
    public long f_belongToRoleId;
    public int f_properType;
    public int f_notifyState;
    public int f_notifyUnSound;
    public int f_olineAwake;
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
        return new String[]{"f_roleId", "f_belongToRoleId", "f_properType"};
    }
}
