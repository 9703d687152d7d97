/*
 * Reads and deletes stored search keywords through SearchKeyStorage, created lazily as a
 * double-checked singleton. Queries are limited to one gameId and return the newest first by
 * f_searchTime, with n capping how many rows come back.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.storage.SearchKeyStorage;

import java.util.List;

public class SearchKeyManager {

    private static volatile SearchKeyManager sInstance = null;

    public static SearchKeyManager getInstance() {
        if (sInstance == null) {
            synchronized (SearchKeyManager.class) {
                if (sInstance == null) {
                    sInstance = new SearchKeyManager();
                }
            }
        }
        return sInstance;
    }

    public int deleteKey(String keyword, int gameId) {
        return SearchKeyStorage.getInstance().delete(keyword, gameId);
    }

    public List<SearchKey> getKeys() {
        return SearchKeyStorage.getInstance().getAllItem();
    }

    /**
     * For n of zero or below, the string "0" is passed as the limit instead of n.
     */
    public List<SearchKey> getNewestKeys(int n, int gameId) {
        String limit = "0";
        if (n > 0) {
            limit = n + "";
        }
        String[] values = new String[1];
        values[0] = gameId + "";
        return SearchKeyStorage.getInstance().getSelectItemList("f_gameId = ?", values, "f_searchTime DESC", limit);
    }

    public List<SearchKey> getSimilarKeys(String key, int n, int gameId) {
        String[] values = new String[2];
        values[0] = gameId + "";
        // Wrapping the key in % makes LIKE match it anywhere in f_key, ignoring case through
        // COLLATE NOCASE. A % or _ inside the key also acts as a wildcard.
        values[1] = "%" + key + "%";

        String limit = "0";
        if (n > 0) {
            limit = n + "";
        }
        return SearchKeyStorage.getInstance().getSelectItemList("f_gameId = ?" + " AND " + "f_key LIKE ? COLLATE NOCASE ", values, "f_searchTime DESC", limit);
    }
}
