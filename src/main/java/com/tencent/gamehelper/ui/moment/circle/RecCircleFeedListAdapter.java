/*
 * Feed adapter for recommended circle posts, built on RecomMomentRecyclerAdapter. parseList stores
 * the hasMore flag and, on the first page after reset, tells the listener when nothing came back.
 * refresh then appends one end item once no more pages remain. createRequest builds each page
 * request, sending already-read feed ids on later pages and clearing them when the stored restart
 * flag is set.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import bili.MmkvPrefs;
import bili.NumberParser;
import bili.RecommendFeedListScene;

import com.tencent.gamehelper.manager.RecommandFeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.RecomFeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.RecomMomentRecyclerAdapter;

import java.util.List;

import org.json.JSONObject;

public class RecCircleFeedListAdapter extends RecomMomentRecyclerAdapter{

    private OnFeedEmptyListener listener;
    private boolean hasMore = true;
    private boolean isFirstPageLoading = false;

    public RecCircleFeedListAdapter(Activity mActivity, RecyclerView mListView, ContextWrapper wrapper){
        super(mActivity, mListView, wrapper);
    }

    private void handleEmpty(boolean isEmpty){
        // Fires only for the first page after reset, when no items were loaded before.
        if (isEmpty && loadedCount == 0 && isFirstPageLoading) {
            if (null != listener) {
                listener.onFeedEmpty();
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        isFirstPageLoading = true;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (!hasMore) { // 没有更多内容时，显示结束
            // The end item (f_feedId 7) is looked for among the last two items so repeated
            // refreshes add it only once.
            if (items.size() > 0 && items.get(items.size() - 1).f_feedId == 7)
                return;
            if (items.size() > 1 && items.get(items.size() - 2).f_feedId == 7)
                return;

            FeedItem finishFeed = new FeedItem();
            finishFeed.f_feedId = 7L;
            items.add(finishFeed);
            notifyDataSetChanged();
        }
    }

    @Override
    public List<FeedItem> parseList(JSONObject jsonObject, boolean fromNet) {
        // A missing key gives -1 and so false; only a positive value means more pages, e.g. 1
        // gives true and 0 gives false.
        int tmpMore = jsonObject.optInt("hasMore", -1);
        if (tmpMore > 0){
            hasMore = true;
        } else {
            hasMore = false;
        }
        List<FeedItem> feedItemList = super.parseList(jsonObject, fromNet);
        handleEmpty(feedItemList == null || feedItemList.isEmpty());
        // Cleared after the first parse whatever it returned, so later empty pages never reach the
        // listener.
        isFirstPageLoading = false;
        return feedItemList;
    }

    @Override
    protected boolean hasHeader(){
        return true;
    }

    @Override
    protected RecomFeedItem toRecomFeedItem(FeedItem item) {
        return RecomFeedItem.initFromObject(item, 1);
    }

    @Override
    protected void saveRecommandFeed2(FeedItem feedItem) {
        RecomFeedItem recomItem = RecomFeedItem.initFromObject(feedItem, 1);
        // Only items whose id is above 10 are stored as read.
        if(recomItem != null && recomItem.f_feedId > 0 && recomItem.f_feedId>10) {
            RecommandFeedManager.getInstance().saveRecommandFeed(recomItem);
        }
    }

    public void setEmptyListener(OnFeedEmptyListener mListener) {
        listener = mListener;
    }

    public interface OnFeedEmptyListener{
        void onFeedEmpty();
    }

    @Override
    public LegacyNetScene createRequest(){

        // lastId 0 marks the first page: the time cursor is reset and no read ids are sent.
        if(lastId==0){
            lastFeedTime = 0;
        }
        StringBuilder builder = new StringBuilder();
        String noRepeats = RecommandFeedManager.getInstance().getHasReadedFeedIds(1);
        if(!TextUtils.isEmpty(noRepeats) && lastId != 0) {
            builder.append(noRepeats);
        }
        restartFlag = MmkvPrefs.getDefault().getString("restartFlag");
        if (!TextUtils.isEmpty(restartFlag)) {
            int i = NumberParser.toIntOrDefault(restartFlag, -1);
            // 无法解析为数字时，"true" 视为 1
            if (((i == -1 && "true".equals(restartFlag)) ? 1 : i) == 1) {
                // Discards the read ids already added and deletes the stored ones for type 1, so
                // the request goes out without exclusions.
                builder = new StringBuilder();
                RecommandFeedManager.getInstance().deleteAll(1);
            }
        }
        loadRecommendConfig();
        return new RecommendFeedListScene(contextWrapper.gameId, loadedCount,
                lastId, lastFeedTime, builder.toString(), page, lastFlag, adNextIndex);
    }
}
