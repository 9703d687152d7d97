package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.GameRoleShip;

import java.util.List;

/**
 * Storage for the groups each game shows in its contact list.
 */
public class GameRoleShipStorage extends Storage<GameRoleShip> {

    private static volatile GameRoleShipStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_GAMEROLEFRIENDSHIP_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_GAMEROLEFRIENDSHIP_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_GAMEROLEFRIENDSHIP_MOD;
    }

    public static GameRoleShipStorage getInstance() {
        if (sInstance == null) {
            synchronized (GameRoleShipStorage.class) {
                if (sInstance == null) {
                    sInstance = new GameRoleShipStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return GameRoleShip.dbInfo;
    }

    @Override
    public GameRoleShip getNewItem() {
        return new GameRoleShip();
    }

    public GameRoleShip getShip(int gameId, long roleId) {
        List<GameRoleShip> list = getSelectItemList("f_belongToGameId = ? AND f_roleId = ?",
                new String[]{String.valueOf(gameId), String.valueOf(roleId)});
        return list.size() > 0 ? list.get(0) : null;
    }

    public List<GameRoleShip> getShipByGameId(int gameId) {
        return getSelectItemList("f_belongToGameId = ?", new String[]{String.valueOf(gameId)}, "f_order ASC", null);
    }

    public List<GameRoleShip> getShipByRoleId(long roleId) {
        return getSelectItemList("f_roleId = ?", new String[]{String.valueOf(roleId)});
    }

    /**
     * The game's own groups, the ones GameRoleShip.isSelfGroupShip accepts.
     */
    public List<GameRoleShip> getSelfGroupShipByGameId(int gameId) {
        return getSelectItemList("f_belongToGameId = ? AND f_type IN (0, 1)", new String[]{String.valueOf(gameId)}, "f_order ASC", null);
    }
}
