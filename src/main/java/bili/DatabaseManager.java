package bili;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One entity database: opened once per name, version and key, it makes the table of each class
 * the first time a DAO for it is asked for, and tells the table listener when the class's
 * UpgradeInfo version (or a column type's) differs from the one the table was made with.
 */
public class DatabaseManager {

    private static final int DATABASE_VERSION = 1;

    private static final ConcurrentHashMap<String, DatabaseManager> managers =
            new ConcurrentHashMap<>();

    private final Context context;

    private final String databaseKey;

    private final DatabaseOpener opener;

    private DatabaseManager(Context context, String databaseKey, DatabaseOpener opener) {
        this.context = context;
        this.databaseKey = databaseKey;
        this.opener = opener;
    }

    /**
     * Each version has a database of its own (the file name ends with it); a null name keeps the
     * database in memory. The platform's SQLite has no cipher, so a key only gives the database a
     * file of its own, apart from the plain one of the same name.
     */
    public static DatabaseManager create(Context context, String version, String name, String key,
                                         EntityManager.UpdateListener listener) {
        String fileName = null;
        if (name != null) {
            fileName = name;
            if (!TextUtils.isEmpty(version)) {
                fileName += "_" + version;
            }
            if (!TextUtils.isEmpty(key)) {
                fileName += "_" + key.substring(0, Math.min(16, key.length()));
            }
            fileName += ".db";
        }
        String databaseKey = fileName != null ? fileName : ":memory:" + version;

        synchronized (managers) {
            DatabaseManager manager = managers.get(databaseKey);
            if (manager == null) {
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
                DatabaseOpener opener = fileName != null
                        ? SqliteDbManager.getInstance(fileName) : new DatabaseHelper();
                opener.openDatabase(appContext, fileName, DATABASE_VERSION, listener);
                manager = new DatabaseManager(appContext, databaseKey, opener);
                managers.put(databaseKey, manager);
            }
            return manager;
        }
    }

    /**
     * The DAO of the class in the named table (null: the class's own table name). A null class
     * loader reads values back with the class's loader.
     */
    public <T> EntityManager<T> getDao(Class<T> entityClass, String tableName,
                                       ClassLoader classLoader,
                                       EntityManager.TableListener listener) {
        String table = EntityTableUtils.getTableName(entityClass, tableName);
        synchronized (this) {
            if (!CacheCleaner.isPrepared(databaseKey, table)) {
                prepareTable(entityClass, table, listener);
                CacheCleaner.markPrepared(databaseKey, table);
            }
        }
        return new EntityManager<>(opener, entityClass, table,
                classLoader != null ? classLoader : entityClass.getClassLoader());
    }

    private void prepareTable(Class<?> cls, String table, EntityManager.TableListener listener) {
        SQLiteDatabaseWrapper database = opener.getWritableDatabase();
        SharedPreferences sp = context.getSharedPreferences("bible_db_" + databaseKey,
                Context.MODE_PRIVATE);
        int version = EntityTableUtils.getTableVersion(cls);
        int oldVersion = sp.getInt(table, -1);
        boolean columnsChanged = EntityTableUtils.checkVersionChanged(table, sp,
                EntityTableUtils.getColumns(cls));

        if (listener != null && oldVersion >= 0 && tableExists(database, table)) {
            if (version < oldVersion) {
                listener.onTableDowngrade(database, cls, table, oldVersion, version);
            } else if (version > oldVersion || columnsChanged) {
                listener.onTableUpgrade(database, cls, table, oldVersion, version);
            }
        }

        database.execSql(EntityManager.createTableSql(cls, table));
        sp.edit().putInt(table, version).apply();
    }

    private static boolean tableExists(SQLiteDatabaseWrapper database, String table) {
        Cursor cursor = database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
