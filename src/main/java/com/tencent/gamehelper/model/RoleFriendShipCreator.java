/*
 * Converts a GameRoleShip into a RoleFriendShip owned by belongToRoleId, copying the role id and
 * order; source type 0 becomes 7 and any other type becomes 8, and RoleFriendShip.isSelfGroup
 * accepts both.
 */
package com.tencent.gamehelper.model;

public class RoleFriendShipCreator {
    public static RoleFriendShip toRoleFriendShip(GameRoleShip gameRoleShip, long belongToRoleId) {
        RoleFriendShip roleFriendShip = new RoleFriendShip();
        roleFriendShip.f_belongToRoleId = belongToRoleId;
        roleFriendShip.f_roleId = gameRoleShip.f_roleId;
        roleFriendShip.f_order = gameRoleShip.f_order;
        //0 自己，其他为好友
        if (0 == gameRoleShip.f_type) {
            roleFriendShip.f_type = 7;
        } else {
            roleFriendShip.f_type = 8;
        }

        return roleFriendShip;
    }
}
