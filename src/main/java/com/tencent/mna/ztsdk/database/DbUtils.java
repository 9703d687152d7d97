/*
 * Protected static helpers for subclasses that move values between Cursor rows, ContentValues and
 * a BaseDbHelper.
 */
package com.tencent.mna.ztsdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

public abstract class DbUtils {

	
	/**
	 * getColumnIndex gives -1 for a column absent from the query, and reading that index fails, so
	 * key must be among the queried columns.
	 */
	protected static long getLong(Cursor cur, String key){
		return cur.getLong(cur.getColumnIndex(key));
	}
	
	protected static String getString(Cursor cur, String key){
		return cur.getString(cur.getColumnIndex(key));
	}
	
	protected static int getInt(Cursor cur, String key){
		return cur.getInt(cur.getColumnIndex(key));
	}
	
	/**
	 * Null and empty values are both stored as "" rather than NULL.
	 */
	protected static void putString(ContentValues contentValues, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			contentValues.put(key, value);
		} else {
			contentValues.put(key, "");
		}
	}

	protected static void putInt(ContentValues contentValues, String key, int value) {
		contentValues.put(key, value);
	}

	protected static void putLong(ContentValues contentValues, String key, long value) {
		contentValues.put(key, value);
	}

    /**
     * Locks on DbUtils.class rather than on the helper instance that insert2, update2 and query2
     * synchronize on. A null where clause removes every row, and cnt stays 0 if the delete throws.
     */
    protected static int deleteAll(BaseDbHelper mDbHelper, String table) {
        synchronized (DbUtils.class) {
            int cnt = 0;
            try {
                cnt = mDbHelper.getWritableDatabase().delete(table,
                        null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cnt;
        }
    }
}
