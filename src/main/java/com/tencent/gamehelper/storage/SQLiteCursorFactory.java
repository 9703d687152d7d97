/*
 * Cursor factory for SQLiteDatabase that creates plain SQLiteCursor objects; when debug logging
 * was requested at construction, it first logs each query under the SQL tag.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

public class SQLiteCursorFactory implements SQLiteDatabase.CursorFactory {
    /**
     * Off by default, so the no-argument constructor gives a factory that logs nothing.
     */
    private boolean debugQueries = false;

    public SQLiteCursorFactory() {
    }

    public SQLiteCursorFactory(boolean debugQueries) {
        this.debugQueries = debugQueries;
    }

    @Override // android.database.sqlite.SQLiteDatabase.CursorFactory
    public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        // Logs the query before the cursor is built, for every query created through this factory.
        if (this.debugQueries) {
            Log.d("SQL", query.toString());
        }
        return new SQLiteCursor(driver, editTable, query);
    }
}
