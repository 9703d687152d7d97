/*
 * Stored row for an official account. initFromJson fills it from server JSON for a caller-given
 * game, and DBItem persists it with f_id as the row id and f_accountId as the matching column.
 * toString serializes the whole object with Gson.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

import org.json.JSONObject;

public class OfficialAccountsItem extends DBItem {
    public static DBInfo dbInfo = DBItem.initAutoDBInfo(OfficialAccountsItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    public int f_accountId;

    public int f_type;
    /**
     * 游戏id
     */
    public int f_gameId;

    public String f_name;
    /**
     * 头像
     */
    public String f_icon;
    /**
     * 是否关注了这个号
     */
    public int f_follow;

    /**
     * Not set by initFromJson. The JSON key settings goes into f_hassetting as an int instead.
     */
    public String f_settings;

    /**
     * 菜单列表
     */
    public String f_menus;

    /**
     * 公告
     */
    public String f_notice;
    /**
     * 欢迎词
     */
    public String f_welcome;

    public int f_hassetting;

    @Override
    public void setRowId(long rowid) {
        f_id = rowid;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_accountId"};
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }

    /**
     * Returns null for null JSON. The game id comes from the caller, not the JSON. Missing keys
     * give 0 or an empty string through optInt and optString, and f_id stays 0 until setRowId.
     */
    public static OfficialAccountsItem initFromJson(JSONObject json, int gameId) {
        if (json == null) {
            return null;
        }
        OfficialAccountsItem item = new OfficialAccountsItem();
        item.f_accountId = json.optInt("accountId");
        item.f_gameId = gameId;
        item.f_name = json.optString("name");
        item.f_icon = json.optString("icon");
        item.f_follow = json.optInt("follow");
        // optString returns the text form of any non-string value, so a menus array is stored as
        // its JSON text.
        item.f_menus = json.optString("menus");
        item.f_notice = json.optString("notice");
        item.f_welcome = json.optString("welcome");
        item.f_hassetting = json.optInt("settings");
        item.f_type = json.optInt("type");
        return item;
    }
}
