/*
 * Database row for one slide-menu button of one user in one game, holding its name, a red-point
 * time and whether that red point was clicked; rows are matched by game, user and button id.
 * initFromJson builds one from a server entry plus a user id passed by the caller.
 */
package com.tencent.gamehelper.model;

import org.json.JSONObject;

public class SlideMenuItem extends DBItem {
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;

    public long f_gameId;
    public String f_userId;
    public int f_buttonId;
    public String f_name;
    public long f_redTime;
    public boolean f_redPointClicked;

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    public long getRowId() {
        return f_Id;
    }

    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    public String[] getWhereArgs() {
        return new String[]{"f_gameId", "f_userId", "f_buttonId"};
    }

    public static SlideMenuItem initFromJson(JSONObject jsonObject, String userId) {
        SlideMenuItem item = new SlideMenuItem();
        item.f_gameId = jsonObject.optLong("gameId");
        item.f_buttonId = jsonObject.optInt("buttonId");
        item.f_name = jsonObject.optString("name");
        // redTime is read as an int and widened to long. f_redPointClicked is not in the JSON and
        // stays false, and f_Id keeps -1.
        item.f_redTime = jsonObject.optInt("redTime");
        item.f_userId = userId;
        return item;
    }

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(SlideMenuItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);
}
