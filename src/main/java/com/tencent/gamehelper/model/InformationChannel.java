package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * Cached channel list (raw JSON) of one information button of a game.
 */
public class InformationChannel extends DBItem implements Serializable {

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(InformationChannel.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;// 主键
    public int f_gameId;
    public int f_buttonId;
    public String f_channelInfo;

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
        return new String[]{"f_gameId", "f_buttonId"};
    }
}
