package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.CircleHotFeedItem;

/**
 * Storage for the hot feeds of circles.
 */
public class CircleHotFeedStorage extends Storage<CircleHotFeedItem> {

    private static volatile CircleHotFeedStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_CIRCLE_HOT_FEED_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_CIRCLE_HOT_FEED_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_CIRCLE_HOT_FEED_MOD;
    }

    public static CircleHotFeedStorage getInstance() {
        if (sInstance == null) {
            synchronized (CircleHotFeedStorage.class) {
                if (sInstance == null) {
                    sInstance = new CircleHotFeedStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return CircleHotFeedItem.dbInfo;
    }

    @Override
    public CircleHotFeedItem getNewItem() {
        return new CircleHotFeedItem();
    }

}
