/*
 * Extends the recommended-moment adapter with a "no more" footer, an empty-result hook and a
 * custom request. Each parse records whether the server reported more pages. When it did not,
 * refresh() appends a FeedItem with id 7 unless one is already among the last two items. The empty
 * listener fires only for the first parse after reset(), and only while loadedCount is 0.
 * createRequest also sends the ids of already-read feeds on paging requests, and clears that
 * stored set when restartFlag asks for a restart.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import bili.NumberParser;
import bili.RecommendFeedListScene;
import bili.MmkvPrefs;

import com.tencent.gamehelper.manager.RecommandFeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.RecomFeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.util.List;

import org.json.JSONObject;

public class FollowCircleFriendsListAdapter extends RecomMomentRecyclerAdapter {

    private boolean hasMore = true;
    private EmptyFeedListener emptyFeedListener;
    /**
     * Set by reset() and cleared after the next parseList, so the empty check applies to one
     * response per reset.
     */
    private boolean refreshing = false;

    public interface EmptyFeedListener {
        void onEmpty();
    }

    public FollowCircleFriendsListAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper contextWrapper) {
        super(activity, recyclerView, contextWrapper);
    }

    private void notifyEmptyListener(boolean empty) {
        // All three conditions must hold: an empty parse, no completed load, and a pending reset.
        if (empty && loadedCount == 0 && refreshing) {
            if (emptyFeedListener != null) {
                emptyFeedListener.onEmpty();
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        refreshing = true;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (!hasMore) {
            // Checking both of the last two items keeps a second footer from being added when one
            // other row follows the first.
            if (items.size() > 0 && items.get(items.size() - 1).f_feedId == 7) {
                return;
            }
            if (items.size() > 1 && items.get(items.size() - 2).f_feedId == 7) {
                return;
            }
            FeedItem feedItem = new FeedItem();
            feedItem.f_feedId = 7;
            items.add(feedItem);
            notifyDataSetChanged();
        }
    }

    @Override
    public List<FeedItem> parseList(JSONObject jsonObject, boolean append) {
        int temp = jsonObject.optInt("hasMore", -1);
        // A missing hasMore becomes -1, which, like 0, means no more pages.
        hasMore = temp > 0;
        List<FeedItem> list = super.parseList(jsonObject, append);
        notifyEmptyListener(list == null || list.isEmpty());
        refreshing = false;
        return list;
    }

    @Override
    protected RecomFeedItem toRecomFeedItem(FeedItem feedJsonObj) {
        return RecomFeedItem.initFromObject(feedJsonObj, 1);
    }

    @Override
    protected void saveRecommandFeed2(FeedItem feedJsonObj) {
        RecomFeedItem recomFeedItem = RecomFeedItem.initFromObject(feedJsonObj, 1);
        // Only items with a feed id above 10 are stored.
        if (recomFeedItem != null && recomFeedItem.f_feedId > 0 && recomFeedItem.f_feedId > 10) {
            RecommandFeedManager.getInstance().saveRecommandFeed(recomFeedItem);
        }
    }

    @Override
    public LegacyNetScene createRequest() {
        lastFeedTime = 0 == lastId ? 0 : lastFeedTime;
        String operatedFeedIds = RecommandFeedManager.getInstance().getHasReadedFeedIds(1);
        // Read feed ids are sent only on paging requests, when lastId is non-zero.
        if (TextUtils.isEmpty(operatedFeedIds) || lastId == 0) {
            operatedFeedIds = "";
        }

        restartFlag = MmkvPrefs.getDefault().getString("restartFlag");
        if (!TextUtils.isEmpty(restartFlag)) {
            // A numeric flag of 1 means restart. A value that does not parse falls back to -1,
            // after which the text "true" counts as 1. Restarting deletes the stored read ids of
            // type 1 and sends none.
            int restart = NumberParser.toIntOrDefault(restartFlag, -1);
            if (restart == -1) {
                if ("true".equals(restartFlag)) {
                    restart = 1;
                }
            }
            if (restart == 1) {
                RecommandFeedManager.getInstance().deleteAll(1);
                operatedFeedIds = "";
            }

        }
        loadRecommendConfig();
        return new RecommendFeedListScene(contextWrapper.gameId,loadedCount, lastId, lastFeedTime, operatedFeedIds, page, lastFlag, adNextIndex);
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }
}
