/*
 * Stores one recommended feed id as a database row, together with the time it was saved and a feed
 * type flag. initFromObject builds the row from a FeedItem.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

/**
 * 推荐列表
 */
public class CircleHotFeedItem extends DBItem {

    /**
     * Stays -1 until a row id is set through setRowId.
     */
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    //动态ID
    public long f_feedId;
    //保存到数据库的时间
    public long f_saveTime;
    public long f_feedtype;

    /**
     * Only type 3 sets f_feedtype to 1; any other type leaves it 0. A null savetime fails when it
     * is unboxed into f_saveTime.
     */
    public static CircleHotFeedItem initFromObject(FeedItem item, Long savetime, int type) {
        CircleHotFeedItem circleHotFeedItem = new CircleHotFeedItem();
        circleHotFeedItem.f_feedId = item.f_feedId;
        circleHotFeedItem.f_saveTime = savetime;
        if (type == 3) {
            circleHotFeedItem.f_feedtype = 1;
        }
        return circleHotFeedItem;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }


    public static DBInfo dbInfo;
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo = DBItem.initAutoDBInfo(CircleHotFeedItem.class));

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String toString() {
        // Gson serializes every field, so this output is JSON rather than a short summary.
        String str = "";
        Gson gson = new Gson();
        str += gson.toJson(this);
        return str;
    }

    @Override
    public String[] getWhereArgs() {
        // Rows are keyed by the field name f_feedId.
        return new String[]{"f_feedId"};
    }
}
