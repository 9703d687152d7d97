/*
 * Persists RejectedPhone rows through the generic Storage base, supplying the table info, a
 * factory for empty items and the add and delete event ids. One shared, lazily created instance
 * serves all callers, and it can count the phone rejections recorded since the start of today.
 */
package com.tencent.gamehelper.storage;

import bili.TimeUtil;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.notification.RejectedPhone;

import java.util.Date;

public class RejectedPhoneStorage extends Storage<RejectedPhone> {

    private static volatile RejectedPhoneStorage sInstance;

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getAddEventId() {
        return EventId.ON_STG_REJECT_PHONE_ADD;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getDELEventId() {
        return EventId.ON_STG_REJECT_PHONE_DEL;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getMODEventId() {
        // Returns null, so this storage supplies no modify event id, unlike add and delete.
        return null;
    }

    /**
     * Creates the shared instance on the first call; the class lock is held while checking and
     * assigning, so concurrent first callers all receive the same object.
     */
    public static synchronized RejectedPhoneStorage getInstance() {
        RejectedPhoneStorage rejectedPhoneStorage;
        synchronized (RejectedPhoneStorage.class) {
            if (sInstance == null) {
                sInstance = new RejectedPhoneStorage();
            }
            rejectedPhoneStorage = sInstance;
        }
        return rejectedPhoneStorage;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public DBItem.DBInfo getDBInfo() {
        return RejectedPhone.dbInfo;
    }

    /**
     * Counts rows whose f_phone_time is strictly after the day start that TimeUtil gives for the
     * current date; the bound is passed as a string bind argument. The matching rows are loaded
     * and only the list size is returned.
     */
    public int getTodayRejectPhoneCount() {
        return getSelectItemList("f_phone_time > ?", new String[]{"" + TimeUtil.getDayStartTime(new Date())}).size();
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public RejectedPhone getNewItem() {
        return new RejectedPhone();
    }
}
