/*
 * A singleton storage for SuggestItem rows. Through the Storage base class it supplies the event
 * ids sent on add, delete and modify, the table description, and a factory for empty items.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SuggestItem;

public class SuggestStorage extends Storage<SuggestItem>
{
    private static volatile SuggestStorage sInstance;

    /**
     * Lazily created with double-checked locking on a volatile field.
     */
    public static SuggestStorage getInstance()
    {
        if (sInstance == null) {
            synchronized(SuggestStorage.class)
            {
                if (sInstance == null)
                    sInstance = new SuggestStorage();
            }
        }

        return sInstance;
    }

    @Override
    public EventId getAddEventId()
    {
        return EventId.ON_STG_SUGGEST_ADD;
    }

    /**
     * Builds a throwaway item only to read its table description, so each call makes a new object.
     */
    @Override
    public DBItem.DBInfo getDBInfo()
    {
        return new SuggestItem().getDBInfo();
    }

    @Override
    public EventId getDELEventId()
    {
        return EventId.ON_STG_SUGGEST_DEL;
    }

    @Override
    public EventId getMODEventId()
    {
        return EventId.ON_STG_SUGGEST_MOD;
    }

    /**
     * Gives back a new empty item every time, for the base class to fill.
     */
    @Override
    public SuggestItem getNewItem()
    {
        return new SuggestItem();
    }
}
