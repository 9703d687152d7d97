/*
 * Persists per-user moment profile data as MomentPersonalData rows through the Storage base class.
 * It supplies the static MomentPersonalData.dbInfo and dedicated event ids for add, delete and
 * modify. getItemByUserId reads through the inherited getSelectItemList.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.MomentPersonalData;

import java.util.List;

/**
 * 动态个人信息的数据库操作类
 */
public class MomentPersonalStorage extends Storage<MomentPersonalData> {

    /**
     * Built lazily by the double-checked getInstance. It is volatile so that other threads see it
     * only after it is constructed.
     */
    private static volatile MomentPersonalStorage sInstance;

    public static MomentPersonalStorage getInstance() {
        if (sInstance == null) {
            synchronized (MomentPersonalStorage.class) {
                if (sInstance == null) {
                    sInstance = new MomentPersonalStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_MOMENT_PERSONAL_ADD;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return MomentPersonalData.dbInfo;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_MOMENT_PERSONAL_DEL;
    }

    public MomentPersonalData getItemByUserId(long userId) {
        // Returns the first element of the inherited getSelectItemList result for this user id, or
        // null when the list is null or empty.
        List<MomentPersonalData> data = MomentPersonalStorage.getInstance().getSelectItemList("f_userId = ?", new String[]{String.valueOf(userId)});
        if (data != null && data.size() > 0) {
            return data.get(0);
        }
        return null;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_MOMENT_PERSONAL_MOD;
    }

    @Override
    public MomentPersonalData getNewItem() {
        return new MomentPersonalData();
    }
}
