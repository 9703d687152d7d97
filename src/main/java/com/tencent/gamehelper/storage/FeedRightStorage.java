package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.FeedRightBean;

/**
 * Storage for the user's moment rights.
 */
public class FeedRightStorage extends Storage<FeedRightBean> {

    private static volatile FeedRightStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_FEED_RIGHT_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_FEED_RIGHT_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_FEED_RIGHT_MOD;
    }

    public static FeedRightStorage getInstance() {
        if (sInstance == null) {
            synchronized (FeedRightStorage.class) {
                if (sInstance == null) {
                    sInstance = new FeedRightStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return FeedRightBean.dbInfo;
    }

    @Override
    public FeedRightBean getNewItem() {
        return new FeedRightBean();
    }

}
