/*
 * Feed adapter for a circle's moment list. It builds the request for each page and parses the
 * returned JSON into FeedItems tagged with the circle id. For modes 2 and 3 it records the hot
 * feeds that were shown in local storage, and later requests read an after-feed id from there. On
 * the first page it also fetches one recommended download and splices it into the items as a
 * placeholder FeedItem, reporting its exposure once. Feed menus, sticky toggling, comments and
 * likes go to helpers or to scene objects built with the circle's ids.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import bili.GameActivityInfo;
import bili.BaseFeedAdapter;
import bili.CommentPayload;
import bili.FeedItemBizInfo;
import bili.FeedMoreMenu;
import bili.GameDownloadManager;
import bili.LikeScene;
import bili.MomentListScene;
import bili.RoleEventRecord;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.Callback;
import com.tencent.gamehelper.manager.CircleHotFeedManager;
import com.tencent.gamehelper.model.CircleHotFeedItem;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.CircleHotFeedStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.recycler.FeedSingleRecyclerAdapter;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleFeedListAdapter extends BaseFeedAdapter {
    private GameActivityInfo recDownloadInfo;
    private FeedMoreMenu actionHelper;
    /**
     * Mode sent with each list request. Values 2 and 3 turn on the hot-feed bookkeeping, and the
     * default is 2.
     */
    private int feedType = 2;
    /**
     * Placeholder row that carries the recommended download, marked by feed id -3 and created
     * lazily by insertRecItem.
     */
    private FeedItem recFeedItem;
    /**
     * Synchronized because getView's pool task adds to it while other methods clear it.
     */
    private Set<Long> loggedFeedIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Last hasMore flag from a mode 2 response. A value of 0 stops hot-feed logging in getView.
     */
    private int hasMore = 1;
    /**
     * Limits the download exposure report to once, until an empty recommendation result resets it.
     */
    public boolean firstLoad = true;
    public CircleFeedListAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);
        actionHelper = new FeedMoreMenu(activity, contextWrapper);
    }

    /**
     * Keeps the placeholder in step with recDownloadInfo and returns true only when it was
     * inserted by this call. Without info it removes any earlier placeholder. With info it inserts
     * the placeholder once at showPosition, raised to 0 if negative. Example: with 5 items,
     * position 5 appends, position 2 inserts before the third item, and position 7 is skipped
     * until the list grows.
     */
    private boolean insertRecItem() {
        if(recDownloadInfo == null) {
            if(recFeedItem != null && items != null && items.contains(recFeedItem)) {
                items.remove(recFeedItem);
                recFeedItem = null;
            }
            return false;
        }
        if(recFeedItem == null) {
            recFeedItem = new FeedItem();
            recFeedItem.f_feedId = -3;
            recFeedItem.extra.put("REC_DOWNLOAD_INFO", recDownloadInfo);
        }
        int pos = recDownloadInfo.showPosition < 0 ? 0 : recDownloadInfo.showPosition;
        if(items == null || items.contains(recFeedItem)) {
            return false;
        }
        if(items.size() < pos) {
            return false;
        }
        if(pos == items.size()) {
            items.add(recFeedItem);
        }else {
            items.add(pos, recFeedItem);
        }
        return true;
    }

    private void loadRecDownloadInfo() {
        // Requests scene 802 data for this circle, and only the first entry returned is used.
        GameDownloadManager.getInstance().requestSceneData("802", "" + wrapper.circleId, new GameDownloadManager.SceneCallback() {
            @Override
            public void onResult(@Nullable List<GameActivityInfo> list) {
                if(list != null && list.size() > 0) {
                    recDownloadInfo = list.get(0);
                    // The items change and notifyDataSetChanged are posted to the UI thread, where
                    // adapter data is expected to change.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = insertRecItem();
                            if(result){
                                notifyDataSetChanged();
                            }
                            if(firstLoad) {
                                firstLoad = false;
                                reportExposure("loadData");
                            }
                        }
                    });
                }else {
                    // A null or empty result drops the recommendation, and the next insertRecItem
                    // call removes the placeholder.
                    recDownloadInfo = null;
                    firstLoad = true;
                }
            }
        });
    }

    public void setFeedType(int type) {
        feedType = type;
        // Resetting the score makes the next request start the new mode's paging from scratch.
        afterScore = 0;
    }

    public int getFeedType() {
        return feedType;
    }

    /**
     * 解析数据
     *
     * @param data 数据源
     * @return
     */
    @Override
    public List<FeedItem> parseFeedList(JSONObject data) {
        // Each element of "list" becomes a FeedItem tagged with this circle's id. On malformed
        // JSON the exception is printed and the items parsed so far are returned.
        List<FeedItem> feeds = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                FeedItem item = FeedItem.initFromJson(json);
                item.parseFeedData();
                FeedItemBizInfo.attach(6, 0L, 0L, 0L, 0L, 0, wrapper.circleId, item);
                feeds.add(item);
            }
            if(feedType == 2) {
                // optInt yields 0 when hasMore is absent, so a missing flag is treated as the last
                // page.
                hasMore = data.optInt("hasMore");
                // On the last page, all stored hot-feed records and the shown-id cache are wiped,
                // so the next round of logging starts empty.
                if(hasMore == 0) {
                    //清楚本地热门精选流
                    int deleteCount = CircleHotFeedManager.getInstance().deleteAll();
                    loggedFeedIds.clear();
                    TLog.d("CircleFeedListAdapter", "deleted items:" + deleteCount);
                }else {
                    // Otherwise only records of this mode older than 24 hours (86,400,000 ms) are
                    // pruned.
                    long deleteTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
                    int deleteCount = CircleHotFeedManager.getInstance().deleteBeforeTime(deleteTime, feedType);
                    TLog.d("CircleFeedListAdapter", "deleted items:" + deleteCount);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feeds;
    }

    @Override
    public LegacyNetScene createListScene() {
        // 加载第一页时请求推荐下载信息
        if(cursor == 0) {
           // Cursor 0 means the first page, so the recommendation is refreshed once per reload
           // rather than once per page.
           loadRecDownloadInfo();
        }
        String afterFeedId = "";
        if(feedType == 2 || feedType == 3) {
            long deleteTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
            // For modes 2 and 3, an id taken from the last 24 hours of stored hot feeds is passed
            // as afterFeedId. Other modes send an empty string.
            afterFeedId = CircleHotFeedManager.getInstance().getAfterFeedId(deleteTime, feedType);

        }
        // The first page always starts from score 0, and later pages reuse the score kept from
        // earlier loads.
        afterScore = cursor == 0 ? 0 : afterScore;
        return new MomentListScene(wrapper.sceneGameId, wrapper.circleId, cursor, afterScore, feedType, afterFeedId);
    }

    @Override
    public void onDeleteFeed(long uid) {
    }

    @Override
    public void onApproveFeed(long feedId, CommentItem commentItem) {
        super.onApproveFeed(feedId, commentItem);
    }

    @Override
    public void onDeleteApprove(int editType, long feedId) {
        super.onDeleteApprove(editType, feedId);
    }

    @Override
    public void onShowFeedMenu(FeedItem item, View view) {
        actionHelper.showFeedMenu(item, view);
    }

    @Override
    public void onStickyClick(FeedItem item) {
        // The third argument is true when the item is not topped, so the dialog is asked for the
        // opposite of its current f_isTop state.
        FeedSingleRecyclerAdapter.showStickyDialog(activity, item, item.f_isTop == 1 ? false : true, wrapper, new Callback() {
            @Override
            public void callback(Object... args) {
                if(args != null && args.length == 2) {
                    Object o = args[1];
                    if(o != null && o instanceof Boolean) {
                        if((Boolean) o) {
                            if(listView != null && listView instanceof FeedPageListView) {
                                ((FeedPageListView) listView).refreshFromTop();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onReportFeed(long feedId) {
        super.onReportFeed(feedId);
    }

    @Override
    public void onFeedListLoaded(List<FeedItem> list) {
        super.onFeedListLoaded(list);
        // Puts the placeholder back after the base class handles the loaded page. insertRecItem
        // skips it if it is already present.
        insertRecItem();
    }

    @Override
    protected LegacyNetScene createCommentScene(long feedId, CommentItem commentItem) {
        return new CommentPayload(commentItem, wrapper.gameId, feedId, wrapper.circleId);
    }

    @Override
    protected LikeScene createLikeScene(FeedItem feedItem, int optType, long feedId) {
        return new RoleEventRecord(feedItem.f_gameId, wrapper.userId, wrapper.nickName, feedId, feedItem.f_feedId, optType, wrapper.circleId);
    }

    @Override
    public void onFeedUpdated(FeedItem item) {
        super.onFeedUpdated(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedItem item = items.get(position);
        // Hot-feed logging applies only to modes 2 and 3 while more pages remain, and it skips
        // items with feed id -1.
        if(item.f_feedId != -1 && (feedType == 2 || feedType == 3)&& hasMore != 0) {
            //记录已展示的热门feed id
            if(!loggedFeedIds.contains(item.f_feedId)) {
                // Each shown feed is stored with the current time on a high-priority pool thread.
                // Its id is cached only when the write succeeds, so a failed write is tried again
                // on the next bind.
                ThreadPool.submitWithPriority(new Runnable() {
                    @Override
                    public void run() {
                        long curr = System.currentTimeMillis();
                        CircleHotFeedItem hotFeedItem = CircleHotFeedItem.initFromObject(item, curr, feedType);
                        boolean result = CircleHotFeedStorage.getInstance().addOrUpdate(hotFeedItem, false);
                        if(result) {
                            loggedFeedIds.add(item.f_feedId);
                        }
                        TLog.d("CircleFeedListAdapter", item.f_feedId + " added:" + result);
                    }
                }, ThreadPool.Priority.HIGH);
            }
        }
        return super.getView(position, convertView, parent);
    }

    public void clearLoggedFeedIds() {
        if(loggedFeedIds != null) {
            loggedFeedIds.clear();
        }
    }

    public void reportExposure(String from) {
        if(recDownloadInfo == null) {
            return;
        }
        Log.d("DOWNLOAD_APK", "圈子详情页面曝光上报----->>>>from " + from);
        GameDownloadManager.reportShowEvent(recDownloadInfo, "802", null, null);
    }
}
