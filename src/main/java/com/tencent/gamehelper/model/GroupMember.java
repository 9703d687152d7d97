package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * A member role of a group (f_belongToGroupId), with its online flags and place in the list.
 */
public class GroupMember extends DBItem implements Serializable {

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(GroupMember.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;// 主键
    public long f_belongToGroupId;
    public long f_roleId;
    public String f_roleName;
    public String f_roleIcon;
    public String f_stringLevel;
    public String f_roleJob;
    public String f_uin;
    public int f_gameOnline;
    public int f_appOnline;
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
        return new String[]{"f_belongToGroupId", "f_roleId"};
    }
}
