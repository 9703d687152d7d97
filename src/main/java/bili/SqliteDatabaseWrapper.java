/*
 * Adapts an Android SQLiteDatabase to the SQLiteDatabaseWrapper interface, forwarding each call
 * unchanged, so results and exceptions come from the platform class. The constructor rejects null,
 * so no method needs its own null check.
 */
package bili;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqliteDatabaseWrapper implements SQLiteDatabaseWrapper {

    private SQLiteDatabase database;

    public SqliteDatabaseWrapper(SQLiteDatabase database) {
        if (database == null) {
            throw new IllegalArgumentException("SQLiteDatabase cannot be null!");
        }

        this.database = database;
    }

    @Override
    public String getPath() {
        return database.getPath();
    }

    @Override
    public void beginTransaction() {
        // Changes commit at endTransaction only if setTransactionSuccessful was called first;
        // otherwise they roll back.
        database.beginTransaction();
    }

    @Override
    public void execSql(String sql) {
        database.execSQL(sql);
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public boolean enableWal() {
        // Returns false when write-ahead logging cannot be turned on.
        return database.enableWriteAheadLogging();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void execSqlWithArgs(String sql, Object[] args) {
        database.execSQL(sql, args);
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public boolean isReadOnly() {
        return database.isReadOnly();
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public long insertRow(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return database.insert(table, nullColumnHack, values);
    }
}
