package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.GameItem;

import java.util.List;

/**
 * Storage for the games the app knows, one row per game id.
 */
public class GameStorage extends Storage<GameItem> {

    private static volatile GameStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_GAME_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_GAME_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_GAME_MOD;
    }

    public static GameStorage getInstance() {
        if (sInstance == null) {
            synchronized (GameStorage.class) {
                if (sInstance == null) {
                    sInstance = new GameStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return GameItem.dbInfo;
    }

    @Override
    public GameItem getNewItem() {
        return new GameItem();
    }

    public GameItem getItemByGameId(int gameId) {
        List<GameItem> list = getSelectItemList("f_gameId = ?", new String[]{String.valueOf(gameId)});
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * The games the user picked, in their order.
     */
    public List<GameItem> querySelectGames() {
        return getSelectItemList("f_isSelected = 1", null, "f_order ASC", null);
    }
}
