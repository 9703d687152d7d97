/*
 * Drives a recommended moments feed list, from fetching pages to rendering and editing the shown
 * items. Each request is built from the last feed id and time, the already-read feed ids, a stored
 * restart flag and a paging config that expires after a day. Each response is parsed into feeds
 * with ads spliced in, stripped of ids already listed, and cached so onResume can redraw the last
 * page. Item kinds map feeds, ads, a loading placeholder and an end-of-list card to their own
 * layouts. Like, comment and delete callbacks locate the feed by id and rebind its view on the UI
 * thread.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bili.ColorRes;
import bili.FeedItemBizInfo;
import bili.ButtonRegistry;
import bili.NumberParser;
import bili.MomentRequestHelper;
import bili.RecommendFeedListScene;
import bili.IdRes2;
import bili.StringIds;
import bili.GameToolsManager;
import bili.SimpleCacheUtils;
import bili.AddCommentScene;
import bili.NetEndListener;
import bili.EventCenter;
import bili.NumberUtils;
import bili.LikeScene;
import bili.LayoutRes;
import bili.MomentConfig;
import bili.MmkvPrefs;
import bili.DeleteCommentRequest;
import bili.BehaviorReporter;
import bili.SceneCenter;
import bili.ImageViewLoader;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RecommandFeedManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.RecAdItem;
import com.tencent.gamehelper.model.RecomFeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.stat.app.AppActionType;
import com.tencent.gamehelper.storage.RecommandFeedStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.feed.RecUserCardView;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerAdapter;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 荐首页动态adapter
 */

public class RecomMomentRecyclerAdapter extends FeedRecyclerAdapter<FeedItem, FeedViewHolder> {

    protected static final String TAG = "RecomMomentRecyclerAdapter";

    /**
     * Paired with the inherited lastId: finishLoad sets both from the last real feed, and
     * createRequest zeroes this time whenever lastId is 0.
     */
    protected long lastFeedTime; // 服务器返回的feed时间
    /**
     * Overwritten by every parsed response and written to the config file, but createRequest
     * reloads it from that file before each request, so the file value is what is sent.
     */
    protected String page; // 服务器推荐返回的page
    protected String lastFlag;
    /**
     * These four recommendation fields are copied onto every parsed feed and passed to the view
     * report for items with isFromRecommend == 1.
     */
    protected String recommendAlgorithm;
    protected String recommendModel;
    protected String recommendId;
    protected String recommendParams;
    /**
     * The value actually tested in createRequest is read back from MmkvPrefs, so a flag from a
     * previous session still takes effect.
     */
    protected String restartFlag; // 服务器传的重启推荐
    /**
     * Changed only when a response carries a non-empty adList; otherwise the previous value is
     * sent again.
     */
    protected int adNextIndex; // 记录本次请求到第几个ad，下一次请求再查找

    public RecomMomentRecyclerAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper wrapper) {
        super(activity, recyclerView, wrapper);

        // pageSize is the threshold fillItems uses when the server omits hasMore.
        pageSize = pageIndex = MomentConfig.getMomentPageNum();
        adNextIndex = 0;
    }

    /**
     * 用 tagid、gameId、momentIncomeType 和 friendUserId 组合成缓存的key
     * @return key值
     */
    private String getRecommendCacheKey() {
        // Including all four context fields keeps caches of different tags, games, income types or
        // friends apart, e.g. "recomm_moment_cache_3_20_1_0" for tag 3, game 20, type 1, friend 0.
        return "recomm_moment_cache_" + contextWrapper.tagid + "_" + contextWrapper.gameId + "_" + contextWrapper.momentIncomeType + "_" + contextWrapper.friendUserId;
    }

    @Override
    public void onResume() {
        super.onResume();

        String key = getRecommendCacheKey();
        // Reads the raw response that onResponse wrote under the same key; its "data" object is
        // parsed with byCache set.
        String content = (String) SimpleCacheUtils.readObject(activity, key);
        if(content != null) {
            try {
                JSONObject object = new JSONObject(content).getJSONObject("data");
                List list = parseList(object, true);
                // A missing "data" object throws before this point, so a bad cache leaves the list
                // as it was; clearItems keeps any items typed above 1000, and the cached list is
                // appended after them.
                clearItems();
                appendItems(list);
                notifyDataSetChanged();

                TLog.d(getClass().getSimpleName(), "initData key=" + key + " size:" + list.size());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 对于"荐"而言可以是由两个条件来决定
     * 一个是 "hasMore" 如果等于 1 就是有下一页，0，则是无下一页，显示推荐
     * 如果这个参数没有值，上一屏的列表数据是否小于pageSize
     *
     * @param items
     * @param jsonObject
     * @return 没有下一页时返回 true
     */
    @Override
    public boolean fillItems(List<FeedItem> items, JSONObject jsonObject) {
        // -1 marks an absent key. Example: pageSize 10, hasMore absent and 7 items passed gives
        // hasMore 0, so the method returns true (no next page); 10 items gives 1 and returns
        // false.
        int hasMore = jsonObject.optInt("hasMore", -1);

        if(hasMore == -1) {
            if(items.size() < pageSize)
                hasMore = 0;
            else
                hasMore = 1;
        }

        return hasMore == 0;
    }

    /**
     * Among the attached children it marks the one with the smallest positive content offset as
     * selected and all other feed views as unselected. Example: offsets 0, 120 and 40 select child
     * 2.
     */
    @Override
    public void onRangeChanged(int i, int last) {
        int count = last - i;
        int index = -1;

        // j is a child index of the RecyclerView, not an adapter position; children that are not
        // feed views or have offset 0 are never chosen.
        int minOffset = -1;
        for(int j = 0; j <= count; ++ j) {
            View child = recyclerView.getChildAt(j);
            if(child == null) {
                continue;
            }

            int offset = 0;
            if(child instanceof FeedItemView) {
                offset = ((FeedItemView)child).getContentOffset();
            } else if(child instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                offset = ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)child).getContentOffset();
            } else {
                continue;
            }

            if(offset > 0 && (minOffset < 0 || offset < minOffset)) {
                index = j;
                minOffset = offset;
            }
        }

        // With no positive offset, no view's selection state is touched.
        if(index < 0) {
            return;
        }

        for(int j = 0; j <= count; ++ j) {
            View child = recyclerView.getChildAt(j);
            if(child == null) {
                continue;
            }

            if(child instanceof FeedItemView) {
                FeedItemView itemView = (FeedItemView)child;
                if(j == index) {
                    itemView.onPageSelected(true);
                } else {
                    itemView.onPageSelected(false);
                }
            } else if(child instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                com.tencent.gamehelper.ui.moment2.feed.FeedItemView itemView = (com.tencent.gamehelper.ui.moment2.feed.FeedItemView)child;
                if(j == index) {
                    itemView.onPageSelected(true);
                } else {
                    itemView.onPageSelected(false);
                }
            }
        }
    }

    /**
     * Only the load counter and loading flag are reset; items, lastId and the paging fields keep
     * their values.
     */
    @Override
    public void reset() {
        loadedCount = 0;
        loading = false;
    }

    @Override
    public void onItemsChanged(List<FeedItem> items) {
        super.onItemsChanged(items);

        // Runs after the superclass handler, on the same incoming list, dropping feeds whose ids
        // are already shown.
        removeDuplicateFeeds(this.items, items);
    }

    /**
     * Removes the trailing loading placeholder (feed id -1) that load() appends; any other last
     * item is left alone.
     */
    @Override
    public void refresh() {
        if (this.items.size() == 0) {
            return;
        }

        FeedItem item = this.items.get(this.items.size() - 1);
        if (item.f_feedId == -1) {
            this.items.remove(item);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan returning the first feed with the id, or null; the network callbacks use it to
     * find the item to update.
     */
    private FeedItem findFeedById(long feedId) {
        FeedItem feedItem = null;
        //通过id找到对应的item
        for (FeedItem itemTemp : items) {
            if (itemTemp.f_feedId == feedId) {
                feedItem = itemTemp;
                break;
            }
        }
        return feedItem;
    }

    /**
     * Receives the map built in onFeedClick, which is attached only when FeedManager does not
     * already hold the feed.
     */
    private NetEndListener likeCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String s, JSONObject jsonObject, Object data) {
            if (flag == 0 && errCode == 0) {
                Map<String, Object> map = (Map<String, Object>) data;
                if (map == null) {
                    return;
                }

                // The casts unbox the values that onFeedClick boxed from long, long and int.
                long roleId = (Long) map.get("roleId");
                long momentId = (Long) map.get("momentId");
                int type = (Integer) map.get("type");
                FeedItem item = findFeedById(momentId);
                if (item == null) {
                    return;
                }
                // type 1 means a like was added (sent when f_isLike was 0) and 0 means removed;
                // refresh kind 2 rebinds the like area.
                item.addOrRemoveLike(type, contextWrapper.userId, roleId, contextWrapper.nickName);
                refreshFeedItem(item, 2);
            }
        }
    };

    private NetEndListener commentCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String s, JSONObject jsonObject, Object data) {
            if (flag == 0 && errCode == 0) {
                if (data != null) {
                    Map<String, Object> map = (Map<String, Object>) data;
                    long momentId = (Long) map.get("momentId");
                    CommentItem comment = (CommentItem) map.get("comment");
                    FeedItem feedItem = findFeedById(momentId);
                    if (feedItem != null && comment != null) {
                        try {
                            // The server assigns the comment id in the response's "data" object;
                            // if it is missing, the JSONException leaves the feed unchanged.
                            long commentId = NumberUtils.getLong(jsonObject.getJSONObject("data"), "commentId");
                            feedItem.addComment(commentId, comment);
                            refreshFeedItem(feedItem, 3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Called on a pool thread from bindItem for each bound feed.
     */
    protected void saveRecommandFeed2(final FeedItem item) {
        // 保存到"荐"的本地数据库中
        RecommandFeedManager.getInstance().saveRecommandFeed(RecomFeedItem.initFromObject(item));
    }

    /**
     * Besides building the list, this updates the paging and recommendation fields, the restart
     * flag, the stored config and the local recommend table, whether the JSON came from the
     * network or from the cache.
     */
    @Override
    public List<FeedItem> parseList(JSONObject jsonObject, boolean byCache) {
        List<FeedItem> feedItems = new ArrayList<FeedItem>();
        List<RecomFeedItem> recomFeedItems = new ArrayList<>();
        try {
            JSONArray data = jsonObject.getJSONArray("list");

            page = jsonObject.optString("page");
            restartFlag = jsonObject.optString("restart");// 重启推荐
            // Committed at once, so the next createRequest sees it even after a restart.
            MmkvPrefs.getDefault().putStringCommit("restartFlag", restartFlag);// 存一下重启推荐的参数

            lastFlag = jsonObject.optString("lastflag");
            recommendAlgorithm = jsonObject.optString("recommend_algorithm");
            recommendModel = jsonObject.optString("recommend_model");
            recommendId = jsonObject.optString("recommend_id");
            recommendParams = jsonObject.optString("recommend_parms");

            // A JSONException on a bad element stops the loop; feeds already parsed are kept, and
            // the config save and ad insertion below still run.
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject feedObject = data.getJSONObject(i);
                    FeedItem item = FeedItem.initFromJson(feedObject);
                    item.parseFeedData();
                    item.f_recommand = 1;
                    item.recommandAlg = recommendAlgorithm;
                    item.recommandId = recommendId;
                    item.recommandModel = recommendModel;
                    item.recommandParm = recommendParams;
                    FeedItemBizInfo.attach(7, 0L, 0L, 0L, 0L, 0, 0L, item);
                    feedItems.add(item);
                    recomFeedItems.add(toRecomFeedItem(item));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 记录一些配置到文件
        saveRecommendConfig(page, lastFlag);

        //保存一份在数据库
        RecommandFeedStorage.getInstance().addOrUpdateList(recomFeedItems);

        // Ads are read even when the feed list failed to parse.
        JSONArray adArray = jsonObject.optJSONArray("adList");
        if(adArray != null && adArray.length() > 0) {

            adNextIndex = jsonObject.optInt("adNextIndex");

            ArrayList<RecAdItem> recAdList = new ArrayList<>();
            for(int i = 0; i < adArray.length(); i ++) {
                JSONObject object = adArray.optJSONObject(i);
                RecAdItem item = RecAdItem.initFromJson(object);
                if(item != null) {
                    recAdList.add(item);
                }
            }

            // showIndex counts the original feeds in front of each ad, so the i-th ad is shifted
            // by the i ads already inserted. Example: five feeds and ads at showIndex 1 and 3 give
            // F0 A0 F1 F2 A1 F3 F4; an index past the end appends the ad.
            if(recAdList.size() > 0) {
                // 把广告插入到列表当中
                for (int i = 0; i < recAdList.size(); i++) {
                    RecAdItem ad = recAdList.get(i);
                    if(ad.showIndex + i < feedItems.size()) {
                        feedItems.add(ad.showIndex + i, ad);
                    } else {
                        feedItems.add(ad);
                    }
                }
            }
        }

        return feedItems;
    }

    /**
     * The raw response is written to the cache one second later on a pool thread, keyed the same
     * way onResume reads it.
     */
    @Override
    public void onResponse(final JSONObject response, Object object) {
        super.onResponse(response, object);

        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                String key = getRecommendCacheKey();
                SimpleCacheUtils.writeObject(activity, response.toString(), key);
            }
        }, 1000);
    }

    /**
     * Sets loadedCount to 1 and records the id and time of the last real feed as the next
     * request's cursor; an empty list resets both to 0.
     */
    @Override
    public void finishLoad() {
        int count = this.items.size();
        loadedCount = 1;
        if(count <= 0) {
            lastId = 0;
            lastFeedTime = 0;
            return;
        }

        //遍历，找到最后一条动态(type<=1000)，记录其id和时间
        for(int i = count - 1; i >= 0; -- i) {
            FeedItem feedItem = this.items.get(i);
            // Scanning from the end skips trailing items typed above 1000, e.g. [feed 11, ad 1001]
            // records feed 11; if none qualifies, the old cursor stays.
            if(feedItem.f_type <= 1000) {
                lastId = feedItem.f_feedId;
                lastFeedTime = feedItem.f_time;
                break;
            }
        }
    }

    @Override
    public void onFeedOpen(FeedItem feedItem) {

    }

    /**
     * Sends a like toggle: type 1 when the feed is not liked yet, else 0.
     */
    @Override
    public void onFeedClick(FeedItem feedItem) {
        int type = 0;
        if (feedItem.f_isLike == 0) {
            type = 1;
        }

        Role role = AccountMgr.getInstance().getCurrentRole();
        // Under the DNF check with a positive sub-game id, the main role of that sub-game replaces
        // the current role; with no role the id sent is 0.
        if (GameManager.isDNFIP()) {
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (subGameId > 0) {
                role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            }
        }
        long roleId = role == null ? 0 : role.f_roleId;
        LegacyNetScene request = createLikeRequest(feedItem, type, roleId);
        // The callback and its map are attached only when FeedManager does not hold the feed, so
        // otherwise no local update follows here.
        if (!FeedManager.getInstance().existItem(feedItem.f_feedId)) {
            request.setCallback(likeCallback);
            Map<String, Object> map = new HashMap<>();
            map.put("roleId", roleId);
            map.put("momentId", feedItem.f_feedId);
            map.put("type", type);
            request.setObject(map);
        }

        SceneCenter.getInstance().sendInBackground(request);
    }

    /**
     * Opens the moment or homepage of the feed's author using the feed's jump type.
     */
    @Override
    public void onFeedLike(FeedItem feedItem) {
        MomentRequestHelper.openMomentOrHomepageForWrapper(activity, contextWrapper, feedItem.f_userId, feedItem.f_jumpType);
    }

    @Override
    public void onCommentCountChanged(long count) {

    }

    /**
     * Ids of 0 or below are ignored; removal happens only if the feed is present now and an
     * activity is attached.
     */
    public void removeFeedById(long feedId) {
        if (feedId <= 0) return;
        int targetIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            FeedItem feedItem = items.get(i);
            if (feedItem.f_feedId == feedId) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex >= 0) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The feed is looked up again by id because the list may have changed
                        // before the posted runnable runs.
                        for (int current = 0; current < items.size(); current++) {
                            if (items.get(current).f_feedId == feedId) {
                                items.remove(current);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Opens the moment or homepage for the given id and jump type.
     */
    @Override
    public void onCommentStateChanged(long momentId, int jumpType) {
        MomentRequestHelper.openMomentOrHomepageForWrapper(activity, contextWrapper, momentId, jumpType);
    }

    /**
     * Parses the new data on the calling thread, then on the UI thread copies it into the listed
     * item and rebinds the comment area of the view at that position if it is attached.
     */
    public void refreshFeedItem(final FeedItem temp, final int type) {
        if (temp == null) {
            return;
        }
        for (int i = 0; i < this.items.size(); i++) {
            final FeedItem item = this.items.get(i);
            if (temp.f_feedId == item.f_feedId) {//动态
                // Callbacks pass the item found by findFeedById, so temp and item are usually the
                // same object.
                temp.parseFeedData(type);
                if(activity != null) {
                    final int position = i;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setAlter(temp, type);
                            View view = findViewAt(position);
                            if(view != null) {
                                if(view instanceof FeedItemView) {
                                    ((FeedItemView) view).bindComments(item, type);
                                } else if(view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                                    ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)view).bindComments(item, type);
                                }
                            }
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Opens the single moment screen for the comment with the wrapper's scene and the report type.
     */
    @Override
    public void onCommentReported(int type, long commentId) {
        if(activity != null) {
            SingleMomentActivity.start(activity, contextWrapper.scene, type, commentId);
        }
    }

    /**
     * Expects the map from onCommentLiked with momentId, commentId and comment; the comment's
     * replyTotal is passed along with the id to deleteComment.
     */
    private NetEndListener deleteCommentCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String s, JSONObject jsonObject, Object data) {
            if (flag == 0 && errCode == 0) {
                Map<String, Object> map = (Map<String, Object>) data;
                long momentId = (Long) map.get("momentId");
                long commentId = (Long) map.get("commentId");
                CommentItem comment = (CommentItem) map.get("comment");

                FeedItem feedItem = findFeedById(momentId);
                if(feedItem == null) {
                    return;
                }
                feedItem.deleteComment(commentId, comment.replyTotal);
                refreshFeedItem(feedItem, 3);
            }
        }
    };

    /**
     * Sends a delete-comment request for the comment; the local update callback is attached only
     * when FeedManager does not hold the moment.
     */
    @Override
    public void onCommentLiked(long momentId, CommentItem comment) {
        LegacyNetScene sceneService = new DeleteCommentRequest(contextWrapper.gameId, contextWrapper.userId, momentId, comment);
        if (!FeedManager.getInstance().existItem(momentId)) {
            sceneService.setCallback(deleteCommentCallback);
            Map<String, Object> map = new HashMap<>();
            map.put("momentId", momentId);
            map.put("commentId", comment.commentId);
            map.put("comment", comment);
            sceneService.setObject(map);
        }
        SceneCenter.getInstance().sendInBackground(sceneService);
    }

    /**
     * Asks for confirmation in a dialog; only on confirm is the dialog dismissed and the request
     * sent for momentId.
     */
    @Override
    public void onCommentHidden(final long momentId) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.dialog_confirm_color);
        dialog.setRichContent(activity.getResources().getString(StringIds.add_black_confirm));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MomentRequestHelper.sendWithToast(momentId);
            }
        });
        // The cast requires the host activity to be a BaseActivity.
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "addblack");
    }

    /**
     * Protected factory; the like is sent with the feed's own game id, while comments use the
     * wrapper's game id.
     */
    @NonNull
    protected LegacyNetScene createLikeRequest(FeedItem feedItem, int type, long roleId) {
        return new LikeScene(feedItem.f_gameId, contextWrapper.userId, contextWrapper.nickName, roleId, feedItem.f_feedId, type);
    }

    protected LegacyNetScene createCommentRequest(final long momentId, CommentItem comment) {
        return new AddCommentScene(comment, contextWrapper.gameId, momentId);
    }

    @Override
    public void onCommentReplied(final long momentId, CommentItem comment) {
        LegacyNetScene sceneService = createCommentRequest(momentId, comment);
        if (!FeedManager.getInstance().existItem(momentId)) {
            sceneService.setCallback(commentCallback);
            Map<String, Object> map = new HashMap<>();
            map.put("momentId", momentId);
            map.put("comment", comment);
            sceneService.setObject(map);
        }
        SceneCenter.getInstance().sendInBackground(sceneService);
    }

    /**
     * Builds the next-page request from the cursor, read feed ids, restart state and stored paging
     * config, in that order.
     */
    @Override
    public LegacyNetScene createRequest() {
        // A first page (lastId 0) always sends time 0 even if an older time is still stored.
        lastFeedTime = (lastId == 0) ? 0 : lastFeedTime;
        // 拉取开始之前先从管理器中获取当前已保存的feedid列表放到中参数中
        String feedIds = RecommandFeedManager.getInstance().getHasReadedFeedIds(0);
        // Read ids are sent only for later pages; a first page sends an empty list.
        if (TextUtils.isEmpty(feedIds) || lastId == 0) {
            feedIds = "";
        }

        // 重启推荐时删除所有已浏览过的feedid数据
        if(!TextUtils.isEmpty(restartFlag = MmkvPrefs.getDefault().getString("restartFlag"))) {
            int rs = NumberParser.toIntOrDefault(restartFlag, -1);
            if (rs == -1 && "true".equals(restartFlag)) {
                rs = 1;
            }
            if (rs == 1) {
                RecommandFeedManager.getInstance().deleteAll(0);
                feedIds = "";
            }
        }

        // 加载一些配置
        loadRecommendConfig();
        // loadRecommendConfig runs just before this, so page and lastFlag come from the config
        // file and are empty once it is more than a day old.
        return new RecommendFeedListScene(contextWrapper.gameId, loadedCount, lastId, lastFeedTime, feedIds, page, lastFlag, adNextIndex);
    }

    /**
     * Maps a position to a view kind for createItem: 100 out of range, 0 for the loading
     * placeholder, 1003 for feed id 7, 1 for types below 1000, otherwise the type itself.
     */
    @Override
    public int getItemKind(int i) {
        if(i < 0 || i >= items.size()) {
            return 100;
        }

        FeedItem feedItem = items.get(i);
        if(feedItem.f_feedId == -1) {
            return 0;
        } else if(feedItem.f_feedId == 7) {
            return 1003;
        }

        // Type 1000 and unknown types above it fall to the empty layout in createItem.
        if(feedItem.f_type < 1000) {
            return 1;
        }
        return feedItem.f_type;
    }

    protected RecomFeedItem toRecomFeedItem(FeedItem item) {
        return RecomFeedItem.initFromObject(item);
    }

    /**
     * Appends a placeholder with feed id -1 as a loading row unless one is already last, so
     * repeated calls add only one.
     */
    @Override
    public void load() {
        if (this.items.size() > 0 && this.items.get(this.items.size() - 1).f_feedId == -1) {
            return;
        }
        FeedItem item = new FeedItem();
        item.f_feedId = -1;
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * Kind 0 (the placeholder) gets no binding but still reaches the save and report steps below.
     */
    @Override
    public void bindItem(FeedViewHolder holder, int i) {
        final FeedItem item = items.get(i);
        View view = holder.rootView;
        if(getItemKind(i) > 0) {
            if(view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)view).bindFeed(item, true);
            } else if(view instanceof FeedItemView) {
                ((FeedItemView) view).bindFeed(item, true);
            } else {
                // Ad rows are RecAdItem instances created in parseList; the tag set here is read
                // by the click listener from createItem.
                if(item.f_type == 1001) {
                    RecAdItem adItem = (RecAdItem) item;
                    view.setTag(adItem.homePageFunction);
                    ImageView imageView = view.findViewById(IdRes2.ad_icon);
                    ImageViewLoader.loadInto(adItem.homePageFunction.icon, imageView);
                } else if(item.f_type == 1002) {
                    RecAdItem adItem = (RecAdItem) item;
                    ArrayList<RecUserCardView> cardList = new ArrayList<>();
                    cardList.add((RecUserCardView)view.findViewById(IdRes2.rec_user_card_1));
                    cardList.add((RecUserCardView)view.findViewById(IdRes2.rec_user_card_2));
                    cardList.add((RecUserCardView)view.findViewById(IdRes2.rec_user_card_3));

                    // At most three cards are filled; the rest become INVISIBLE so the row keeps
                    // its size. Example: two users show cards 1 and 2 and hide card 3.
                    int index = 0;
                    int count = (adItem.recUserInfos == null ? 0 : adItem.recUserInfos.size());
                    if(count > 3) {
                        count = 3;
                    }
                    for(; index < count; ++ index) {
                        RecUserCardView cardView = cardList.get(index);
                        cardView.setVisibility(View.VISIBLE);
                        cardView.setUserInfo(adItem.recUserInfos.get(index));
                    }
                    for(; index < 3; ++ index) {
                        RecUserCardView cardView = cardList.get(index);
                        cardView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        //记一些行为日志
        if (item.f_type < 1000) {
            //保存动态到数据库
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on every bind, so a feed scrolled back into view is saved again.
                    saveRecommandFeed2(item);
                }
            });
        }

        // Uses the adapter's latest recommendation values rather than those stored on the item;
        // other items are reported with empty strings.
        if (item.isFromRecommend == 1) {
            BehaviorReporter.getInstance().reportBehaviorWithParams(
                    contextWrapper.gameId, item, AppActionType.action_type_view,
                    recommendAlgorithm, recommendModel, recommendId, recommendParams);
        } else {
            BehaviorReporter.getInstance().reportBehaviorWithParams(
                    contextWrapper.gameId, item, AppActionType.action_type_view,
                    "", "", "", "");
        }
    }

    /**
     * Inflates the layout for each kind from getItemKind; anything not matched, including 100,
     * gets the empty layout.
     */
    @Override
    public FeedViewHolder createItem(ViewGroup viewGroup, int type) {
        View itemView;
        if(type == 0) {
            itemView = LayoutInflater.from(activity).inflate(LayoutRes.view_dynamic_item_loading, viewGroup, false);
        } else if (type == 1) {//feed
            // momentUIType 1 picks the v2 feed layout; both are bound to the activity and wrapper
            // here, once per holder.
            if (contextWrapper.momentUIType == 1) {
                itemView = LayoutInflater.from(activity).inflate(LayoutRes.view_dynamic_item_feed_v2, viewGroup, false);
                ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)itemView).bindHost(activity, contextWrapper);
            } else {
                itemView = LayoutInflater.from(activity).inflate(LayoutRes.view_dynamic_item_feed, viewGroup, false);
                ((FeedItemView) itemView).bindHost(activity, contextWrapper);
            }
        } else if(type == 1001) {
            // 图片类型，运营配置的功能活动
            itemView = LayoutInflater.from(activity).inflate(LayoutRes.view_dynamic_item_ad_action, viewGroup, false);
            final View container = itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read at click time, so a recycled row acts on the ad it is
                    // currently bound to.
                    if(container.getTag() != null && container.getTag() instanceof HomePageFunction) {
                        HomePageFunction function = (HomePageFunction)container.getTag();
                        ButtonRegistry.handle(activity, function.getJson());
                    }
                }
            });
        } else if(type == 1002) {
            // 推荐用户的卡片列表
            itemView = LayoutInflater.from(activity).inflate(LayoutRes.view_dynamic_item_rec_cards, viewGroup, false);
        } else if(type == 1003) {
            // End-of-list card whose button posts the jump-to-lobby event.
            itemView = LayoutInflater.from(activity).inflate(LayoutRes.view_dynamic_item_rec_to_end, viewGroup, false);
            Button button = itemView.findViewById(IdRes2.action_button);
            button.setText("去发现");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到广场列表
                    EventCenter.getInstance().postEventWithData(EventId.ON_STG_CIRCLE_JUMP_LOBBY, null);
                }
            });
            button.setVisibility(View.VISIBLE);

            TextView textView = itemView.findViewById(IdRes2.tip_text);
            textView.setText("到底啦，去发现更多精彩吧！");
        } else {
            itemView = LayoutInflater.from(activity).inflate(LayoutRes.view_dynamic_item_empty, viewGroup, false);
        }
        return new FeedViewHolder(itemView);
    }

    /**
     * 保存一些荐首息的配置到缓存当中
     * @param page
     * @param lastFlag
     */
    private void saveRecommendConfig(String page, String lastFlag) {
        // Stores page, lastflag and the save time so loadRecommendConfig can expire them.
        JSONObject object = new JSONObject();
        try {
			object.put("page", page);
			object.put("lastflag", lastFlag);
			object.put("saveTime", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // The old prefs key is dropped; the config now lives only in the cache file.
        MmkvPrefs.getDefault().remove("recommendConfig");

        SimpleCacheUtils.writeJson(GameToolsManager.getInstance().getContext(), object, "recommend_moment_config");
    }

    /**
     * 加载一些配置参数
     */
    protected void loadRecommendConfig() {
        // With no saved file the fields keep their current values.
        JSONObject object = SimpleCacheUtils.readJson(GameToolsManager.getInstance().getContext(), "recommend_moment_config");
        if(object != null) {
            page = object.optString("page");
            lastFlag = object.optString("lastflag");

            long saveTime = object.optLong("saveTime");
            // 24 * 60 * 60 * 1000 = 86,400,000 ms; a config saved 25 hours ago clears both values
            // and the request starts without paging state.
            if(System.currentTimeMillis() - saveTime > 24 * 60 * 60 * 1000) {
                page = "";
                lastFlag = "";
            }
        }
    }

    /**
     * adapter重置数据，但保留 f_type > 1000 的条目
     */
    @Override
    public void clearItems() {
        // Items typed above 1000 survive the base clear and are re-added in their old order at the
        // front of the emptied list.
        List<FeedItem> tempList = new ArrayList<>();
        // 将一定类型的数据数组出来
        for(FeedItem item : items) {
            if(item != null && item.f_type > 1000) {
                tempList.add(item);
            }
        }
        super.clearItems();
        items.addAll(tempList);
    }

	/**
	 * 因为接口可能有时会返回一些重复的动态，这里筛选掉这些重复动态
	 */
    public void removeDuplicateFeeds(List<FeedItem> itemsSource, List<FeedItem> servFeeds){
    	// Either list null or empty skips deduplication.
    	if (itemsSource == null || servFeeds == null ||
				itemsSource.isEmpty() || servFeeds.isEmpty()) {
    		return;
		}
    	Iterator<FeedItem> sit = servFeeds.iterator();
    	//遍历限制这次返回的数据中 FeedItem 数据的重复状态
		Set<Long> ids = new HashSet<>();
		// Seeds the set with every id already shown.
		for(int i = 0;i < itemsSource.size();i++){
			TLog.v(TAG,String.format("原始数据中数据中 %d条动态",itemsSource.get(i).f_feedId));
			ids.add(itemsSource.get(i).f_feedId);
		}
		while(sit.hasNext()){
			FeedItem sfeed = sit.next();
			// Items typed above 1000 are never removed here.
			if(sfeed.f_type > 1000){
				continue;
			}
			// add returns false for any id already in the set, so repeats inside the response are
			// dropped too. Example: shown {1, 2}, incoming [2, 3, 3] leaves [3].
			if(!ids.add(sfeed.f_feedId)){
				TLog.v(TAG,String.format("返回的数据中 FeedItem 中第%d条动态是重复的",sfeed.f_feedId));
				sit.remove();
			}
		}
	}
}
