/*
 * Record marking a feed as read. f_Id is the row id and f_feedId is the matching column. Both
 * factories set f_readed to 1 and differ only in whether they also set f_type.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

public class RecomFeedItem extends DBItem {
    public static DBInfo dbInfo = DBItem.initAutoDBInfo(RecomFeedItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    /**
     * Holds -1 until setRowId stores the row id.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;
    public long f_feedId;
    public long f_readed;
    public long f_type;

    @Override
    public void setRowId(long rowid) {
        f_Id = rowid;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    /**
     * feedItem must not be null. f_type stays 0 in this overload.
     */
    public static RecomFeedItem initFromObject(FeedItem feedItem) {
        RecomFeedItem item = new RecomFeedItem();
        item.f_feedId = feedItem.f_feedId;
        item.f_readed = 1;
        return item;
    }

    public static RecomFeedItem initFromObject(FeedItem feedItem, int type) {
        RecomFeedItem item = new RecomFeedItem();
        item.f_feedId = feedItem.f_feedId;
        item.f_readed = 1;
        item.f_type = type;
        return item;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_feedId"};
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }
}
