/*
 * Feed adapter for the recommendation tab that adds three extra card types to the moment list: a
 * game download card, a block of recommended circles and a block of recommended users. A
 * first-page createRequest also fetches a download ad; fetchDownloadAd stores it, and
 * addDownloadItem places its card at the ad's position, retrying after every prepend and append.
 * For network results, parseList schedules a circle selection from a local cache and a users
 * request. Their callbacks insert the blocks at fixed positions through addCircleItem and
 * addUsersItem, and flags keep each block from being added twice. Users events from EventCenter
 * can later remove the users card.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import bili.GameActivityInfo;
import bili.EventCenter;
import bili.TypedEventListener;
import bili.GameDownloadManager;
import bili.GetRecommendUsersScene;
import bili.NetResponseHandler;
import bili.MmkvPrefs;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.RecommendCircleItem;
import com.tencent.gamehelper.model.RecommendDownloadItem;
import com.tencent.gamehelper.model.RecommendUsersItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class CFRecommendMomentRecyclerAdapter extends HotFocusMomentListAdapter implements TypedEventListener<RecommendUsersItem> {

    // user for whom recommended circles were last loaded
    private static long lastUserId;

    // true while the download ad exposure has not been reported yet
    public boolean pendingExposure = true;
    private RecommendCircleItem circleItem;
    private GameActivityInfo downloadAd;
    private RecommendDownloadItem downloadItem;
    /**
     * These flags are set once the circle or users card is placed in items; they block a second
     * insertion and are cleared in parseList.
     */
    private boolean isCircleAdded = false;
    private boolean isUsersAdded = false;
    private RecommendUsersItem usersItem;

    public CFRecommendMomentRecyclerAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper contextWrapper) {
        super(activity, recyclerView, contextWrapper);
        // Registers for RecommendUsersItem events, which arrive in onEvent.
        EventCenter.getInstance().registerForClass(RecommendUsersItem.class, this);
    }

    private void loadRecommendCircles() {
        ArrayList arrayList = new ArrayList();
        List<RecommentCircle> recCircleCache = CircleMomentManager.getInstance(this.activity).getRecCircleCache();
        HashMap hashMap = new HashMap();
        if (recCircleCache != null && recCircleCache.size() > 0) {
            Random random = new Random();
            int size = recCircleCache.size();
            // Random draws with replacement stop at 4 circles, at the cache size, or after 20
            // draws, so fewer than 4 may be chosen even from a large cache. The map is keyed by
            // circle id, so a circle drawn twice counts once; for example, a cache of 2 circles
            // stops as soon as both have been chosen.
            for (int attempts = 0; hashMap.size() < 4 && hashMap.size() < size && attempts < 20; attempts++) {
                RecommentCircle recommentCircle = recCircleCache.get(random.nextInt(size));
                // Circles with isIn 1 or joinstatus 2 are skipped, and the full circle must have
                // latest moment text and a positive moment id.
                if (recommentCircle != null && recommentCircle.isIn != 1 && recommentCircle.joinstatus != 2) {
                    RecommentCircle circleByid = CircleMomentManager.getInstance(this.activity).getCircleByid(recommentCircle.cirId);
                    if (circleByid != null && !TextUtils.isEmpty(circleByid.latestMomentContent) && circleByid.momentid > 0) {
                        hashMap.put(recommentCircle.cirId, circleByid);
                    }
                }
            }
            if (hashMap.size() > 0) {
                arrayList.addAll(hashMap.values());
            }
        }
        // The card is built even when nothing was chosen, so an empty selection still yields a
        // card for addCircleItem.
        RecommendCircleItem recommendCircleItem = new RecommendCircleItem();
        this.circleItem = recommendCircleItem;
        recommendCircleItem.mCircle.addAll(arrayList);
        if (addCircleItem()) {
            notifyDataSetChanged();
        }
    }

    private void loadRecommendUsers() {
        GetRecommendUsersScene getRecommendUsersScene = new GetRecommendUsersScene();
        getRecommendUsersScene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int result, int returnCode, String msg, JSONObject response, Object extra) {
                // Only a successful response creates the users card; a failure leaves usersItem
                // unchanged.
                if (isSuccess()) {
                    RecommendUsersItem item = RecommendUsersItem.parse(response);
                    CFRecommendMomentRecyclerAdapter.this.usersItem = item;
                    if (CFRecommendMomentRecyclerAdapter.this.addUsersItem()) {
                        CFRecommendMomentRecyclerAdapter.this.notifyDataSetChanged();
                    }
                }
            }
        });
        getRecommendUsersScene.doScene();
    }

    private boolean addDownloadItem() {
        int position;
        // Without an ad, a card already in items is removed and forgotten, so the next ad gets a
        // new card.
        if (this.downloadAd == null) {
            RecommendDownloadItem recommendDownloadItem = this.downloadItem;
            if (recommendDownloadItem != null) {
                List<IMomentFeedItem> list = this.items;
                if (list != null && list.contains(recommendDownloadItem)) {
                    this.items.remove(this.downloadItem);
                    this.downloadItem = null;
                }
            }
            return false;
        }
        if (this.downloadItem == null) {
            this.downloadItem = new RecommendDownloadItem(this.downloadAd);
        }
        if (this.downloadAd.showPosition >= 0) {
            position = this.downloadAd.showPosition;
        } else {
            position = 0;
        }
        List<IMomentFeedItem> list2 = this.items;
        // Insertion waits until items reaches the position: with showPosition 5 and 3 items
        // nothing happens now, and the next prepend or append tries again. A negative showPosition
        // places the card at the top.
        if (list2 == null || list2.contains(this.downloadItem) || this.items.size() < position) {
            return false;
        }
        if (position == this.items.size()) {
            this.items.add(this.downloadItem);
        } else {
            this.items.add(position, this.downloadItem);
        }
        return true;
    }

    private boolean addCircleItem() {
        if (this.circleItem == null || this.isCircleAdded || this.circleItem.mCircle == null) {
            return false;
        }
        // With 5 or more items the circle card goes at index 5. With fewer, it is appended only
        // when hasMore is not 1; otherwise it waits and the method returns false.
        if (this.items.size() >= 5) {
            this.items.add(5, this.circleItem);
            this.isCircleAdded = true;
        } else if (this.hasMore != 1) {
            this.items.add(this.circleItem);
            this.isCircleAdded = true;
        }
        return this.isCircleAdded;
    }

    private boolean addUsersItem() {
        if (this.usersItem == null || this.isUsersAdded) {
            return false;
        }
        RecommendUsersItem recommendUsersItem = this.usersItem;
        if (recommendUsersItem == null || recommendUsersItem.users == null || this.usersItem.users.isEmpty()) {
            return false;
        }
        // Same rule as the circle card, at index 11, and only when the users list is non-empty.
        if (this.items.size() >= 11) {
            this.items.add(11, this.usersItem);
            this.isUsersAdded = true;
        } else if (this.hasMore != 1) {
            this.items.add(this.usersItem);
            this.isUsersAdded = true;
        }
        return this.isUsersAdded;
    }

    @Override
    public List<IMomentFeedItem> parseList(JSONObject response, boolean isCache) {
        Log.d("lobbysuggestview", "activity, ActivityManager CFRecommendMomentRecyclerAdapter testtiem = resolveDataList start");
        List<IMomentFeedItem> list = super.parseList(response, isCache);
        Log.d("lobbysuggestview", "activity, ActivityManager CFRecommendMomentRecyclerAdapter testtiem = resolveDataList start11111");
        Long lastId = getLastId();
        // Cached responses never start the extra loads. A last id of 0 marks a first page, where
        // the circle card may be placed again.
        if (!isCache) {
            if (lastId.longValue() == 0) {
                this.isCircleAdded = false;
            }
            if (!this.isCircleAdded) {
                long userId = lastUserId;
                // Circles are reloaded only when no account has loaded them yet or the account has
                // changed; lastUserId is static, so every adapter instance shares it.
                if (userId < 1 || userId != AccountMgr.getInstance().getMyselfUserId()) {
                    // Posted 10 ms later on the UI thread, so the selection and insertion run
                    // after this call has returned its list.
                    ThreadPool.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CFRecommendMomentRecyclerAdapter.lastUserId = AccountMgr.getInstance().getMyselfUserId();
                            CFRecommendMomentRecyclerAdapter.this.loadRecommendCircles();
                        }
                    }, 10);
                }
            }
            boolean alwaysShow = MmkvPrefs.getDefault().getBooleanOr("moment_recommend_always_show_circle_users", false);
            // Users are requested again when their card is not placed, or on a first page when the
            // moment_recommend_always_show_circle_users preference is true; the flag is then
            // cleared so the new card can be inserted.
            if (!this.isUsersAdded || (lastId.longValue() == 0 && alwaysShow)) {
                this.isUsersAdded = false;
                ThreadPool.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CFRecommendMomentRecyclerAdapter.this.loadRecommendUsers();
                    }
                }, 10);
            }
        }
        Log.d("lobbysuggestview", "activity, ActivityManager CFRecommendMomentRecyclerAdapter testtiem = resolveDataList end");
        return list;
    }

    @Override
    public void prependItems(List<IMomentFeedItem> list) {
        super.prependItems(list);
        // Each list change retries placing the download card, since its position may only now
        // exist.
        addDownloadItem();
    }

    @Override
    public void appendItems(List<IMomentFeedItem> list) {
        super.appendItems(list);
        addDownloadItem();
    }

    @Override
    public LegacyNetScene createRequest() {
        // Only a first-page request fetches the download ad.
        if (getLastId().longValue() == 0) {
            fetchDownloadAd();
        }
        return super.createRequest();
    }

    private void fetchDownloadAd() {
        GameDownloadManager.getInstance().requestSceneData("801", null, new GameDownloadManager.SceneCallback() {
            @Override
            public void onResult(@Nullable List<GameActivityInfo> list) {
                // Only the first ad in the list is used. An empty or null list clears the ad and
                // re-arms the one-time exposure report.
                if (list != null && list.size() > 0) {
                    CFRecommendMomentRecyclerAdapter.this.downloadAd = list.get(0);
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (CFRecommendMomentRecyclerAdapter.this.addDownloadItem()) {
                                CFRecommendMomentRecyclerAdapter.this.notifyDataSetChanged();
                            }
                            CFRecommendMomentRecyclerAdapter adapter = CFRecommendMomentRecyclerAdapter.this;
                            // The first exposure is reported here once per ad load; after that,
                            // onResume reports further exposures.
                            if (adapter.pendingExposure) {
                                adapter.pendingExposure = false;
                                adapter.reportExposure("loadData");
                            }
                        }
                    });
                } else {
                    CFRecommendMomentRecyclerAdapter.this.downloadAd = null;
                    CFRecommendMomentRecyclerAdapter.this.pendingExposure = true;
                }
            }
        });
    }

    @Override
    public void onEvent(final RecommendUsersItem recommendUsersItem) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only an event without users acts: it removes the first users card found and
                // stops. Events that carry users are ignored.
                if (recommendUsersItem == null || recommendUsersItem.users == null || recommendUsersItem.users.isEmpty()) {
                    int position = 0;
                    while (true) {
                        if (position < CFRecommendMomentRecyclerAdapter.this.items.size()) {
                            if (CFRecommendMomentRecyclerAdapter.this.items.get(position) instanceof RecommendUsersItem) {
                                CFRecommendMomentRecyclerAdapter.this.items.remove(position);
                                CFRecommendMomentRecyclerAdapter.this.notifyItemRemoved(position);
                                return;
                            }
                            position++;
                        } else {
                            return;
                        }
                    }
                }
            }
        });
    }

    public void reportExposure(String str) {
        // The str argument is used only in the log line, and nothing is reported while no ad is
        // loaded.
        if (this.downloadAd != null) {
            Log.d("DOWNLOAD_APK", "动态推荐页面曝光上报----->>>>" + "from " + str);
            GameDownloadManager.reportShowEvent(this.downloadAd, "801", null, null);
        }
    }
}
