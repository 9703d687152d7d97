/*
 * Base SQLite helper whose wrappers run insert, update and query under the instance lock. Each
 * wrapper turns any exception into a sentinel result instead of throwing. Subclasses supply the
 * schema through onCreate and onUpgrade, and the database opens lazily on first use.
 */
package com.tencent.mna.ztsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDbHelper extends SQLiteOpenHelper {

	public BaseDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * Returns the new row ID, or -1 both when SQLite reports a failed insert and when opening or
	 * inserting throws.
	 */
	public synchronized long insert2(String table, String nullColumnHack, ContentValues contentValues) {
		try {
			return getWritableDatabase().insert(table, nullColumnHack, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;

		}
	}

	/**
	 * Returns the number of rows changed, so 0 means either no match or an exception.
	 */
	public synchronized int update2(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			return getWritableDatabase().update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns null if opening or querying throws, so callers must null-check. The lock covers only
	 * creating the cursor, and the caller must close it.
	 */
	public synchronized Cursor query2(String table, String[] columns,
							   String selection, String[] selectionArgs, String groupBy,
							   String having, String orderBy, String limit) {
		try {
			return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


}
