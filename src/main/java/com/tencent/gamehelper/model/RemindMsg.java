/*
 * Reminder message row stored through DBItem. The static block builds the table description from
 * this class's fields and its CREATE TABLE SQL once, when the class loads, and getDBInfo returns
 * that shared description. f_id is the primary key and is exposed as the row id.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class RemindMsg extends DBItem implements Serializable{

    private static final long serialVersionUID = 8480077083753677388L;

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(RemindMsg.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;// 主键
    public long f_svrId;// 消息ID
    public int f_gameId;//卡片属于的游戏id
    public String f_messageType;//卡片消息类型
    public String f_message;
    public String f_json;
    public String f_remindType;
    public int f_read;
    public String f_singleEvent;
    public String f_combineEvent;
    public String f_cotent;
    public String f_group;

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        this.f_id = rowId;
    }

    /**
     * Returns column names, not values; here the single column is f_svrId.
     */
    @Override
    public String[] getWhereArgs() {
        return new String[] { "f_svrId" };
    }


    /**
     * Returns the Gson JSON text of this object, built with a new Gson on every call.
     */
    @Override
    public String toString() {
        StringBuffer str = new StringBuffer();
        Gson gson = new Gson();
        str.append("").append(gson.toJson(this));
        return str.toString();
    }
}
