package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Contact;

/**
 * Storage for the contacts (roles and groups) of the account. Add, delete and modify each publish their own event id.
 */
public class ContactStorage extends Storage<Contact> {

    private static volatile ContactStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_CONTACT_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_CONTACT_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_CONTACT_MOD;
    }

    public static ContactStorage getInstance() {
        if (sInstance == null) {
            synchronized (ContactStorage.class) {
                if (sInstance == null) {
                    sInstance = new ContactStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return Contact.dbInfo;
    }

    @Override
    public Contact getNewItem() {
        return new Contact();
    }

}
