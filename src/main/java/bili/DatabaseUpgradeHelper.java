/*
 * Handles any schema version change, up or down, by logging the old and new versions and dropping
 * every table instead of migrating data. dropAllTables lists the tables from sqlite_master, drops
 * each one and clears its cache entry.
 */
package bili;

import android.database.Cursor;

public class DatabaseUpgradeHelper implements EntityManager.UpdateListener {
   /**
    * A null database does nothing. Each table is dropped in its own try, so a failure is logged
    * and the loop moves on to the next name. The cursor is closed in finally even if the query
    * throws.
    */
   static void dropAllTables(SQLiteDatabaseWrapper database) {
      if (database != null) {
         Cursor cursor = null;

         try {
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type ='table'", (String[])null);
            if (cursor != null) {
               while(cursor.moveToNext()) {
                  try {
                     String tableName = cursor.getString(0);
                     StringBuilder sql = new StringBuilder();
                     sql.append("DROP TABLE IF EXISTS ");
                     sql.append(tableName);
                     database.execSql(sql.toString());
                     // Runs only after the drop succeeds, because an exception jumps straight to
                     // the catch.
                     CacheCleaner.clean(tableName);
                  } catch (Throwable e) {
                     DelegatingLogger.errorWithTrace("DefaultDatabaseUpdateListener", e.getMessage(), e);
                  }
               }
            }
         } finally {
            CloseUtils.close(cursor);
         }
      }

   }

   @Override
   public void onDowngrade(SQLiteDatabaseWrapper database, int oldVersion, int newVersion) {
      StringBuilder message = new StringBuilder();
      message.append("onDatabaseDowngrade(");
      message.append(oldVersion);
      message.append(" --> ");
      message.append(newVersion);
      message.append(")");
      DelegatingLogger.info("DefaultDatabaseUpdateListener", message.toString());
      dropAllTables(database);
   }

   @Override
   public void onUpgrade(SQLiteDatabaseWrapper database, int oldVersion, int newVersion) {
      StringBuilder message = new StringBuilder();
      message.append("onDatabaseUpgrade(");
      message.append(oldVersion);
      message.append(" --> ");
      message.append(newVersion);
      message.append(")");
      DelegatingLogger.info("DefaultDatabaseUpdateListener", message.toString());
      dropAllTables(database);
   }
}
