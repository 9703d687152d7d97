/*
 * Persists RoleCard rows through the generic Storage base, supplying add, delete and modify event
 * ids, table info read from a fresh RoleCard, and new empty items; one shared instance comes from
 * getInstance.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleCard;

public class RoleCardStorage extends Storage<RoleCard> {

    private static volatile RoleCardStorage sInstance;

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getAddEventId() {
        return EventId.ON_STG_ROLE_CARD_ADD;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getDELEventId() {
        return EventId.ON_STG_ROLE_CARD_DEL;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getMODEventId() {
        return EventId.ON_STG_ROLE_CARD_MOD;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing first callers from each creating one. The volatile field makes
     * the published reference visible to every thread.
     */
    public static RoleCardStorage getInstance() {
        if (sInstance == null) {
            synchronized (RoleCardStorage.class) {
                if (sInstance == null) {
                    sInstance = new RoleCardStorage();
                }
            }
        }
        return sInstance;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public DBItem.DBInfo getDBInfo() {
        // Builds a throwaway RoleCard on each call only to read its table info.
        return new RoleCard().getDBInfo();
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public RoleCard getNewItem() {
        return new RoleCard();
    }
}
