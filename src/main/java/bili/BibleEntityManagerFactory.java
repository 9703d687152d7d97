/*
 * Opens a database through DatabaseManager and hands out a per-entity EntityManager for each
 * table. Static factory methods build a DatabaseConfig. The constructor takes the database name,
 * may add a per-user suffix in debuggable builds and derives a key for encrypted databases. A
 * version change of the whole database drops every table. A table-level version change either
 * rebuilds the table or drops it, depending on the entity's UpgradeInfo. The version provider is
 * static, so every factory opened after it is set shares it.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;

public class BibleEntityManagerFactory {
    private DatabaseManager manager;
    private String databaseName;

    /**
     * Static and shared by all instances. It is read only when createEncrypted builds its config,
     * so it must be set before that call to have any effect.
     */
    private static VersionProvider versionProvider;
    /**
     * When non-null and the app is debuggable, its value is appended to the database name with %d,
     * so it must be an integral value or String.format throws IllegalFormatConversionException.
     */
    private static ValueSupplier userProvider;

    /**
     * Default database listener, installed only when the config brings none of its own. Both an
     * upgrade and a downgrade of the database version drop all tables instead of migrating them.
     */
    private EntityManager.UpdateListener databaseListener = new EntityManager.UpdateListener() {
        @Override
        public void onDowngrade(SQLiteDatabaseWrapper database, int oldVersion,
                                int newVersion) {
            DelegatingLogger.info("BibleEntityManagerFactory",
                    database.getPath() + " onDatabaseDowngrade(" + oldVersion + " --> " + newVersion + ")");
            DatabaseUpgradeHelper.dropAllTables(database);
        }

        @Override
        public void onUpgrade(SQLiteDatabaseWrapper database, int oldVersion, int newVersion) {
            DelegatingLogger.info("BibleEntityManagerFactory",
                    database.getPath() + " onDatabaseUpgrade(" + oldVersion + " --> " + newVersion
                            + ")");
            DatabaseUpgradeHelper.dropAllTables(database);
        }
    };

    private EntityManager.TableListener tableListener = new EntityManager.TableListener() {
        @Override
        public void onTableUpgrade(SQLiteDatabaseWrapper database, Class<?> cls,
                                   String tableName, int oldVersion, int newVersion) {
            DelegatingLogger.info("BibleEntityManagerFactory",
                    "onTableUpgrade(" + oldVersion + " --> " + newVersion + ",tableName:"
                            + tableName
                            + ")");

            // Entities whose UpgradeInfo has upgradeType 2 are handed to
            // EntityManager.rebuildTable. Every other entity simply has its table dropped.
            if (EntityTableUtils.needsRebuild(cls)) {
                EntityManager.rebuildTable(tableName, cls, database);
            } else {
                dropTable(database, tableName);
            }
        }

        @Override
        public void onTableDowngrade(SQLiteDatabaseWrapper database, Class<?> cls,
                                     String tableName, int oldVersion,
                                     int newVersion) {
            DelegatingLogger.info("BibleEntityManagerFactory",
                    "onTableDowngrade(" + oldVersion + " --> " + newVersion + ",tableName:"
                            + tableName + ")");
            dropTable(database, tableName);
        }
    };

    private BibleEntityManagerFactory(Context context, DatabaseConfig config) {
        this.databaseName = config.getName();
        initDatabase(context, config);
    }

    /**
     * Drops one table inside a transaction. A null database or an empty name does nothing, and
     * failures are logged rather than rethrown.
     */
    private static void dropTable(SQLiteDatabaseWrapper database, String tableName) {
        if (database == null || TextUtils.isEmpty(tableName)) {
            return;
        }

        try {
            database.beginTransaction();

            database.execSql("DROP TABLE IF EXISTS " + tableName);

            // Reached only when execSql did not throw, so the transaction is marked successful
            // only in that case; endTransaction runs either way.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            DelegatingLogger.errorWithTrace("BibleEntityManagerFactory",
                    "drop table failed..",
                    e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Falls back to "0" when no provider has been set.
     */
    private static String currentVersion() {
        if (versionProvider != null) {
            return versionProvider.getVersion();
        } else {
            return "0";
        }
    }

    public static BibleEntityManagerFactory createDefault(Context context) {
        return createEncrypted(context, false, null);
    }

    /**
     * Unlike createWithKey, this sets the config version from the static provider. The dbName
     * argument goes to the builder's key, and createDefault passes null for it.
     */
    public static BibleEntityManagerFactory createEncrypted(Context context, boolean encrypted,
                                                            String dbName) {
        String version = currentVersion();

        DatabaseConfig.Builder builder = new DatabaseConfig.Builder();
        builder.setEncrypted(encrypted);
        builder.setKey(dbName);
        builder.setVersion(version);

        return open(context, builder.build());
    }

    public static BibleEntityManagerFactory createSimple(Context context) {
        return createWithKey(context, false, null);
    }

    /**
     * Sets no version on the builder; dbName is passed as the key.
     */
    public static BibleEntityManagerFactory createWithKey(Context context, boolean encrypted,
                                                          String dbName) {
        DatabaseConfig.Builder builder = new DatabaseConfig.Builder();
        builder.setEncrypted(encrypted);
        builder.setKey(dbName);

        return open(context, builder.build());
    }

    public static BibleEntityManagerFactory open(Context context, DatabaseConfig databaseConfig) {
        return new BibleEntityManagerFactory(context, databaseConfig);
    }

    private void initDatabase(Context context, DatabaseConfig config) {
        String dbName = config.getName();
        if (DebugEnvironment.isDebuggable(context)) {
            // Suffix the database name with the provider's id
            if (userProvider != null) {
                // For example, name "app" with provider value 42 becomes "app_42". The key is
                // later derived from this suffixed name.
                dbName = String.format("%s_%d", dbName, userProvider.getValue());
            }
        }

        if (config.getListener() == null) {
            config.setListener(databaseListener);
        }

        // The key is derived from the possibly suffixed name together with the config key;
        // unencrypted databases pass a null key.
        if (config.isEncrypted()) {
            manager = DatabaseManager.create(context, config.getVersion(),
                    dbName, KeyUtils.deriveKey(dbName, config.getKey()), config.getListener());
        } else {
            manager = DatabaseManager.create(context, config.getVersion(), dbName,
                    null, config.getListener());
        }
    }

    public static void setVersionProvider(VersionProvider provider) {
        versionProvider = provider;
    }

    public <T> EntityManager<T> getDao(Class<T> entityClass, String tableName) {
        return getDaoWithListener(entityClass, tableName, tableListener);
    }

    /**
     * A null listener falls back to the default table listener, so every DAO gets one. The third
     * argument to manager.getDao is always null here.
     */
    public <T> EntityManager<T> getDaoWithListener(Class<T> entityClass, String tableName,
                                                   EntityManager.TableListener listener) {
        if (listener == null) {
            listener = tableListener;
        }
        return manager.getDao(entityClass, tableName, null, listener);
    }
}
