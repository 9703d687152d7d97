package com.tencent.gamehelper.manager;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.storage.FeedStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cached moments (FeedItem) of one user's moment list. Feed ids grow with time and the
 * list shows the newest first, so "before" an id means newer (a larger id) and "after" means
 * older. A scene game id of 0 or less takes the user's feeds of every game.
 */
public class FeedManager {
    private static volatile FeedManager sInstance;

    public static FeedManager getInstance() {
        if (sInstance == null) {
            synchronized (FeedManager.class) {
                if (sInstance == null) {
                    sInstance = new FeedManager();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    public FeedItem getItemById(long feedId) {
        List<FeedItem> items = FeedStorage.getInstance().getSelectItemList("f_feedId = ?", new String[]{feedId + ""});
        return items != null && items.size() > 0 ? items.get(0) : null;
    }

    public boolean existItem(long feedId) {
        return getItemById(feedId) != null;
    }

    /** The newest pageSize feeds. */
    public List<FeedItem> getFirstLimitData(int pageSize, int sceneGameId, long userId) {
        return query("", new ArrayList<String>(), sceneGameId, userId, pageSize);
    }

    /** Feeds newer than feedId. */
    public List<FeedItem> getBeforeData(long feedId, int sceneGameId, long userId) {
        return getBeforeData(feedId, sceneGameId, userId, false);
    }

    /** Feeds newer than feedId, and the feed itself when inclusive. */
    public List<FeedItem> getBeforeData(long feedId, int sceneGameId, long userId, boolean inclusive) {
        List<String> args = new ArrayList<>();
        args.add(feedId + "");
        return query(inclusive ? " AND f_feedId >= ?" : " AND f_feedId > ?", args, sceneGameId, userId, 0);
    }

    /** Feeds older than feedId. */
    public List<FeedItem> getAfterData(long feedId, int sceneGameId, long userId) {
        return getAfterLimitData(feedId, 0, sceneGameId, userId);
    }

    /** At most pageSize feeds older than feedId, the newest of them first; 0 means no limit. */
    public List<FeedItem> getAfterLimitData(long feedId, int pageSize, int sceneGameId, long userId) {
        List<String> args = new ArrayList<>();
        args.add(feedId + "");
        return query(" AND f_feedId < ?", args, sceneGameId, userId, pageSize);
    }

    /** Feeds strictly between the two ids, in either order. */
    public List<FeedItem> getBetweenData(long feedId, long otherFeedId, int sceneGameId, long userId) {
        List<String> args = new ArrayList<>();
        args.add(Math.min(feedId, otherFeedId) + "");
        args.add(Math.max(feedId, otherFeedId) + "");
        return query(" AND f_feedId > ? AND f_feedId < ?", args, sceneGameId, userId, 0);
    }

    private List<FeedItem> query(String idFilter, List<String> args, int sceneGameId, long userId, int limit) {
        String where = "f_userId = ?" + idFilter;
        args.add(0, userId + "");
        if (sceneGameId > 0) {
            where += " AND f_gameId = ?";
            args.add(sceneGameId + "");
        }
        return FeedStorage.getInstance().getSelectItemList(where, args.toArray(new String[0]),
                "f_feedId DESC", limit > 0 ? limit + "" : null);
    }
}
