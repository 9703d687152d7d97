package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.video.ConfigVideo;

import java.util.List;

/**
 * Storage for the player settings of each video, e.g. where playback stopped.
 */
public class ConfigVideoStorage extends Storage<ConfigVideo> {

    private static volatile ConfigVideoStorage sInstance;

    public static ConfigVideoStorage getInstance() {
        if (sInstance == null) {
            synchronized (ConfigVideoStorage.class) {
                if (sInstance == null) {
                    sInstance = new ConfigVideoStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return ConfigVideo.dbInfo;
    }

    @Override
    public ConfigVideo getNewItem() {
        return new ConfigVideo();
    }

    /**
     * The stored settings of the video with these keys, or null.
     */
    public ConfigVideo getItem(int videoType, int source, String videoId, String playUrl) {
        ConfigVideo key = new ConfigVideo();
        key.f_videoType = videoType;
        key.f_source = source;
        key.f_videoId = videoId;
        key.f_playUrl = playUrl;
        List<ConfigVideo> list = getSelectItemList(key.getWhereSql(), key.getWhereArgsValue());
        return list.size() > 0 ? list.get(0) : null;
    }
}
