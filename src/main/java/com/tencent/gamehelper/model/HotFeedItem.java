/*
 * Stores a feed id together with a save time as a database row matched by f_feedId; initFromObject
 * builds one from a FeedItem.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

public class HotFeedItem extends DBItem {

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(HotFeedItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;
    public long f_feedId;
    public long f_saveTime;

    @Override
    public long getRowId() {
        return this.f_Id;
    }

    @Override
    public void setRowId(long id) {
        this.f_Id = id;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_feedId"};
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }

    /**
     * Copies only the feed id from feedItem. saveTime is unboxed, so both arguments must be
     * non-null.
     */
    public static HotFeedItem initFromObject(FeedItem feedItem, Long saveTime) {
        HotFeedItem item = new HotFeedItem();
        item.f_feedId = feedItem.f_feedId;
        item.f_saveTime = saveTime.longValue();
        return item;
    }
}
