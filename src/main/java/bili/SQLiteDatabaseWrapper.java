package bili;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The database as the entity layer uses it: SQL, queries, inserts and transactions.
 * SqliteDatabaseWrapper hands each call to Android's SQLiteDatabase.
 */
public interface SQLiteDatabaseWrapper {
    String getPath();

    void beginTransaction();

    void execSql(String sql);

    void close();

    boolean enableWal();

    void setTransactionSuccessful();

    void execSqlWithArgs(String sql, Object[] args);

    void endTransaction();

    boolean isReadOnly();

    Cursor rawQuery(String sql, String[] selectionArgs);

    boolean isOpen();

    long insertRow(String table, String nullColumnHack, ContentValues values);
}
