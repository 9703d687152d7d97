package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.OfficialAccountsItem;

/**
 * Storage for official accounts.
 */
public class OfficialAccountsStorage extends Storage<OfficialAccountsItem> {

    private static volatile OfficialAccountsStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_OFFICIAL_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_OFFICIAL_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_OFFICIAL_MOD;
    }

    public static OfficialAccountsStorage getInstance() {
        if (sInstance == null) {
            synchronized (OfficialAccountsStorage.class) {
                if (sInstance == null) {
                    sInstance = new OfficialAccountsStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return OfficialAccountsItem.dbInfo;
    }

    @Override
    public OfficialAccountsItem getNewItem() {
        return new OfficialAccountsItem();
    }

}
