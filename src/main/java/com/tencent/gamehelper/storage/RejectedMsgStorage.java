/*
 * Persists RejectedMessage rows through the generic Storage base, supplying the table info, a
 * factory for empty items and the add and delete event ids. One shared, lazily created instance
 * serves all callers, and it can count the messages rejected since the start of today.
 */
package com.tencent.gamehelper.storage;

import bili.TimeUtil;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.notification.RejectedMessage;

import java.util.Date;

public class RejectedMsgStorage extends Storage<RejectedMessage> {

    private static volatile RejectedMsgStorage sInstance;

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getAddEventId() {
        return EventId.ON_STG_REJECT_MSG_ADD;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getDELEventId() {
        return EventId.ON_STG_REJECT_MSG_DEL;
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
    public static synchronized RejectedMsgStorage getInstance() {
        RejectedMsgStorage rejectedMsgStorage;
        synchronized (RejectedMsgStorage.class) {
            if (sInstance == null) {
                sInstance = new RejectedMsgStorage();
            }
            rejectedMsgStorage = sInstance;
        }
        return rejectedMsgStorage;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public DBItem.DBInfo getDBInfo() {
        return RejectedMessage.dbInfo;
    }

    /**
     * Counts rows whose f_msg_time is strictly after the day start that TimeUtil gives for the
     * current date, so a row stamped exactly at that start is not counted. The rows are loaded as
     * a list and only its size is used.
     */
    public int getTodayRejectMessageCount() {
        return getSelectItemList("f_msg_time > ?", new String[]{"" + TimeUtil.getDayStartTime(new Date())}).size();
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public RejectedMessage getNewItem() {
        return new RejectedMessage();
    }
}
