package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.gamehelper.model.HotFeedItem;
import com.tencent.gamehelper.storage.HotFeedStorage;

import java.util.List;

/**
 * The hot moments already shown, kept by the time they were saved so the next page can ask the
 * server to skip them.
 */
public class HotFeedManager {
    private static volatile HotFeedManager sInstance;

    public static HotFeedManager getInstance() {
        if (null == sInstance) {
            synchronized (HotFeedManager.class) {
                if (null == sInstance) {
                    sInstance = new HotFeedManager();
                }
            }
        }
        return sInstance;
    }

    public int deleteAll() {
        List<HotFeedItem> items = HotFeedStorage.getInstance().getAllItem();
        return HotFeedStorage.getInstance().delList(items, false);
    }

    /** Deletes the feeds saved at or before the time; getAfterFeedId reads the ones after it. */
    public int deleteBeforeTime(long time) {
        List<HotFeedItem> items = HotFeedStorage.getInstance().getSelectItemList("f_saveTime <= ?",
                new String[]{"" + time}, null, null);
        return HotFeedStorage.getInstance().delList(items, false);
    }

    /** The ids of the feeds saved after the time, joined by "|"; "" when there are none. */
    public String getAfterFeedId(long time) {
        List<HotFeedItem> items = HotFeedStorage.getInstance().getSelectItemList("f_saveTime > ?",
                new String[]{"" + time}, null, null);
        if (items == null || items.size() == 0) {
            return "";
        }
        Long[] feedIds = new Long[items.size()];
        for (int i = 0; i < items.size(); i++) {
            feedIds[i] = items.get(i).f_feedId;
        }
        return TextUtils.join("|", feedIds);
    }
}
