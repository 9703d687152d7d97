package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.gamehelper.model.RecomFeedItem;
import com.tencent.gamehelper.storage.RecommandFeedStorage;

import java.util.List;

/**
 * The recommended moments of each list type that the user has already been shown, so later pages
 * can ask the server for others.
 */
public class RecommandFeedManager {
    private static volatile RecommandFeedManager sInstance;

    public static RecommandFeedManager getInstance() {
        if (null == sInstance) {
            synchronized (RecommandFeedManager.class) {
                if (null == sInstance) {
                    sInstance = new RecommandFeedManager();
                }
            }
        }
        return sInstance;
    }

    public void saveRecommandFeed(RecomFeedItem item) {
        RecommandFeedStorage.getInstance().addOrUpdate(item, false);
    }

    public int deleteAll(int type) {
        List<RecomFeedItem> items = byType(type);
        return RecommandFeedStorage.getInstance().delList(items, false);
    }

    /** The ids of the type's shown feeds, joined by "|"; "" when there are none. */
    public String getHasReadedFeedIds(int type) {
        List<RecomFeedItem> items = byType(type);
        if (items == null || items.size() == 0) {
            return "";
        }
        Long[] feedIds = new Long[items.size()];
        for (int i = 0; i < items.size(); i++) {
            feedIds[i] = items.get(i).f_feedId;
        }
        return TextUtils.join("|", feedIds);
    }

    private List<RecomFeedItem> byType(int type) {
        return RecommandFeedStorage.getInstance().getSelectItemList("f_type = ?", new String[]{"" + type}, null, null);
    }
}
