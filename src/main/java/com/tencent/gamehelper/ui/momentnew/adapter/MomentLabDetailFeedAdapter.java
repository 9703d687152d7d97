/*
 * Loads the pages of moments for one label and one feed type, keeping the paging state (page,
 * lastFlag, hasMore) that createRequest sends back to the server. parseList reads each response
 * into feed items and advances the page. bindItem writes each feed it shows into the hot feed
 * storage, at most once per feed id, while more pages remain. When the server reports no further
 * pages, the stored hot feeds and the id set are cleared.
 */
package com.tencent.gamehelper.ui.momentnew.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import bili.FeedItemBizInfo;
import bili.MomentsByLabelScene;
import bili.FeedMoreMenu;

import com.tencent.gamehelper.manager.HotFeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.HotFeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.HotFeedStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.BaseFeedViewHolder;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentLabDetailFeedAdapter extends FocusMomentRecyclerAdapter {
    private FeedMoreMenu feedHelper;
    /**
     * Feed ids already written to hot feed storage in this paging run; cleared when the last page
     * arrives.
     */
    private Set<Long> feedIds = new HashSet();
    /**
     * Server's more-pages flag from the latest response; 0 stops bindItem from writing to storage.
     */
    private int hasMore = 1;
    private int page = 1;
    private String lastFlag = "";
    private int feedType;

    public MomentLabDetailFeedAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper contextWrapper, int feedType) {
        super(activity, recyclerView, contextWrapper);
        this.feedHelper = new FeedMoreMenu(activity, contextWrapper);
        this.feedType = feedType;
    }

    @Override
    public List<IMomentFeedItem> parseList(JSONObject response, boolean isRefresh) {
        List<IMomentFeedItem> list = new ArrayList();
        try {
            this.lastFlag = response.optString("lastFlag");
            // The page advances before the moment array is read, so a response without listMoment
            // still moves to the next page.
            this.page++;
            JSONArray momentArray = response.getJSONArray("listMoment");
            for (int i = 0; i < momentArray.length(); i++) {
                FeedItem feedItem = FeedItem.initFromJson(momentArray.getJSONObject(i));
                feedItem.parseFeedData();
                // Each item gets the adapter's feed type and the wrapper's label id attached.
                FeedItemBizInfo.attach(5, this.feedType, 0L, 0L, 0L, contextWrapper.labid, 0L, feedItem);
                list.add(feedItem);
            }
            this.hasMore = response.optInt("hasMore");
            // No more pages clears all hot feeds; otherwise only entries older than 24 hours
            // (86400000 ms) are removed.
            if (this.hasMore == 0) {
                HotFeedManager.getInstance().deleteAll();
                this.feedIds.clear();
            } else {
                HotFeedManager.getInstance().deleteBeforeTime(System.currentTimeMillis() - 86400000L);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dedupes against existing items only when lastId is non-zero, the same condition
        // createRequest uses to decide it is continuing rather than starting over.
        if (this.lastId != 0L) {
            removeDuplicateFeeds(this.items, list);
        }
        return list;
    }

    @Override
    public void bindItem(final BaseFeedViewHolder baseFeedViewHolder, int position) {
        IMomentFeedItem iMomentFeedItem = this.items.get(position);
        if (iMomentFeedItem instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) iMomentFeedItem;
            // Skips feed id -1, ids already recorded, and everything once hasMore is 0.
            if (feedItem.f_feedId != -1L && this.hasMore != 0 && !this.feedIds.contains(feedItem.f_feedId)) {
                HotFeedStorage.getInstance().addOrUpdate(HotFeedItem.initFromObject(feedItem, System.currentTimeMillis()), false);
                this.feedIds.add(feedItem.f_feedId);
            }
        }
        super.bindItem(baseFeedViewHolder, position);
    }

    @Override
    public LegacyNetScene createRequest() {
        HotFeedManager.getInstance().getAfterFeedId(System.currentTimeMillis() - 86400000L);
        // A zero lastId starts over: page 1, an empty flag and a zero last feed time.
        if (this.lastId == 0L) {
            this.lastFeedTime = 0L;
            this.lastFlag = "";
            this.page = 1;
        }
        return new MomentsByLabelScene(contextWrapper.labid, this.feedType, this.page, this.lastFlag);
    }
}
