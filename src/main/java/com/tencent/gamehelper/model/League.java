/*
 * Stores a league row for a game, keeping league info and extra info as plain strings, with a
 * table schema derived from the class by initAutoDBInfo.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

/**
 * 赛事对象实体类
 */
public class League extends DBItem {

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    public long f_leagueId;
    public String f_leagueInfo;
    public int f_gameId;
    public int f_type;

    public String f_info;

    @Override public String toString() {
        return "" + new Gson().toJson(this);
    }

    /**
     * 对应数据库表信息
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(League.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @Override public DBInfo getDBInfo() {
        return dbInfo;
    }

    /**
     * Always 0, and setRowId ignores its argument; getWhereArgs names game id, league id and type
     * instead.
     */
    @Override public long getRowId() {
        return 0;
    }
    @Override public void setRowId(long rowId) {
    }

    @Override public String[] getWhereArgs() {
        return new String[]{ "f_gameId", "f_leagueId", "f_type"};
    }
}
