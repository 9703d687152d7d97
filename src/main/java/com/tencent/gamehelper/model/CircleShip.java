/*
 * Stores one relation between a user and a circle as a row. getShip builds the row from a parsed
 * Circle, a user id and a relation type.
 */
package com.tencent.gamehelper.model;

/**
 * 用于关联circle和用户
 */
public class CircleShip extends DBItem {

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;
    //所属用户id
    public long f_belongToUserId;
    //圈子id
    public long f_circleId;
    //关系类型
    public int f_type;
    //活跃度
    public int f_score;

    /**
     * Returns null for a null circle; f_score is left 0.
     */
    public static CircleShip getShip(Circle circle, long userId, int type) {
        if (circle == null) return null;
        CircleShip ship = new CircleShip();
        ship.f_belongToUserId = userId;
        ship.f_circleId = circle.f_circleId;
        ship.f_type = type;
        return ship;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    public static DBInfo dbInfo;
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo = DBItem.initAutoDBInfo(CircleShip.class));

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String[] getWhereArgs() {
        // Names both the circle id and owner id fields, unlike Circle, which names only
        // f_circleId.
        return new String[]{"f_circleId","f_belongToUserId"};
    }
}
