/*
 * Loads the hot moment feed page by page, and records in a local hot-feed store the posts the user
 * has scrolled past. parseList turns each server page into feed items and prunes that store, and
 * bindItem writes each newly bound post into it once. createRequest then sends the store's recent
 * post ids with the next request. hasMore and feedIdSet are shared by these three steps: hasMore
 * gates storage, and feedIdSet prevents repeat writes within this adapter.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import bili.FeedItemBizInfo;
import bili.SquareTagMomentsScene;

import com.tencent.gamehelper.manager.HotFeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.HotFeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.storage.HotFeedStorage;
import com.tencent.gamehelper.ui.moment2.BaseFeedViewHolder;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFocusMomentListAdapter extends FocusMomentRecyclerAdapter {
    /**
     * Server flag from the last parsed page; it starts at 1 so binding stores items before any
     * page arrives, and optInt turns a missing key into 0.
     */
    protected int hasMore = 1;
    private Set<Long> feedIdSet = new HashSet<>(); //存在的feedIds

    public HotFocusMomentListAdapter(Activity act, RecyclerView listView, ContextWrapper contextWrapper) {
        super(act, listView, contextWrapper);
    }

    @Override
    public List<IMomentFeedItem> parseList(JSONObject json, boolean clearBeforeInsert) {
        List<IMomentFeedItem> list = new ArrayList<>();
        List<FeedItem> tempList = new ArrayList<>();
        try {
            JSONArray array = json.getJSONArray("list");
            for (int index = 0; index < array.length(); index ++) {
                FeedItem item = FeedItem.initFromJson(array.getJSONObject(index));
                item.parseFeedData();
                // Each item is tagged with type 1 and the profile user's id, with the remaining
                // fields zeroed, before it reaches the adapter.
                FeedItemBizInfo.attach(1, contextWrapper.friendUserId, 0L, 0L, 0L, 0, 0L, item);
                list.add(item);
                // tempList collects every parsed item separately and is not passed to
                // removeDuplicateFeeds, so all parsed items are saved to FeedStorage below.
                tempList.add(item);
            }
            hasMore = json.optInt("hasMore");
            // When the server reports no more pages, the whole hot-feed store and feedIdSet are
            // reset. Otherwise only entries older than 86400000 ms (24 x 60 x 60 x 1000, one day)
            // are dropped.
            if (hasMore == 0) {
                HotFeedManager.getInstance().deleteAll(); //删除所有
                feedIdSet.clear();
            } else {
                //删除24小时之前的动态
                long time = System.currentTimeMillis() - 86400000L;
                HotFeedManager.getInstance().deleteBeforeTime(time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A lastId of 0 means the first page, where nothing is loaded yet to compare against;
        // later pages are checked against the current items.
        if (this.lastId != 0) { // 去重
            removeDuplicateFeeds(this.items, list);
        }
        FeedStorage.getInstance().addOrUpdateList(tempList, false);
        return list;
    }

    @Override
    public void bindItem(BaseFeedViewHolder holder, int pos) {
        IMomentFeedItem item = items.get(pos);
        if (item instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) item;
            //存储热榜动态
            if (feedItem.f_feedId != -1 && hasMore != 0 && !feedIdSet.contains(feedItem.f_feedId)) {
                // Stamped with the bind time, so the 24-hour window in parseList and createRequest
                // counts from when the post was seen, not from when it was posted.
                HotFeedItem hotFeedItem = HotFeedItem.initFromObject((FeedItem)item, System.currentTimeMillis());
                HotFeedStorage.getInstance().addOrUpdate(hotFeedItem, false);
                feedIdSet.add(feedItem.f_feedId);
            }
        }
        super.bindItem(holder, pos);
    }

    @Override
    public LegacyNetScene createRequest() {
        long time = System.currentTimeMillis() - 86400000L;
        // Ids of posts stored in the last 24 hours go with the request; for example, a post bound
        // 25 hours ago falls before the cutoff and is left out.
        String afterFeedId = HotFeedManager.getInstance().getAfterFeedId(time);
        // On the first page, lastId is 0, so a lastFeedTime left from an earlier load is reset to
        // 0 rather than sent as a paging cursor.
        lastFeedTime = lastId != 0 ? lastFeedTime : 0L;
        return new SquareTagMomentsScene(contextWrapper.gameId, contextWrapper.friendUserId, lastId, lastFeedTime, afterFeedId);
    }
}
