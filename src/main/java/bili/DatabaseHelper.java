/*
 * Meets the DatabaseOpener contract by wrapping a SQLite database created in openDatabase.
 * getWritableDatabase returns null until openDatabase runs, and each later open replaces the
 * previous wrapper.
 */
package bili;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper implements DatabaseOpener {
    private SqliteDatabaseWrapper database;

    @Override
    public void openDatabase(Context context, String name, int version, EntityManager.UpdateListener listener) {
        // Always an in-memory database; name, version and listener are ignored
        database = new SqliteDatabaseWrapper(SQLiteDatabase.create(null));
    }

    @Override
    public SQLiteDatabaseWrapper getWritableDatabase() {
        return database;
    }
}
