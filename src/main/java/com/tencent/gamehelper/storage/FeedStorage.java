package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.FeedItem;

/**
 * Storage for moments (feeds). It posts no events of its own: the scenes post the feed events
 * with the one FeedItem (or feed id) that their listeners read.
 */
public class FeedStorage extends Storage<FeedItem> {

    private static volatile FeedStorage sInstance;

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
