package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Circle;

/**
 * Storage for circles.
 */
public class CircleStorage extends Storage<Circle> {

    private static volatile CircleStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_CIRCLE_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_CIRCLE_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_CIRCLE_MOD;
    }

    public static CircleStorage getInstance() {
        if (sInstance == null) {
            synchronized (CircleStorage.class) {
                if (sInstance == null) {
                    sInstance = new CircleStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return Circle.dbInfo;
    }

    @Override
    public Circle getNewItem() {
        return new Circle();
    }

}
