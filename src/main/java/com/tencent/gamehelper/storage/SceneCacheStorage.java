package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SceneCache;

/**
 * Storage for cached scene replies.
 */
public class SceneCacheStorage extends Storage<SceneCache> {

    private static volatile SceneCacheStorage sInstance;

    public static SceneCacheStorage getInstance() {
        if (sInstance == null) {
            synchronized (SceneCacheStorage.class) {
                if (sInstance == null) {
                    sInstance = new SceneCacheStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return SceneCache.dbInfo;
    }

    @Override
    public SceneCache getNewItem() {
        return new SceneCache();
    }

}
