package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.UserRemarkItem;

/**
 * Storage for the remarks given to users.
 */
public class UserRemarkStorage extends Storage<UserRemarkItem> {

    private static volatile UserRemarkStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_USER_REMARK_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_USER_REMARK_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_USER_REMARK_MOD;
    }

    public static UserRemarkStorage getInstance() {
        if (sInstance == null) {
            synchronized (UserRemarkStorage.class) {
                if (sInstance == null) {
                    sInstance = new UserRemarkStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return UserRemarkItem.dbInfo;
    }

    @Override
    public UserRemarkItem getNewItem() {
        return new UserRemarkItem();
    }

}
