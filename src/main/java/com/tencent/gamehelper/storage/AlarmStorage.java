package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.AlarmItem;

import java.util.List;

/**
 * Storage for the reminders the user set, e.g. for matches.
 */
public class AlarmStorage extends Storage<AlarmItem> {

    private static volatile AlarmStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_ALARM_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_ALARM_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_ALARM_MOD;
    }

    public static AlarmStorage getInstance() {
        if (sInstance == null) {
            synchronized (AlarmStorage.class) {
                if (sInstance == null) {
                    sInstance = new AlarmStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return AlarmItem.dbInfo;
    }

    @Override
    public AlarmItem getNewItem() {
        return new AlarmItem();
    }

    /**
     * The reminder set for the item linkId of the given type, or null.
     */
    public AlarmItem getAlarmItem(int alarmType, long linkId) {
        List<AlarmItem> list = getSelectItemList("f_alarmType = ? AND f_linkId = ?",
                new String[]{String.valueOf(alarmType), String.valueOf(linkId)});
        return list.size() > 0 ? list.get(0) : null;
    }
}
