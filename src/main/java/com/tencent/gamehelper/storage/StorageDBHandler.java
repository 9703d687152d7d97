/*
 * Lifecycle hooks for the SQLite database that a subclass implements, plus a helper that adds a
 * column only when a probe query on it fails.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class StorageDBHandler {
    public abstract void onCreate(SQLiteDatabase db);
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    public abstract void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
    public abstract void onOpen(SQLiteDatabase db);

    // 给表名为tableName的表添加字段columnName，字段类型为columnType
    protected boolean addColumnSafe(SQLiteDatabase db,String tableName,String columnName,String columnType) {
        // Returns true when the column was added and false when the probe query succeeded, meaning
        // the column already exists.
        Cursor c = null;
        try {
            // 通过这里的query方法去判断是否已经添加该字段
            c = db.query(tableName, new String[] {columnName}, null, null, null, null, null, null);
        } catch (Exception ex) {
            // Any probe failure leads here; an exception from this ALTER TABLE is not caught and
            // reaches the caller. Example: table t, column x, type INTEGER runs "alter table t add
            // x INTEGER".
            db.execSQL("alter table " + tableName + " add " + columnName + " " + columnType);
            return true;
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
