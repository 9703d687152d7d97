/*
 * Gives out one database manager per user id and opens that user's SQLite database through a
 * helper that recovers from open failures. getInstance caches managers in a concurrent map with
 * double-checked locking. openDatabase must run before getWritableDatabase, since it creates the
 * helper. Each writable handle is wrapped and, for file databases, gets auto_vacuum off and WAL
 * journaling. When an open fails, the helper deletes the file and tries once more; version changes
 * go to the update listener or drop every table.
 */
package bili;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.bible.db.exception.DbCacheExceptionHandler;

import java.util.concurrent.ConcurrentHashMap;

public class SqliteDbManager implements DatabaseOpener {

    /**
     * Managers keyed by user id, shared by all callers.
     */
    private static ConcurrentHashMap<String, SqliteDbManager> instances = new ConcurrentHashMap<>();

    /**
     * 数据库名为null时为内存数据库
     */
    private boolean inMemory;
    /**
     * 对应的帮助类
     */
    private DbOpenHelper helper;

    private SqliteDbManager() {
    }

    /**
     * A null user id gets a new manager that is not cached, on every call.
     */
    public static SqliteDbManager getInstance(String userId) {
        SqliteDbManager sqliteDbManager = instances.get(userId);
        if (sqliteDbManager == null) {
            synchronized (SqliteDbManager.class) {
                // Looked up again under the lock so two threads racing on one id end with a single
                // cached manager.
                sqliteDbManager = instances.get(userId);
                if (sqliteDbManager == null) {
                    sqliteDbManager = new SqliteDbManager();
                    if (userId != null) {
                        instances.put(userId, sqliteDbManager);
                    }
                }
            }
        }
        return sqliteDbManager;
    }

    @Override
    public void openDatabase(Context context, String dbName, int dbVersion, EntityManager.UpdateListener callback) {
        // Only the first call builds the helper; later calls keep its name and version but still
        // reset inMemory.
        if (helper == null) {
            helper = new DbOpenHelper(context, dbName, null, dbVersion, callback);
        }

        inMemory = dbName == null;
    }

    @Override
    public SQLiteDatabaseWrapper getWritableDatabase() {
        // The helper returns null instead of throwing when both open attempts fail.
        SQLiteDatabase database = helper.getWritableDatabase();
        if (database == null) {
            return null;
        }
        SqliteDatabaseWrapper wrapper = new SqliteDatabaseWrapper(database);
        applyPragmas(wrapper);

        return wrapper;
    }


    private void applyPragmas(SQLiteDatabaseWrapper db) {
        if (db == null || inMemory) {
            return;
        }

        // Setting auto_vacuum to 0 turns automatic vacuuming off.
        db.execSql("pragma auto_vacuum = 0 ");
        db.enableWal();

        // 开启WAL优化数据库IO性能
        Cursor cursor = db.rawQuery("pragma journal_mode=\"WAL\"", null);
        if (cursor != null) {
            cursor.close();
        }
    }

    public static class DbOpenHelper extends SQLiteOpenHelper {

        private final Context context;
        private EntityManager.UpdateListener callback;

        private final String dbName;

        public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, EntityManager.UpdateListener callback) {
            super(context, name, factory, version);
            this.dbName = name;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        private static void dropAllTables(SQLiteDatabase db) {
            if (db != null) {
                Cursor cursor = null;
                try {
                    // Lists every table in the database schema.
                    cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table'", null);
                    if (cursor != null) {
                        String tableName;
                        while (cursor.moveToNext()) {
                            // Each table has its own try, so one failed drop does not stop the
                            // rest.
                            try {
                                tableName = cursor.getString(0);
                                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                                CacheCleaner.clean(tableName);
                            } catch (Throwable e) {
                                DelegatingLogger.errorWithTrace("DBHelper", e.getMessage(), e);
                            }
                        }
                    }
                } finally {
                    CloseUtils.close(cursor);
                }
            }
        }

        /**
         * Failures inside the exception handler are swallowed so reporting never throws.
         */
        private static void reportError(Throwable throwable) {
            try {
                DbCacheExceptionHandler.getInstance().handleException(throwable);
            } catch (Throwable e) {
            }
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            // Locking the helper keeps concurrent opens from racing the delete-and-retry.
            synchronized (this) {
                SQLiteDatabase database = null;
                try {
                    database = super.getWritableDatabase();
                } catch (Throwable e) {
                    // Any open failure deletes the whole database file, data included, before one
                    // retry.
                    deleteDatabaseFile();
                    try {
                        database = super.getWritableDatabase();
                    } catch (Throwable t) {
                        // A second failure is reported and null is returned.
                        reportError(t);
                    }
                }
                return database;
            }
        }

        public void deleteDatabaseFile() {
            context.deleteDatabase(dbName);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // With a listener, that listener handles the downgrade through a wrapper; without one,
            // every table is dropped and onCreate recreates none.
            if (callback != null) {
                callback.onDowngrade(new SqliteDatabaseWrapper(db), oldVersion, newVersion);
            } else {
                dropAllTables(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Same rule as onDowngrade: listener if set, otherwise drop all tables.
            if (callback != null) {
                callback.onUpgrade(new SqliteDatabaseWrapper(db), oldVersion, newVersion);
            } else {
                dropAllTables(db);
            }
        }
    }
}
