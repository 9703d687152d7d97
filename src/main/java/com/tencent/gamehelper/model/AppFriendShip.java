/*
 * Database row tying a user to the user whose list holds them, with a sort position and a type;
 * f_id is the row id, and rows are matched on f_userId together with f_belongToUserId.
 */
package com.tencent.gamehelper.model;

public class AppFriendShip extends DBItem {

	@DBFieldAnnotation(primaryKey = 1, defValue = "")
	public long f_id;

	public long f_userId;

	public long f_belongToUserId;

	public int f_order; // 排序位置

	public int f_type;

	public static DBInfo dbInfo;

	public static String CREATE_TABLE = getCreateSql(dbInfo = initAutoDBInfo(AppFriendShip.class));

	@Override
	public DBInfo getDBInfo() {
		return dbInfo;
	}

	@Override
	public long getRowId() {
		return f_id;
	}

	@Override
	public String[] getWhereArgs() {
		return new String[] { "f_userId", "f_belongToUserId" };
	}

	@Override
	public void setRowId(long rowId) {
		f_id = rowId;
	}

}
