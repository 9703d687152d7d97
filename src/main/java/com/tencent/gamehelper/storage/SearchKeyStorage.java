package com.tencent.gamehelper.storage;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SearchKey;

/**
 * Storage for the search history.
 */
public class SearchKeyStorage extends Storage<SearchKey> {

    private static volatile SearchKeyStorage sInstance;

    public static SearchKeyStorage getInstance() {
        if (sInstance == null) {
            synchronized (SearchKeyStorage.class) {
                if (sInstance == null) {
                    sInstance = new SearchKeyStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return SearchKey.dbInfo;
    }

    @Override
    public SearchKey getNewItem() {
        return new SearchKey();
    }

    /**
     * Removes the keyword from the game's history and returns the number of rows removed.
     */
    public int delete(String keyword, int gameId) {
        int count = 0;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                count = db.delete(mDbInfo.tableName, "f_key = ? AND f_gameId = ?", new String[]{keyword, String.valueOf(gameId)});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }
}
