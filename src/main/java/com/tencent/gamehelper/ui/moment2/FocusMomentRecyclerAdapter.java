/*
 * Shows a paged list of moments and keeps it in step with what the user does to them. Pages are
 * requested with SquareTagMomentsScene, using lastId, lastFeedTime and cursor; finishLoad sets
 * lastId and lastFeedTime from the last FeedItem in the list. Each response is cached under a key
 * built from the context, and onResume reloads the list from that cache. A FeedItem whose feed id
 * is -1 is the loading row: load() appends it and refresh() removes it. Like and comment actions
 * send net scenes. When FeedManager.existItem reports the feed as absent, a callback applies the
 * server result to the local FeedItem and rebinds its visible view.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bili.ColorRes;
import bili.FeedItemBizInfo;
import bili.MomentRequestHelper;
import bili.EventTracker;
import bili.StringIds;
import bili.SquareTagMomentsScene;
import bili.SimpleCacheUtils;
import bili.AddCommentScene;
import bili.NetEndListener;
import bili.NumberUtils;
import bili.LikeScene;
import bili.LayoutRes;
import bili.MomentConfig;
import bili.DeleteCommentRequest;
import bili.NetSceneQueue;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.circle.FeedRecommendCircleView;
import com.tencent.gamehelper.ui.moment2.feed.FeedRecommendUsersView;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusMomentRecyclerAdapter extends com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerAdapter<IMomentFeedItem, BaseFeedViewHolder> {
    /**
     * Creation time of the last loaded feed, sent with lastId to request the next page. It is
     * forced back to 0 whenever lastId is 0.
     */
    protected long lastFeedTime;

    /**
     * Runs only on success. It reads back the map that onFeedClick attached, updates the local
     * like list for that feed and refreshes it with type 2. If the feed has left the list, it does
     * nothing.
     */
    private NetEndListener likeCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int errType, String errMsg, JSONObject jsonObject, Object data) {
            if (errCode == 0 && errType == 0) {
                Map<String, Object> map = (Map<String, Object>) data;
                if (map == null) {
                    return;
                }
                // These unboxing casts depend on onFeedClick having put a Long roleId, the feed id
                // and an Integer type into the map.
                long roleId = (Long) map.get("roleId");
                long feedId = (Long) map.get("momentId");
                int doLike = (Integer) map.get("type");
                FeedItem feedItem = findFeedItem(feedId);
                if (feedItem == null) {
                    return;
                }
                feedItem.addOrRemoveLike(doLike, contextWrapper.userId, roleId,
                        contextWrapper.nickName);
                refreshFeedItem(feedItem, 2);

            }
        }
    };

    /**
     * On success, the comment id comes from the server response. The map only carries the feed id
     * and the CommentItem that onCommentReplied sent.
     */
    private NetEndListener addCommentCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int errType, String errMsg, JSONObject jsonObject, Object data) {
            if (errCode != 0 || errType != 0 || data == null) {
                return;
            }
            Map<String, Object> map = (Map<String, Object>) data;
            long feedId = (long) map.get("momentId");
            CommentItem commentItem = (CommentItem) map.get("comment");
            FeedItem feedItem = findFeedItem(feedId);
            if (feedItem == null || commentItem == null) {
                return;
            }
            try {
                // If the response has no "data" object, JSONException is caught and logged, and
                // the feed is left without the new comment.
                JSONObject object = jsonObject.getJSONObject("data");
                long id = NumberUtils.getLong(object, "commentId");
                feedItem.addComment(id, commentItem);
                refreshFeedItem(feedItem, 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /* 普通评论删除回调 */
    private NetEndListener deleteCommentCallback = new NetEndListener() {
        // Handles replies to DeleteCommentRequest sent from onCommentLiked. The map it reads back
        // holds the feed id, the comment id and the CommentItem.
        @Override
        public void onNetEnd(int errCode, int errType, String errMsg, JSONObject jsonObject, Object data) {
            if (errCode == 0 && errType == 0) {
                Map<String, Object> map = (Map<String, Object>) data;
                long feedId = (long) map.get("momentId");
                long commentId = (long) map.get("commentId");
                CommentItem commentItem = (CommentItem) map.get("comment");
                FeedItem feedItem = findFeedItem(feedId);
                if (feedItem == null) {
                    return;
                }
                // The comment's replyTotal is passed along with its id to
                // deleteFeedItem.deleteComment.
                feedItem.deleteComment(commentId, commentItem.replyTotal);
                refreshFeedItem(feedItem, 3);
            }
        }
    };

    public FocusMomentRecyclerAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper contextWrapper) {
        super(activity, recyclerView, contextWrapper);
        // pageSize and pageIndex both start at the configured moment page count.
        pageSize = pageIndex = MomentConfig.getMomentPageNum();
    }

    /**
     * Walks backwards from the end and returns the first FeedItem it meets, skipping other item
     * kinds. Returns null when the list holds no FeedItem.
     */
    private FeedItem getLastFeedItem() {
        FeedItem feedItem = null;
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i);
            if (item instanceof FeedItem) {
                feedItem = (FeedItem) item;
                break;
            }
        }
        return feedItem;
    }

    /**
     * Replaces the list with the cached response for the current key. Parsing happens before
     * clearItems, so a malformed or missing "data" object throws first and leaves the current
     * items in place. parseList is called with append true, so the cursor is not changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        String key = getCacheKey();
        String data = (String) SimpleCacheUtils.readObject(activity, key);
        if (data != null) {
            try {

                JSONObject dataObject = new JSONObject(data).getJSONObject("data");
                List<IMomentFeedItem> list = parseList(dataObject, true);
                clearItems();
                appendItems(list);
                notifyDataSetChanged();
                TLog.d(getClass().getSimpleName(), "initData key=" + key + " size:" + list.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true only when hasMore is 0. When the response has no hasMore field, the list size
     * decides. For example, an empty list gives 0 and returns true, while three items give 1 and
     * return false.
     */
    @Override
    public boolean fillItems(List<IMomentFeedItem> list, JSONObject jsonObject) {
        int isScrollOver = jsonObject.optInt("hasMore", -1);
        Log.d("FocusMomentRecycler", "isScrollOver:" + isScrollOver);
        if (isScrollOver == -1) {
            if (list.size() > 0) {
                isScrollOver = 1;
            } else {
                isScrollOver = 0;
            }
        }
        Log.d("FocusMomentRecycler", "isScrollOver:" + isScrollOver);
        return isScrollOver == 0;
    }

    @Override
    public void onRangeChanged(int positionStart, int positionEnd) {
        // 选出偏移最小的可见项，只将其设为选中
        int gap = positionEnd - positionStart;
        int target = -1;
        int autoPlayVideoLimit = -1;
        // i indexes the RecyclerView's attached children, not adapter positions, so positionEnd -
        // positionStart + 1 children are examined.
        for (int i = 0; i <= gap; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (!(child instanceof FeedItemView) && !(child instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView)) {
                continue;
            }

           int diff = -1;
            if (child instanceof FeedItemView) {
                FeedItemView feedItemView = (FeedItemView) child;
                diff = feedItemView.getContentOffset();
            } else if (child instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                com.tencent.gamehelper.ui.moment2.feed.FeedItemView feedItemView = (com.tencent.gamehelper.ui.moment2.feed.FeedItemView) child;
                diff = feedItemView.getContentOffset();
            }
            // Only a positive content offset can win, and a tie keeps the earlier child. For
            // example, offsets 120, 40 and 0 select child 1, because 0 is excluded.
            if (diff > 0 && (autoPlayVideoLimit < 0 || diff < autoPlayVideoLimit)) {
                autoPlayVideoLimit = diff;
                target = i;
            }
        }

        // If no child had a positive offset, no view's selection state is touched.
        if (target >= 0) {
            for (int i = 0; i <= gap; i++) {
                View child = recyclerView.getChildAt(i);
                if (child == null) {
                    continue;
                }
                if (child instanceof FeedItemView) {
                    FeedItemView feedItemView = (FeedItemView) child;
                    if (i == target) {
                        feedItemView.onPageSelected(true);
                    } else {
                        feedItemView.onPageSelected(false);
                    }
                } else if (child instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                    com.tencent.gamehelper.ui.moment2.feed.FeedItemView feedItemView = (com.tencent.gamehelper.ui.moment2.feed.FeedItemView) child;
                    if (i == target) {
                        feedItemView.onPageSelected(true);
                    } else {
                        feedItemView.onPageSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public void onItemsChanged(List<IMomentFeedItem> items) {
        // The base class receives the incoming list before it is filtered.
        super.onItemsChanged(items);

        // Removes from the incoming list every feed whose id is already in this.items, as well as
        // repeats within the incoming list itself.
        removeDuplicateFeeds(this.items, items);
    }

    /**
     * Removes every loading row (feed id -1) and redraws. An empty list returns early without a
     * notify.
     */
    @Override
    public void refresh() {
        if (items.size() == 0) {
            return;
        }

        Iterator<IMomentFeedItem> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getFeedId() == -1) {
                iterator.remove();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * A JSONException on any entry ends the loop but keeps the entries already parsed. The cursor
     * is updated from "page" only when append is false.
     */
    @Override
    public List<IMomentFeedItem> parseList(JSONObject jsonObject, boolean append) {
        List<IMomentFeedItem> feedItemList = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject feedJsonObj = jsonArray.getJSONObject(i);
                FeedItem feedItem = FeedItem.initFromJson(feedJsonObj);
                feedItem.parseFeedData();
                FeedItemBizInfo.attach(1, contextWrapper.friendUserId, 0L, 0L, 0L, 0, 0L, feedItem);
                // An entry is kept if it has a user id of at least 1, or a name that is non-null
                // and not the text "null", or non-empty content. Entries with none of these are
                // dropped.
                if (feedItem.f_userId >= 1 || (feedItem.f_name != null && !"null".equalsIgnoreCase(feedItem.f_name)) || !TextUtils.isEmpty(feedItem.f_content)) {
                    feedItemList.add(feedItem);
                }
            }
            if (!append) {
                cursor = jsonObject.optString("page");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Deduplication against the current list happens only once finishLoad has recorded a
        // non-zero lastId.
        if (lastId != 0) {
            removeDuplicateFeeds(items, feedItemList);
        }
        return feedItemList;
    }

    // 去除返回的动态中，有重复的动态。
    public void removeDuplicateFeeds(List<IMomentFeedItem> items1, List<IMomentFeedItem> items2) {
        if (items1 == null || items2 == null || items1.isEmpty() || items2.isEmpty()) return;

        Iterator<IMomentFeedItem> feedItemIterator = items2.iterator();
        Set<Object> idSet = new HashSet<>();
        for (int i = 0; i < items1.size(); i++) {
            idSet.add(items1.get(i).getFeedId());
        }

        while (feedItemIterator.hasNext()) {
            IMomentFeedItem item = feedItemIterator.next();
            boolean contains = !idSet.add(item.getFeedId());
            if (contains) {
                feedItemIterator.remove();
            }
        }
    }

    @Override
    public void onResponse(final JSONObject jsonObject, final Object requestData) {
        super.onResponse(jsonObject, requestData);
        // Writes the raw response to the cache one second later on a ThreadPool thread. Each
        // response passed here overwrites the entry for the key. The key is computed when the task
        // runs, so a context change during the delay writes under the new key.
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                String cacheKey = getCacheKey();
                SimpleCacheUtils.writeObject(activity, jsonObject.toString(), cacheKey);
            }
        }, 1000L);

    }

    @Override
    public LegacyNetScene createRequest() {
        // A first-page request (lastId 0) always sends a feed time of 0.
        lastFeedTime = 0 == lastId ? 0 : lastFeedTime;
        return new SquareTagMomentsScene(contextWrapper.gameId, contextWrapper.friendUserId, lastId, lastFeedTime, "", cursor);
    }

    /**
     * Sets loadedCount to 1 on every call. An empty list resets both paging values to 0. Otherwise
     * they come from the last FeedItem; if there is none, the previous values stay.
     */
    @Override
    public void finishLoad() {
        int count = items.size();
        loadedCount = 1;
        if (count <= 0) {
            lastId = 0L;
            lastFeedTime = 0L;
            return;
        }
        FeedItem feedItem = getLastFeedItem();
        if (feedItem != null) {
            lastId = feedItem.f_feedId;
            lastFeedTime = feedItem.f_time;
        }
    }

    @Override
    public void onFeedClick(FeedItem feedItem) {
        // Toggles the like: a feed with f_isLike 0 sends 1, and any other value sends 0.
        int like = 0 == feedItem.f_isLike ? 1 : 0;
        long roleId;
        Role role = AccountMgr.getInstance().getCurrentRole();
        // On DNF, a positive sub game id replaces the current role with that game's main role,
        // even if the lookup returns null. A null role sends roleId 0.
        if (GameManager.isDNFIP()) {
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (subGameId > 0) {
                role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            }
        }
        roleId = role == null ? 0 : role.f_roleId;
        LegacyNetScene request = createLikeRequest(feedItem, like, roleId);
        // The callback and its data map are attached only when FeedManager does not hold the feed.
        // Otherwise the request is sent with no local update here.
        if (!FeedManager.getInstance().existItem(feedItem.getFeedId())) {
            request.setCallback(likeCallback);
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("roleId", roleId);
            dataMap.put("momentId", feedItem.getFeedId());
            dataMap.put("type", like);
            request.setObject(dataMap);
        }

        NetSceneQueue.getInstance().sendInBackground(request);
    }

    @Override
    public void onFeedOpen(FeedItem feedItem) {

    }

    @Override
    public void onCommentCountChanged(long feedId) {

    }

    @Override
    public void onCommentStateChanged(long feedId, int state) {
        MomentRequestHelper.openMomentOrHomepageForWrapper(activity, contextWrapper, feedId, state);
    }

    @Override
    public void onCommentLiked(long feedId, CommentItem commentItem) {
        // Sends a DeleteCommentRequest for the given comment. deleteCommentCallback removes it
        // locally only when FeedManager lacks the feed.
        LegacyNetScene netScene = new DeleteCommentRequest(contextWrapper.gameId, contextWrapper.userId, feedId, commentItem);
        if (!FeedManager.getInstance().existItem(feedId)) {
            netScene.setCallback(deleteCommentCallback);
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("momentId", feedId);
            dataMap.put("commentId", commentItem.commentId);
            dataMap.put("comment", commentItem);
            netScene.setObject(dataMap);
        }

        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    @Override
    public void onCommentReplied(long feedId, CommentItem commentItem) {
        // The local list gains the comment only after the server replies with its id, through
        // addCommentCallback.
        LegacyNetScene request = createAddCommentRequest(feedId, commentItem);
        if (!FeedManager.getInstance().existItem(feedId)) {
            request.setCallback(addCommentCallback);
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("momentId", feedId);
            dataMap.put("comment", commentItem);
            request.setObject(dataMap);
        }

        NetSceneQueue.getInstance().sendInBackground(request);
    }

    @Override
    public void onCommentReported(int commentId, long feedId) {
        if (activity != null) {
            // Opens the single-moment screen with list type 1. It does nothing when activity is
            // null.
            SingleMomentActivity.startWithListType(activity, contextWrapper.scene, commentId, feedId, 1);
        }
    }

    /**
     * Asks for confirmation first. Only the confirm button dismisses the dialog and calls
     * sendWithToast(userId). The show call casts activity to BaseActivity, so any other Activity
     * type throws ClassCastException.
     */
    @Override
    public void onCommentHidden(long userId) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.confirm_text_color);
        dialog.setRichContent(activity.getResources().getString(StringIds.add_black_confirm));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MomentRequestHelper.sendWithToast(userId);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "addblack");
    }

    @Override
    public int getItemKind(int feedId) {
        // The argument is used as a list position. An out-of-range position or the loading row
        // gives kind 0, which createItem maps to the loading layout.
        if (feedId >= 0 && items != null && feedId < items.size()) {
            IMomentFeedItem feedItem = items.get(feedId);
            return -1 == feedItem.getFeedId() ? 0 : feedItem.getItemType();

        }

        return 0;
    }

    @Override
    public void bindItem(BaseFeedViewHolder baseFeedViewHolder, int index) {
        IMomentFeedItem item = items.get(index);
        // Every row is bound, including the loading row, but the tracking event is reported only
        // for real feeds.
        baseFeedViewHolder.bind(item);
        if (item == null || -1 == item.getFeedId()) {
            return;
        }

        Properties properties = new Properties();
        properties.put("momentId", item.getFeedId());

        EventTracker.reportEvent("600", "23402", properties);
    }

    @Override
    public void onFeedLike(FeedItem feedItem) {
        // Opens a moment or homepage using the feed author's user id and the feed's jump type.
        MomentRequestHelper.openMomentOrHomepageForWrapper(activity, contextWrapper, feedItem.f_userId, feedItem.f_jumpType);
    }

    @Override
    public BaseFeedViewHolder createItem(ViewGroup parent, int viewType) {
        BaseFeedViewHolder holder;
        // Kind 0 is the loading row. Kind 1 is a feed, using the v2 layout when momentUIType is 1.
        // Kinds 2, 3 and 4 are the circle, user and download recommendation views. Any other kind
        // gets a bare TextView holder.
        if (viewType == 0 || viewType == 1) {
            View itemView;
            if (viewType == 0) {
                itemView = LayoutInflater.from(activity).inflate(LayoutRes.feed_loading_item, parent, false);
            } else {
                if (1 == contextWrapper.momentUIType) {
                    itemView = LayoutInflater.from(activity).inflate(LayoutRes.feed_item_v2, parent, false);
                    com.tencent.gamehelper.ui.moment2.feed.FeedItemView feedItemView = (com.tencent.gamehelper.ui.moment2.feed.FeedItemView) itemView;
                    feedItemView.bindHost(activity, contextWrapper);
                } else {
                    itemView = LayoutInflater.from(activity).inflate(LayoutRes.feed_item, parent, false);
                    FeedItemView feedItemView = (FeedItemView) itemView;
                    feedItemView.bindHost(activity, contextWrapper);
                }
            }
            holder = new FeedViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = new FeedRecommendCircleView(activity);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FeedViewRecommendCircleHolder(itemView);
        } else if (viewType == 4) {
            View itemView = new CommonDownLoadView(activity);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FeedViewRecommendDownloadHolder(itemView);
        } else if (viewType == 3) {
            View itemView = new FeedRecommendUsersView(activity);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FeedViewRecommendUserHolder(itemView);
        } else {
            holder = new BaseFeedViewHolder(new TextView(activity));
        }
        return holder;
    }

    @Override
    public void load() {
        // Adds at most one loading row: if the list already ends with one, repeated calls do
        // nothing.
        if (items.size() > 0 && items.get(items.size() - 1).getFeedId() == -1) {
            return;
        }
        FeedItem feedItem = new FeedItem();
        feedItem.f_feedId = -1;
        items.add(feedItem);
        notifyDataSetChanged();
    }

    @NonNull
    protected LegacyNetScene createLikeRequest(FeedItem feedItem, int like, long roleId) {
        return new LikeScene(feedItem.f_gameId, contextWrapper.userId, contextWrapper.nickName, roleId, feedItem.getFeedId(), like);
    }

    protected LegacyNetScene createAddCommentRequest(long feedId, CommentItem commentItem) {
        return new AddCommentScene(commentItem, contextWrapper.gameId, feedId);
    }

    /**
     * Linear scan that returns the first FeedItem with a matching id, or null.
     */
    protected FeedItem findFeedItem(long feedId) {
        for (IMomentFeedItem feedItem : items) {
            if (feedItem instanceof FeedItem) {
                FeedItem target = (FeedItem) feedItem;
                if (target.getFeedId() == feedId) {
                    return target;
                }
            }
        }
        return null;
    }

    protected String getCacheKey() {
        // For example, tagid 3, gameId 20, momentIncomeType 1 and friendUserId 0 give
        // "moment_cache3_20_1_0".
        return "moment_cache" + contextWrapper.tagid + "_" + contextWrapper.gameId + "_" + contextWrapper.momentIncomeType + "_" + contextWrapper.friendUserId;
    }

    /* 更新动态列表中的关注状态 */
    public void updateFollowState(JSONObject data) {
        long followedUserId = data.optLong("userId");
        // Any follow value other than 1, including a missing field, counts as not followed.
        int state = data.optInt("follow") == 1 ? 1 : 0;
        boolean showFollowButton = data.optBoolean("showFollowedButton", true);
        for (IMomentFeedItem feedItem : items) {
            if (feedItem instanceof FeedItem) {
                FeedItem feed = (FeedItem) feedItem;
                if (feed.f_userId == followedUserId) {
                    // Followed feeds hide the follow action and show the followed button unless
                    // the data says otherwise. Unfollowed feeds offer the follow action only when
                    // f_isShowGZ is 1. Every feed by that user is updated, not only the first.
                    if (state != 0) {
                        feed.f_canAdd = 0;
                        feed.showFollowedButton = showFollowButton;
                    } else if (state == 0 && feed.f_isShowGZ == 1) {
                        feed.f_canAdd = 1;
                        feed.showFollowedButton = false;
                    } else {
                        feed.f_canAdd = 0;
                        feed.showFollowedButton = false;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the first item with the same feed id is updated. parseFeedData runs on the calling
     * thread. Copying into the existing item and rebinding the visible view are posted to the UI
     * thread. Nothing happens when activity is null or the target is not a FeedItem.
     */
    public void refreshFeedItem(final IMomentFeedItem target, final int type) {
        if (!(target instanceof FeedItem)) {
            return;
        }

        final FeedItem feed = (FeedItem) target;
        for (int i = 0; i < items.size(); i++) {
            IMomentFeedItem item = items.get(i);
            final boolean isMomentFeed = item instanceof FeedItem;
            if (isMomentFeed) {
                final FeedItem existing = (FeedItem) item;
                if (isMomentFeed && feed.getFeedId() == existing.getFeedId()) {
                    feed.parseFeedData(type);
                    final int position = i;
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                existing.setAlter(feed, type);
                                // position was captured when the runnable was posted, and
                                // findViewAt may return null if that row is off screen.
                                View childView = findViewAt(position);
                                if (childView != null) {
                                    if (childView instanceof FeedItemView) {
                                        FeedItemView feedItemView = (FeedItemView) childView;
                                        feedItemView.bindComments(existing, type);
                                    } else if (childView instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                                        com.tencent.gamehelper.ui.moment2.feed.FeedItemView feedItemView = (com.tencent.gamehelper.ui.moment2.feed.FeedItemView) childView;
                                        feedItemView.bindComments(existing, type);
                                    }
                                }

                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    public void insertFeedItem(int position, FeedItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // An out-of-range position is silently skipped, but notifyDataSetChanged still runs.
        if (position >= 0 && position <= items.size()) {
            items.add(position, item);
        }
        notifyDataSetChanged();
    }

    public void removeFeedById(final long feedId) {
        // Ids of 0 or less, including the -1 loading row, are never removed here.
        if (feedId <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final IMomentFeedItem feedItem = items.get(i);
            if (!(feedItem instanceof FeedItem)) {
                continue;
            }
            if (((FeedItem) feedItem).getFeedId() == feedId) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The feed is looked up again by id because the list may have changed
                            // before the posted runnable runs.
                            for (int current = 0; current < items.size(); current++) {
                                if (items.get(current) instanceof FeedItem && ((FeedItem) items.get(current)).getFeedId() == feedId) {
                                    items.remove(current);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
                // The removal is posted only if the feed is present now, and the scan stops at the
                // first match.
                break;
            }
        }
    }
}
