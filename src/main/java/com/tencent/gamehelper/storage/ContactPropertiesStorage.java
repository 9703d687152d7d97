package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.ContactProperties;

/**
 * Storage for per-contact settings. It posts no events.
 */
public class ContactPropertiesStorage extends Storage<ContactProperties> {

    private static volatile ContactPropertiesStorage sInstance;

    public static ContactPropertiesStorage getInstance() {
        if (sInstance == null) {
            synchronized (ContactPropertiesStorage.class) {
                if (sInstance == null) {
                    sInstance = new ContactPropertiesStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return ContactProperties.dbInfo;
    }

    @Override
    public ContactProperties getNewItem() {
        return new ContactProperties();
    }

}
