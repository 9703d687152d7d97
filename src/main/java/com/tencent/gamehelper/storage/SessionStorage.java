/*
 * Persists Session rows through the generic Storage base, supplying add, delete and modify event
 * ids, table info read from a fresh Session and new empty items; callers share one lazily created
 * instance.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Session;

public class SessionStorage extends Storage<Session> {

    private static volatile SessionStorage sInstance;

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getAddEventId() {
        return EventId.ON_STG_SESSION_ADD;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getDELEventId() {
        return EventId.ON_STG_SESSION_DEL;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getMODEventId() {
        return EventId.ON_STG_SESSION_MOD;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * one prevents a second instance when first calls race, and volatile publishes the reference
     * safely.
     */
    public static SessionStorage getInstance() {
        if (sInstance == null) {
            synchronized (SessionStorage.class) {
                if (sInstance == null) {
                    sInstance = new SessionStorage();
                }
            }
        }
        return sInstance;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public DBItem.DBInfo getDBInfo() {
        // Builds a throwaway Session on each call only to read its table info.
        return new Session().getDBInfo();
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public Session getNewItem() {
        return new Session();
    }
}
