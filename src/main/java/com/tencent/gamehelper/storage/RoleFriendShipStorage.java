/*
 * Persists RoleFriendShip rows through the generic Storage base, supplying add, delete and modify
 * event ids, the static table info from RoleFriendShip and new empty items; callers share one
 * lazily created instance.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleFriendShip;

public class RoleFriendShipStorage extends Storage<RoleFriendShip> {

    private static volatile RoleFriendShipStorage sInstance;

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getAddEventId() {
        return EventId.ON_STG_ROLEFRIENDSHIP_ADD;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getDELEventId() {
        return EventId.ON_STG_ROLEFRIENDSHIP_DEL;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getMODEventId() {
        return EventId.ON_STG_ROLEFRIENDSHIP_MOD;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * one prevents a second instance when first calls race, and volatile publishes the reference
     * safely.
     */
    public static RoleFriendShipStorage getInstance() {
        if (sInstance == null) {
            synchronized (RoleFriendShipStorage.class) {
                if (sInstance == null) {
                    sInstance = new RoleFriendShipStorage();
                }
            }
        }
        return sInstance;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public DBItem.DBInfo getDBInfo() {
        // Uses the static table info on RoleFriendShip directly, so no item is built to obtain it.
        return RoleFriendShip.dbInfo;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public RoleFriendShip getNewItem() {
        return new RoleFriendShip();
    }
}
