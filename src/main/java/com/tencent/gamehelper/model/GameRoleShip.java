/*
 * Links a role to the game it belongs to, as a database row matched by role id and game id; an
 * f_type of 0 or 1 marks a self-group link.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

public class GameRoleShip extends DBItem implements Serializable {

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(GameRoleShip.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);
    public int f_belongToGameId;
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    public int f_order;
    public long f_roleId;
    public int f_type;

    public static boolean isSelfGroupShip(int type) {
        return type == 0 || type == 1;
    }

    /**
     * The result always passes isSelfGroupShip: its type is 0 when shouldCreateRole is true and 1
     * otherwise. f_id is left at 0, and the order at its default.
     */
    public static GameRoleShip getSelfGroupShip(int gameId, long roleId, boolean shouldCreateRole) {
        GameRoleShip ship = new GameRoleShip();
        ship.f_roleId = roleId;
        ship.f_belongToGameId = gameId;
        if (shouldCreateRole) {
            ship.f_type = 0;
        } else {
            ship.f_type = 1;
        }
        return ship;
    }

    @Override
    public void setRowId(long id) {
        this.f_id = id;
    }

    @Override
    public long getRowId() {
        return this.f_id;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_roleId", "f_belongToGameId"};
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }
}
