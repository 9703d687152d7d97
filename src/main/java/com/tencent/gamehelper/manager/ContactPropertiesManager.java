package com.tencent.gamehelper.manager;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;

import java.util.List;

/**
 * A role's settings for one contact and kind of chat (notifications, sound, pinning).
 */
public class ContactPropertiesManager {
    private static volatile ContactPropertiesManager sInstance;

    public static ContactPropertiesManager getInstance() {
        if (null == sInstance) {
            synchronized (ContactPropertiesManager.class) {
                if (null == sInstance) {
                    sInstance = new ContactPropertiesManager();
                }
            }
        }
        return sInstance;
    }

    /** The settings, or null while the role has set none for the contact and kind. */
    @Nullable
    public ContactProperties getContactProperties(long roleId, long belongToRoleId, int properType) {
        List<ContactProperties> list = ContactPropertiesStorage.getInstance().getSelectItemList(
                "f_roleId = ? AND f_belongToRoleId = ? AND f_properType = ?",
                new String[]{"" + roleId, "" + belongToRoleId, "" + properType});
        return list != null && list.size() > 0 ? list.get(0) : null;
    }
}
