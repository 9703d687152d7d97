package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleRemarkItem;

/**
 * Storage for the remarks given to roles.
 */
public class RoleRemarkStorage extends Storage<RoleRemarkItem> {

    private static volatile RoleRemarkStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_ROLE_REMARK_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_ROLE_REMARK_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_ROLE_REMARK_MOD;
    }

    public static RoleRemarkStorage getInstance() {
        if (sInstance == null) {
            synchronized (RoleRemarkStorage.class) {
                if (sInstance == null) {
                    sInstance = new RoleRemarkStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return RoleRemarkItem.dbInfo;
    }

    @Override
    public RoleRemarkItem getNewItem() {
        return new RoleRemarkItem();
    }

}
