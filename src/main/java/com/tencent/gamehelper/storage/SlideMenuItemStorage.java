/*
 * Persists SlideMenuItem rows through the generic Storage base, supplying add, delete and modify
 * event ids, the static table info and new empty items. It can also list the menu items for one
 * user and game. Callers share one lazily created instance.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SlideMenuItem;

import java.util.List;

public class SlideMenuItemStorage extends Storage<SlideMenuItem> {

    private static volatile SlideMenuItemStorage sInstance;

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getAddEventId() {
        return EventId.ON_SLIDE_MENU_ITEM_ADD;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getDELEventId() {
        return EventId.ON_SLIDE_MENU_ITEM_DEL;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getMODEventId() {
        return EventId.ON_SLIDE_MENU_ITEM_MOD;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * one prevents a second instance when first calls race, and volatile publishes the reference
     * safely.
     */
    public static SlideMenuItemStorage getInstance() {
        if (sInstance == null) {
            synchronized (SlideMenuItemStorage.class) {
                if (sInstance == null) {
                    sInstance = new SlideMenuItemStorage();
                }
            }
        }
        return sInstance;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public DBItem.DBInfo getDBInfo() {
        return SlideMenuItem.dbInfo;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public SlideMenuItem getNewItem() {
        return new SlideMenuItem();
    }

    /**
     * Queries through getInstance rather than this object. Both values are bound as strings built
     * by concatenation, so a null userId matches the text null and the long gameId is compared as
     * decimal text.
     */
    public List<SlideMenuItem> getSlideMenuListByUserId(String userId, long gameId) {
        return getInstance().getSelectItemList("f_userId = ? AND f_gameId = ?", new String[]{"" + userId, "" + gameId});
    }
}
