/*
 * Persists SnsFriendShip rows through the generic Storage base, supplying add, delete and modify
 * event ids, the static table info from SnsFriendShip and new empty items; callers share one
 * lazily created instance.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SnsFriendShip;

public class SnsFriendShipStorage extends Storage<SnsFriendShip> {

    private static volatile SnsFriendShipStorage sInstance;

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getAddEventId() {
        return EventId.ON_STG_SNSFRIENDSHIP_ADD;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getDELEventId() {
        return EventId.ON_STG_SNSFRIENDSHIP_DEL;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getMODEventId() {
        return EventId.ON_STG_SNSFRIENDSHIP_MOD;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * one prevents a second instance when first calls race, and volatile publishes the reference
     * safely.
     */
    public static SnsFriendShipStorage getInstance() {
        if (sInstance == null) {
            synchronized (SnsFriendShipStorage.class) {
                if (sInstance == null) {
                    sInstance = new SnsFriendShipStorage();
                }
            }
        }
        return sInstance;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public DBItem.DBInfo getDBInfo() {
        // Uses the static table info on SnsFriendShip directly, so no item is built to obtain it.
        return SnsFriendShip.dbInfo;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public SnsFriendShip getNewItem() {
        return new SnsFriendShip();
    }
}
