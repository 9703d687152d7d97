/*
 * Links a role to a group as a database row matched by role id and group id, and defines value
 * equality over its content fields.
 */
package com.tencent.gamehelper.model;

public class GroupMemberShip extends DBItem {

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(GroupMemberShip.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);
    public long f_belongToGroupId;
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    public int f_order;
    public long f_roleId;
    public int f_type;

    @Override
    public long getRowId() {
        return this.f_id;
    }

    @Override
    public void setRowId(long id) {
        this.f_id = id;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_roleId", "f_belongToGroupId"};
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    /**
     * Compares role id, group id, type and order but not the row id f_id, so a stored row and a
     * fresh copy with the same content are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GroupMemberShip that = (GroupMemberShip) o;
        if (this.f_roleId != that.f_roleId || this.f_belongToGroupId != that.f_belongToGroupId || this.f_type != that.f_type || this.f_order != that.f_order) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long roleId = this.f_roleId;
        long groupId = this.f_belongToGroupId;
        // Folds each long into an int by XOR-ing its high and low halves, then combines the four
        // fields equals compares with multiplier 31. Changing these fields while the object is in
        // a hash set breaks lookup.
        return (((((((int) (roleId ^ (roleId >>> 32))) * 31) + ((int) (groupId ^ (groupId >>> 32)))) * 31) + this.f_type) * 31) + this.f_order;
    }
}
