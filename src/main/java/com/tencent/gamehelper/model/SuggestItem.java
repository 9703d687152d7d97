/*
 * Database row for one suggestion in a game, built from JSON by initFromJson and matched on game
 * id plus suggestion id. updateParams copies the display settings from a newer item while leaving
 * identity and save time alone.
 */
package com.tencent.gamehelper.model;

import bili.MiscUtils;

import org.json.JSONObject;

public class SuggestItem extends DBItem {
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id; // 表主键

    public long f_suggestId; // 建议ID
    public int f_gameId; // 游戏ID
    public int f_type; // 类型
    public long f_closeTime; // 关闭时间
    public int f_showClose; // 是否显示关闭按钮
    public long f_saveTime; // 保存时间

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    /**
     * Always 0, and setRowId ignores its argument, so f_id is not set through these methods.
     */
    public long getRowId() {
        return 0;
    }

    public void setRowId(long rowId) {

    }

    public String[] getWhereArgs() {
        return new String[]{"f_gameId", "f_suggestId"};
    }

    public static SuggestItem initFromJson(JSONObject jsonObject) {
        SuggestItem item = new SuggestItem();
        // The id and close time go through MiscUtils.getLong and the rest through optInt;
        // f_saveTime is not in the payload and stays 0.
        item.f_suggestId = MiscUtils.getLong(jsonObject, "id");
        item.f_gameId = jsonObject.optInt("gameId");
        item.f_type = jsonObject.optInt("type");
        item.f_closeTime = MiscUtils.getLong(jsonObject, "closeTime");
        item.f_showClose = jsonObject.optInt("isShowClose");
        return item;
    }

    /**
     * Copies only close time, type and the close-button flag; this item's f_id, f_suggestId,
     * f_gameId and f_saveTime keep their values.
     */
    public void updateParams(SuggestItem item) {
        this.f_closeTime = item.f_closeTime;
        this.f_type = item.f_type;
        this.f_showClose = item.f_showClose;
    }

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(SuggestItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);
}
