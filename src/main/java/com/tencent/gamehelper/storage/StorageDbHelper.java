/*
 * Opens the per-user SQLite database and passes each lifecycle callback (create, open, upgrade,
 * downgrade) to every handler registered with StorageManager. initDb forces the database open, so
 * these callbacks run at that point instead of on first query. Handlers run in the order they were
 * registered, and null entries are skipped.
 */
package com.tencent.gamehelper.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class StorageDbHelper extends SQLiteOpenHelper
{

    /**
     * Starts false and nothing in this class changes it; isUpgradeFromOldCommon only reads it.
     */
    private static boolean sIsFromeOldCommonToNewCommon = false;

    public StorageDbHelper(Context context, String name, int version)
    {
        super(context, name, new SQLiteCursorFactory(false), version);
    }

    public static boolean isUpgradeFromOldCommon() {
        return sIsFromeOldCommonToNewCommon;
    }


    /**
     * getWritableDatabase creates or upgrades the file if needed, which triggers onCreate or
     * onUpgrade, then onOpen. Any failure is printed and swallowed, so callers get no signal that
     * the open failed.
     */
    public void initDb() {
        try {
            getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // getStorageDBHandlers returns a copy, so a handler added or removed while this loop runs
        // cannot break the iteration.
        List<StorageDBHandler> storageDBHandlers = StorageManager.getInstance().getStorageDBHandlers();
        if (storageDBHandlers != null) {
            for (StorageDBHandler storageDBHandler : storageDBHandlers) {
                if (storageDBHandler != null)
                    storageDBHandler.onCreate(sqLiteDatabase);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        List<StorageDBHandler> storageDBHandlers = StorageManager.getInstance().getStorageDBHandlers();
        if (storageDBHandlers != null) {
            for (StorageDBHandler storageDBHandler : storageDBHandlers) {
                if (storageDBHandler != null)
                    storageDBHandler.onDowngrade(sqLiteDatabase, oldVersion, newVersion);
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase) {
        // The base onOpen runs first, so handlers see a database the framework has already
        // finished opening.
        super.onOpen(sqLiteDatabase);
        List<StorageDBHandler> storageDBHandlers = StorageManager.getInstance().getStorageDBHandlers();
        if (storageDBHandlers != null) {
            for (StorageDBHandler storageDBHandler : storageDBHandlers) {
                if (storageDBHandler != null) {
                    storageDBHandler.onOpen(sqLiteDatabase);
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every handler gets the same version pair and must apply its own steps. For example,
        // going from 3 to 5, each handler handles both 3 to 4 and 4 to 5 itself.
        List<StorageDBHandler> storageDBHandlers = StorageManager.getInstance().getStorageDBHandlers();
        if (storageDBHandlers != null) {
            for (StorageDBHandler storageDBHandler : storageDBHandlers) {
                if (storageDBHandler != null) {
                    storageDBHandler.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
                }
            }
        }
    }

}
