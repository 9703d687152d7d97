package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * A reminder set in the calendar (f_alarmId) for an item of some type, e.g. type 1 is a match (f_linkId).
 */
public class AlarmItem extends DBItem implements Serializable {

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(AlarmItem.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;// 主键
    public long f_alarmId;
    public int f_alarmType;
    public long f_linkId;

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
        return new String[]{"f_alarmType", "f_linkId"};
    }
}
