/*
 * Persists recommended feed items through the Storage base class. It supplies feed-specific add,
 * delete and modify event ids, a table description taken from a new RecomFeedItem, and new empty
 * items.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RecomFeedItem;

/**
 * 推荐信息流动态的数据库操作类
 */
public class RecommandFeedStorage extends Storage<RecomFeedItem> {

    /**
     * Built lazily by the double-checked getInstance. It is volatile so that other threads see it
     * only after it is constructed.
     */
    private static volatile RecommandFeedStorage sInstance;

    public static RecommandFeedStorage getInstance() {
        if (sInstance == null) {
            synchronized (RecommandFeedStorage.class) {
                if (sInstance == null) {
                    sInstance = new RecommandFeedStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_RECOMMAND_FEED_ADD;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        // A new RecomFeedItem is created on each call just to read its table description.
        return (new RecomFeedItem()).getDBInfo();
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_RECOMMAND_FEED_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_RECOMMAND_FEED_MOD;
    }

    @Override
    public RecomFeedItem getNewItem() {
        return new RecomFeedItem();
    }
}
