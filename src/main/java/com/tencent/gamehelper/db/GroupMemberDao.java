package com.tencent.gamehelper.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes GroupMember rows. Newer databases no longer create the table, so the first use
 * creates it.
 */
public class GroupMemberDao {
    private static volatile GroupMemberDao sInstance;
    private boolean tableChecked;
    private SQLiteDatabase checkedDatabase;

    public static GroupMemberDao getInstance() {
        if (sInstance == null) {
            synchronized (GroupMemberDao.class) {
                if (sInstance == null) {
                    sInstance = new GroupMemberDao();
                }
            }
        }
        return sInstance;
    }

    private synchronized SQLiteDatabase getDatabase() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        if (db != null && (!tableChecked || db != checkedDatabase)) {
            db.execSQL(GroupMember.CREATE_TABLE);
            tableChecked = true;
            checkedDatabase = db;
        }
        return db;
    }

    public List<GroupMember> query(String selection, String[] selectionArgs) {
        return queryWithOrder(selection, selectionArgs, null, null);
    }

    public List<GroupMember> queryWithOrder(String selection, String[] selectionArgs, String orderBy, String limit) {
        List<GroupMember> list = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(GroupMember.dbInfo.tableName, null, selection, selectionArgs, null, null, orderBy, limit);
            while (cursor.moveToNext()) {
                GroupMember member = new GroupMember();
                member.convertFrom(cursor);
                list.add(member);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Updates the member's row (same group and role) or inserts one; true when a row was written.
     */
    public boolean save(GroupMember member, SQLiteDatabase db) {
        db = db != null ? db : getDatabase();
        ContentValues values = member.getContentValues();
        int count = db.update(GroupMember.dbInfo.tableName, values, member.getWhereSql(), member.getWhereArgsValue());
        if (count > 0) {
            return true;
        }
        long rowId = db.insert(GroupMember.dbInfo.tableName, null, values);
        if (rowId > 0) {
            member.setRowId(rowId);
            return true;
        }
        return false;
    }

    public void saveAll(List<GroupMember> members) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (GroupMember member : members) {
                save(member, db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the values over the row of the same group and role; true when such a row exists.
     */
    public boolean updateValues(ContentValues values) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        values.remove("f_id");
        return db.update(GroupMember.dbInfo.tableName, values, "f_belongToGroupId = ? AND f_roleId = ?",
                new String[]{values.getAsString("f_belongToGroupId"), values.getAsString("f_roleId")}) > 0;
    }

    public void deleteAll(List<GroupMember> members) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (GroupMember member : members) {
                db.delete(GroupMember.dbInfo.tableName, "f_id = ?", new String[]{String.valueOf(member.getRowId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
