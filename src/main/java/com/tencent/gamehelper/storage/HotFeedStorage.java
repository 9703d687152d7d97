package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.HotFeedItem;

/**
 * Storage for hot feeds.
 */
public class HotFeedStorage extends Storage<HotFeedItem> {

    private static volatile HotFeedStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_HOT_FEED_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_HOT_FEED_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_HOT_FEED_MOD;
    }

    public static HotFeedStorage getInstance() {
        if (sInstance == null) {
            synchronized (HotFeedStorage.class) {
                if (sInstance == null) {
                    sInstance = new HotFeedStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return HotFeedItem.dbInfo;
    }

    @Override
    public HotFeedItem getNewItem() {
        return new HotFeedItem();
    }

}
