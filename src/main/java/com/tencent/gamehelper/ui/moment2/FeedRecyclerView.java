/*
 * A RecyclerView that drives paging for a FeedRecyclerAdapter. Scrolling to the end adds a loading
 * footer and requests the next page, refreshFeeds resets the source and reloads, and one shared
 * callback merges each response into the adapter. setAdapter must receive a FeedRecyclerAdapter,
 * because it is cast and used by almost every method here. A NetTools listener tracks the network
 * type, and visible-range reports go out only on Wi-Fi with no finger on the list. The callback
 * posts adapter and footer changes to the activity's UI thread, then stops the refresh spinner and
 * calls loadingController.onFinish.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.FeedEntry;
import bili.NotifiableMomentList;
import bili.NetEndListener;
import bili.UiThreadExecutor;
import bili.LoadListener;
import bili.SceneCenter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedRecyclerView extends RecyclerView implements NotifiableMomentList {
    protected Activity activity;
    private FeedRecyclerAdapter adapter;

    /**
     * Null until Wi-Fi is seen at construction or a change event arrives; only WIFI enables
     * visible-range reports.
     */
    private NetTools.NetworkType networkType;

    /**
     * Starts as LoadListener.DEFAULT so loadingController calls work before a listener is set.
     */
    private LoadListener loadingController = LoadListener.DEFAULT;

    /**
     * Time of the last onScrolled call that was handled, used to drop calls that come within 2 ms
     * of it.
     */
    private long lastScrollTime = 0;
    /**
     * Set on the first drag and never cleared here, so paging from onScrolled starts only after
     * the user has dragged once.
     */
    private boolean userScrolled = false;
    /**
     * Blocks a second page request until the callback clears it on success or failure.
     */
    private boolean loadingMore = false;
    /**
     * When true, the next handled onScrolled that finds the list at the top runs refreshFeeds
     * once.
     */
    private boolean pendingRefresh = false;
    private boolean touching = false;
    
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Sends the reload request before loadingController.onStart is called.
            refreshFeeds();
            loadingController.onStart();
        }
    };

    public FeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts as Wi-Fi when NetTools reports type 10; otherwise networkType stays null until
        // the listener fires.
        if (NetTools.getInstance().getNetType() == 10) {
            networkType = NetTools.NetworkType.WIFI;
        }
        NetTools.getInstance().registerNetworkListener(networkListener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Any adapter that is not a FeedRecyclerAdapter throws here, after the base class has
        // already taken it.
        super.setAdapter(adapter);
        this.adapter = (FeedRecyclerAdapter) adapter;
    }

    private NetTools.NetworkChangeListener networkListener = new NetTools.NetworkChangeListener() {
        @Override
        public void onNetworkChanged(NetTools.NetworkType networkType) {
            FeedRecyclerView.this.networkType = networkType;
        }
    };
    
    private boolean isAtTop() {
        // An empty list counts as at the top.
        if (getChildCount() == 0) {
            return true;
        }
        LinearLayoutManager layout = (LinearLayoutManager) this.getLayoutManager();
        if (layout.findFirstVisibleItemPosition() != 0) {
            return false;
        }
        // Position 0 must be first and its top edge flush: a first child at top -5 returns false.
        if (getChildAt(0).getTop() != 0) {
            return false;
        }
        return true;
    }
    
    private List<FeedEntry> parseFeedList(JSONObject jsonObj) {
        // If "data" is missing, the empty object is kept and still passed to the adapter to parse.
        JSONObject data = new JSONObject();
        try {
            data = jsonObj.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.i("FeedRecyclerView", "", e);
        }
        return adapter.parseFeedList(data);
    }
    
    private NetEndListener feedCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int errorCode, final String message, JSONObject responseJson, Object attachment) {
            // Responses without an Integer attachment return here, so the footer, loadingMore and
            // the spinner are left as they were.
            if (attachment == null || !(attachment instanceof Integer)) {
                return;
            }
            // response for a page type other than the adapter's current one
            if ((Integer)attachment != adapter.getPageType()) {
                // For a stale page type, success only parses and calls onPageLoaded without adding
                // rows, and failure only shows a toast; the final cleanup below is skipped.
                if (flag == 0 && errorCode == 0) {
                    final List<FeedEntry> list = parseFeedList(responseJson);
                    if (list.size() >= 0) {
                        adapter.onPageLoaded();
                    }
                } else {
                    TGTToast.showToast(activity, message, Toast.LENGTH_SHORT);
                }
                return;
            }

            if (flag == 0 && errorCode == 0) {
                final List<FeedEntry> list = parseFeedList(responseJson);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.removeLoadingFooter();
                            // A last feed id of 0 marks the first page, so special rows are
                            // cleared and the empty state follows whether this page is empty.
                            if (adapter.getLastFeedId() == 0) {
                                adapter.clearSpecialItems();
                                boolean isEmpty = list.size() == 0;
                                loadingController.showEmpty(isEmpty);
                            }
                            adapter.addEntries(list);
                            adapter.notifyDataSetChanged();
                            // Clearing loadingMore lets the next scroll to the end request another
                            // page.
                            loadingMore = false;
                            if (list.size() >= 0) {
                                adapter.onPageLoaded();
                            }
                        }
                    });
                }
            } else if (flag == 1 && errorCode == -31009) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.clearSpecialItems();
                            adapter.notifyDataSetChanged();
                            adapter.reload();
                        }
                    });
                }
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.removeLoadingFooter();
                            loadingMore = false;
                            TGTToast.showToast(activity, message, Toast.LENGTH_SHORT);
                        }
                    });
                }
                if (loadingController != null) {
                    // The empty state is shown through UiThreadExecutor, apart from the activity
                    // posts, so it still runs when activity is null.
                    UiThreadExecutor.execute(new Runnable(){
                        @Override
                        public void run() {
                            loadingController.showEmpty(true);
                        }
                    });
                }
            } else {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.removeLoadingFooter();
                            loadingMore = false;
                            TGTToast.showToast(activity, message, Toast.LENGTH_SHORT);
                        }
                    });
                }
                if (loadingController != null) {
                    UiThreadExecutor.execute(new Runnable(){
                        @Override
                        public void run() {
                            loadingController.showEmpty(true);
                        }
                    });
                }
            }
            // Runs after every response for the current page type, success or failure, so the
            // spinner always stops.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        loadingController.onFinish();
                    }
                });
            }
        }
    };
    
    public void refreshFeeds() {
        // Resetting first makes the request start from the reset source state.
        adapter.reload();
        requestFeeds();
    }
    
    public void requestFeeds() {
        LegacyNetScene netScene = adapter.createFeedRequest();
        // A null scene sends nothing.
        if (netScene != null) {
            netScene.setCallback(feedCallback);
            SceneCenter.getInstance().sendInBackground(netScene);
        }
    }

    @Override
    public void onScrollStateChanged(int newState) {
        if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // Latches userScrolled for onScrolled; settling or idle states never clear it.
            userScrolled = true;
        }

        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                adapter.setListScrolling(true);
                break;

            case RecyclerView.SCROLL_STATE_SETTLING:
                adapter.setListScrolling(true);
                break;

            case RecyclerView.SCROLL_STATE_IDLE:
                // The range is reported only when no finger is down and the network is Wi-Fi;
                // setListScrolling(false) runs either way.
                if (!touching && networkType == NetTools.NetworkType.WIFI) {
                    LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                    int startIndex = manager.findFirstVisibleItemPosition();
                    int endIndex = manager.findLastVisibleItemPosition();
                    adapter.onVisibleRangeChanged(startIndex, endIndex);
                }
                adapter.setListScrolling(false);
                break;
        }
    }

    @Override
    public void onScrolled(int l, int t) {

        // Cleared on every callback, before the throttle and drag checks.
        if (adapter.scrollPending) {
            adapter.scrollPending = false;
        }

        long current = System.currentTimeMillis();
        // Calls within 2 ms of the last handled one are dropped: last at 1000 and now 1001 returns
        // here.
        if (current - lastScrollTime < 2) {
            return;
        }
        lastScrollTime = current;

        if(!userScrolled)
            return;
        
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();

        final int itemCount = manager.getItemCount();
        final int startIndex = manager.findFirstVisibleItemPosition();
        final int endIndex = manager.findLastVisibleItemPosition();

        // An empty list gives first and last positions of -1, so the range is 1 and greater than
        // 0, and no footer is added; a finished source also removes the footer.
        if ((endIndex - startIndex + 1) > itemCount || adapter.isLoadingMore()) {
            if (adapter.isLoadingMore()) {
                adapter.removeLoadingFooter();
            }
        } else {
            if (itemCount > 0) {
                adapter.addLoadingFooter();
            }
            // itemCount is read before the footer is added, so reaching the last row of the
            // earlier count triggers one request.
            if (endIndex == itemCount - 1 && !loadingMore) {
                loadingMore = true;
                requestFeeds();
            }
        }
        
        // A pending refresh runs only once the list is back at the top.
        if (isAtTop() && pendingRefresh) {
            pendingRefresh = false;
            refreshFeeds();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // touching spans from DOWN to UP or CANCEL and holds back range reports while a finger is
        // on the list.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touching = true;
        }
        else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        // Only records finger state; the base class still handles the touch and its result is
        // returned unchanged.
        return super.onTouchEvent(e);
    }

    @Override
    public void notifyDataChanged() {

    }
}
