package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.FeedItem;

/**
 * Storage for moments (feeds).
 */
public class FeedStorage extends Storage<FeedItem> {

    private static volatile FeedStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_FEED_ITEM_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_FEED_ITEM_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_FEED_ITEM_MOD;
    }

    public static FeedStorage getInstance() {
        if (sInstance == null) {
            synchronized (FeedStorage.class) {
                if (sInstance == null) {
                    sInstance = new FeedStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return FeedItem.dbInfo;
    }

    @Override
    public FeedItem getNewItem() {
        return new FeedItem();
    }

}
