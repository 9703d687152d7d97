package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.ColumnInfo;

import java.util.List;

/**
 * Storage for the information columns of each game and whether the user subscribed them.
 */
public class ColumnInfoStorage extends Storage<ColumnInfo> {

    private static volatile ColumnInfoStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_COLUMNINFO_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_COLUMNINFO_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_COLUMNINFO_MOD;
    }

    public static ColumnInfoStorage getInstance() {
        if (sInstance == null) {
            synchronized (ColumnInfoStorage.class) {
                if (sInstance == null) {
                    sInstance = new ColumnInfoStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return ColumnInfo.dbInfo;
    }

    @Override
    public ColumnInfo getNewItem() {
        return new ColumnInfo();
    }

    public ColumnInfo getColumnInfoByColumnId(long columnId) {
        List<ColumnInfo> list = getSelectItemList("f_columnId = ?", new String[]{String.valueOf(columnId)});
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * The game's stored subscribed columns: the subscribed list's refresh drops those the server
     * no longer lists, and keeps the unsubscribed page stored beside them.
     */
    public List<ColumnInfo> getColumnListByGameId(int gameId) {
        return getSelectItemList("f_gameId = ? AND f_isSubscribed = 1", new String[]{String.valueOf(gameId)});
    }

    /**
     * The game's subscribed columns in the order the game shows them.
     */
    public List<ColumnInfo> getColumnListByGameIdOrder(int gameId) {
        return getSelectItemList("f_gameId = ? AND f_isSubscribed = 1", new String[]{String.valueOf(gameId)}, "f_order ASC", null);
    }

    public List<ColumnInfo> getUnSubscribedColumnListByGameIdOrder(int gameId) {
        return getSelectItemList("f_gameId = ? AND f_isSubscribed = 0", new String[]{String.valueOf(gameId)}, "f_order ASC", null);
    }
}
