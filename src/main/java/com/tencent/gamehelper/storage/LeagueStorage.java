package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.League;

/**
 * Storage for leagues.
 */
public class LeagueStorage extends Storage<League> {

    private static volatile LeagueStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_LEAGUE_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_LEAGUE_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_LEAGUE_MOD;
    }

    public static LeagueStorage getInstance() {
        if (sInstance == null) {
            synchronized (LeagueStorage.class) {
                if (sInstance == null) {
                    sInstance = new LeagueStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return League.dbInfo;
    }

    @Override
    public League getNewItem() {
        return new League();
    }

}
