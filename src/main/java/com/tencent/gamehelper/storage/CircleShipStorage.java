package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.CircleShip;

/**
 * Storage for the circles a user belongs to.
 */
public class CircleShipStorage extends Storage<CircleShip> {

    private static volatile CircleShipStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_CIRCLESHIP_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_CIRCLESHIP_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_CIRCLESHIP_MOD;
    }

    public static CircleShipStorage getInstance() {
        if (sInstance == null) {
            synchronized (CircleShipStorage.class) {
                if (sInstance == null) {
                    sInstance = new CircleShipStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return CircleShip.dbInfo;
    }

    @Override
    public CircleShip getNewItem() {
        return new CircleShip();
    }

}
