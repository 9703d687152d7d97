package com.tencent.gamehelper.db;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.storage.StorageManager;

/**
 * The database of the signed-in account, as the storages use it.
 */
public class DatabaseManager {

    public static SQLiteDatabase getDatabase() {
        return StorageManager.getInstance().getCurDb();
    }
}
