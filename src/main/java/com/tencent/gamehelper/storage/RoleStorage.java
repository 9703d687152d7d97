/*
 * Persists Role rows through the generic Storage base, supplying add, delete and modify event ids,
 * table info read from a fresh Role and new empty items. The add and update overrides forward
 * unchanged to the base class. One shared instance comes from lazily initialized getInstance.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Role;

import java.util.List;

public class RoleStorage extends Storage<Role> {

    private static volatile RoleStorage sInstance;

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getAddEventId() {
        return EventId.ON_STG_ROLE_ADD;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getDELEventId() {
        return EventId.ON_STG_ROLE_DEL;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getMODEventId() {
        return EventId.ON_STG_ROLE_MOD;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * one prevents a second instance when first calls race, and volatile publishes the reference
     * safely.
     */
    public static RoleStorage getInstance() {
        if (sInstance == null) {
            synchronized (RoleStorage.class) {
                if (sInstance == null) {
                    sInstance = new RoleStorage();
                }
            }
        }
        return sInstance;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public DBItem.DBInfo getDBInfo() {
        // Builds a throwaway Role on each call only to read its table info.
        return new Role().getDBInfo();
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public boolean addOrUpdate(Role role) {
        return super.addOrUpdate(role);
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public boolean addOrUpdate(Role role, boolean flag) {
        return super.addOrUpdate(role, flag);
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public void addOrUpdateList(List<Role> list) {
        super.addOrUpdateList(list);
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public long add(Role role) {
        return super.add(role);
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public int addList(List<Role> list) {
        return super.addList(list);
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public Role getNewItem() {
        return new Role();
    }
}
