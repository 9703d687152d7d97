/*
 * Storage base whose add, delete and modify event ids are all null, for subclasses that report no
 * event id for those changes.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.storage.Storage;

public abstract class NoEventStroge<T extends DBItem> extends Storage {

    @Override
    public EventId getAddEventId() {
        return null;
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }
}
