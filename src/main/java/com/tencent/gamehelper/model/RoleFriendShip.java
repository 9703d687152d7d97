/*
 * Links a contact role (f_roleId) to the role it belongs to (f_belongToRoleId), with a type code
 * in f_type, stored through DBItem. The static predicates classify type codes, and their overloads
 * that take a ship return false for null. getGroupShipType turns a server group type into such a
 * code, and getGroupShip uses it to build a ship for a contact.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

public class RoleFriendShip extends DBItem implements Serializable{

    private static final long serialVersionUID = -2128252704920223592L;

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(RoleFriendShip.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    public static boolean isChatGroup(RoleFriendShip ship) {
        boolean result = false;
        if (null != ship) {
            result = isChatGroup(ship.f_type);
        }

        return result;
    }

    /**
     * Type 3 counts both as a chat group and as a hall, and 12 both as a chat group and as a
     * sub-hall; codes 2 and 16, which getGroupShipType can return, are not chat groups here.
     */
    public static boolean isChatGroup(int type) {
        return type == 3
                || type == 6
                || type == 9
                || type == 10
                || type == 11
                || type == 12
                || type == 13
                || type == 14
                || type == 15
                || type == 17;
    }

    public static boolean isSmallGroup(int type) {
        return type == 1;
    }

    public static boolean isHall(int type) {
        return type == 3;
    }

    public static boolean isHall(RoleFriendShip ship) {
        boolean result = false;
        if (null != ship && ship.f_type == 3) {
            result = true;
        }

        return result;
    }

    public static boolean isSubHall(int type) {
        return type == 12;
    }

    public static boolean isSubHall(RoleFriendShip ship) {
        return ship != null && ship.f_type == 12;
    }

    public static boolean isSelfGroup(int type) {
        return type == 7 || type == 8;
    }

    public static boolean isSelfGroup(RoleFriendShip ship) {
        boolean result = false;
        if (null == ship) {
            return result;
        }

        result = isSelfGroup(ship.f_type);

        return result;
    }

    public static boolean isPrivateChat(int type) {
        return type == 0
                || type == 4
                || type == 5;
    }

    public static boolean isOpenBlackGroup(RoleFriendShip ship) {
        return ship != null && ship.f_type == 13;
    }

    public static boolean isOpenBlackGroup(int type) {
        return type == 13;
    }

    public static boolean isNearByBattleGroup(int type) {
        return type == 17;
    }

    /**
     * contact must not be null, since its fields are read directly; only the two role ids and the
     * type are set, and the other fields stay zero.
     */
    public static RoleFriendShip getGroupShip(Contact contact, long roleId, boolean isMinOpen) {
        RoleFriendShip groupShip = new RoleFriendShip();
        groupShip.f_roleId = contact.f_roleId;
        groupShip.f_belongToRoleId = roleId;
        groupShip.f_type = getGroupShipType(contact.f_groupType, isMinOpen);
        return groupShip;
    }

    /**
     * Range bounds are exclusive, so 10000, 20000 and 30000 themselves fall through to 1. Inside
     * the open-group range, the codes 21000, 20100, 20101, 20103, 20102 and 22000 map to 9, 11,
     * 13, 17, 14 and 16, and any other value, such as 25000, maps to 3. For 1000, the flag picks 7
     * when true and 8 otherwise.
     */
    public static int getGroupShipType(int groupType, boolean isMinOpen) {
        if (groupType > 10000 && groupType < 20000) {//小群
            return 2;
        } else if (groupType > 20000 && groupType < 30000) {//开放群
            return groupType == 21000 ? 9 :
                    (groupType == 20100 ? 11 :
                            (groupType == 20101 ? 13 :
                                    (groupType == 20103 ? 17 :
                                            (groupType == 20102 ? 14 :
                                                    (groupType == 22000 ? 16 : 3)))));
        } else if (groupType == 1000) {//个人
            return isMinOpen ? 7 : 8;
        } else if (groupType == 30001) {
            return 6;
        } else if (groupType == 30002) {//临时附近对战
            return 15;
        } else {
            return 1;
        }
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;// 主键
    public long f_roleId;//联系人角色ID
    public long f_belongToRoleId;//归属角色ID
    public int f_type;//分组类型
    public int f_belongToType;//归属类型，1是分组
    public int f_order;//排序权重
    public int f_relationType;
    public int f_chatRoomTab;//是否是聊天大厅选项卡分组
    public int f_notDel;//是否不允许删除

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        this.f_id = rowId;
    }

    /**
     * Returns column names, not values: the contact role id and the owning role id.
     */
    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_roleId", "f_belongToRoleId"};
    }
}
