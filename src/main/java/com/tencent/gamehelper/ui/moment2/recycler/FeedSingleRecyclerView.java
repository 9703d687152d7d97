/*
 * Single-column feed list that fetches pages through the scene its FeedSingleRecyclerAdapter
 * builds and appends the parsed entries. bindAdapter installs and resets the adapter and starts
 * the first request. Every reply goes through feedCallback, which treats a reply as a page for
 * this list only when its Integer userData equals adapter.getType(), and which skips its list
 * updates when no activity was set. Scrolling drives paging: onScrolled adds a loading row and
 * requests the next page when the last row shows, and idle scrolls on Wi-Fi report the visible
 * range to the adapter. Pull to refresh and needsRefresh both go through restart.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.UiThreadExecutor;
import bili.FeedEntry;
import bili.LoadListener;
import bili.NetEndListener;
import bili.NotifiableMomentList;
import bili.SceneCenter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment2.PauseOnScrollListener;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedSingleRecyclerView extends RecyclerView implements NotifiableMomentList{

    protected Activity activity;
    /**
     * Set only by bindAdapter, and most methods dereference it, so bindAdapter has to run first.
     */
    private FeedSingleRecyclerAdapter adapter;
    /**
     * Starts as LoadListener.DEFAULT, and nothing in this class replaces it.
     */
    private LoadListener listener = LoadListener.DEFAULT;
    private SwipeRefreshLayout refreshLayout;

    private PauseOnScrollListener pauseScrollListener;
    /**
     * Time in milliseconds of the last onScrolled call that got past the throttle.
     */
    private long lastScrollTime = 0;
    /**
     * Set on the first drag and not cleared anywhere in this class, so once the user has dragged,
     * it stays on.
     */
    private boolean scrolledFlag = false;
    /**
     * Blocks a second page request while one is in flight. feedCallback clears it after any reply
     * of the current type.
     */
    private boolean loadingMore = false;
    private boolean needsRefresh = false;
    private boolean touching = false;

    /**
     * Pull to refresh clears the adapter and fetches from the start, then tells the listener that
     * loading began.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            restart();
            listener.onStart();
        }
    };

    private NetEndListener feedCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String msg, final JSONObject jsonObject, Object userData) {
            // Replies without an Integer tag are dropped, so the refresh and finish callbacks
            // don't run for them either.
            if (userData == null || !(userData instanceof Integer))
            {
                return;
            }
            // A reply tagged with a type other than the adapter's current one calls
            // adapter.start() directly in the callback on success. It leaves the list, loadingMore
            // and the refresh indicator alone.
            if ((int) userData != adapter.getType()) {
                if (errType == 0 && errCode == 0) {
                    List<FeedEntry> items = parseFeeds(jsonObject);
                    if (items.size() >= 0) {
                        adapter.start();
                    }
                } else {
                    TGTToast.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } else {
                if (errType == 0 && errCode == 0) {
                    final List<FeedEntry> items = parseFeeds(jsonObject);
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Loading and footer rows are removed before appending, so the new
                                // entries follow the last real item.
                                adapter.removeLoadingItem();
                                adapter.removeTrailingFooter();
                                // With id 0 and an empty key, group C items are removed, and
                                // showEmpty is told whether this page parsed zero entries.
                                if (adapter.getId() == 0L && TextUtils.isEmpty(adapter.getKey())) {
                                    adapter.removeGroupCItems();
                                    boolean empty = items.size() == 0;
                                    listener.showEmpty(empty);
                                }
                                adapter.addItems(items);
                                adapter.notifyDataSetChanged();
                                loadingMore = false;
                                if (items.size() >= 0) {
                                    adapter.start();
                                }
                            }
                        });
                    }
                } else {
                    // This one error pair also clears group C items and resets the adapter before
                    // the general failure handling below runs.
                    if (errType == 1 && errCode == -31009) {
                        if (activity != null) {  //清空数组
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.removeGroupCItems();
                                    adapter.notifyDataSetChanged();
                                    adapter.reset();
                                }
                            });
                        }
                    }

                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing loadingMore lets the next scroll to the end ask for the
                                // page again.
                                adapter.removeLoadingItem();
                                loadingMore = false;
                                TGTToast.showToast(activity, msg, Toast.LENGTH_SHORT);
                            }
                        });
                    }

                    // A failure of the current request reports the list as empty, on the main
                    // thread (UiThreadExecutor), when the list holds no items.
                    if (listener != null) {
                        UiThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter.getItemCount() == 0) {
                                    listener.showEmpty(true);
                                }
                            }
                        });
                    }
                }

                // Runs for every current-type reply, success or failure: it stops the refresh
                // spinner when a layout is set and then calls onFinish.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            listener.onFinish();
                        }
                    });
                }
            }
        }
    };

    private NetTools.NetworkChangeListener networkListener = new NetTools.NetworkChangeListener() {
        @Override
        public void onNetworkChanged(NetTools.NetworkType netType) {
            networkType = netType;
        }
    };

    private NetTools.NetworkType networkType;

    public FeedSingleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A net type of 10 is taken as Wi-Fi at construction. Later changes arrive through
        // networkListener, and range reports in onScrollStateChanged run only while networkType is
        // WIFI.
        if (NetTools.getInstance().getNetType() == 10) {
            networkType = NetTools.NetworkType.WIFI;
        }
        NetTools.getInstance().registerNetworkListener(networkListener);
    }

    /**
     * With no children the list counts as at the top. Otherwise the first visible position must be
     * 0 and the first child's top exactly 0, so a row scrolled up by one pixel is not at the top.
     */
    private boolean isAtTop()
    {
        int childCount = getChildCount();
        if (childCount == 0)
        {
            return true;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstVisiablePosition = layoutManager.findFirstVisibleItemPosition();
        int top = getChildAt(0).getTop();

        return firstVisiablePosition == 0 && top == 0;
    }

    /**
     * If the data field is missing or not an object, the error is logged and an empty JSONObject
     * goes to adapter.parseResponse instead.
     */
    private List<FeedEntry> parseFeeds(JSONObject jsonObject) {
        JSONObject data = new JSONObject();
        try {

            data = jsonObject.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.i("FeedRecyclerView", "", e);
        }
        return adapter.parseResponse(data);
    }

    /**
     * Calls the adapter's refresh hook, whereas restart below calls reset; both then request
     * through the adapter's scene.
     */
    public void refresh() {
        adapter.refresh();
        requestFeeds();
    }

    public void restart() {
        adapter.reset();
        requestFeeds();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resets the adapter after attaching it. With a non-zero id and no items, restart requests
     * again from a cleared state; with id 0 a plain request is sent.
     */
    public void bindAdapter(FeedSingleRecyclerAdapter newAdapter) {
        super.setAdapter(newAdapter);
        pauseScrollListener = new PauseOnScrollListener(false, false);
        addOnScrollListener(pauseScrollListener);

        adapter = newAdapter;
        adapter.initDispatcher();
        adapter.reset();

        if (adapter.getId() != 0 && adapter.getItemCount() == 0) {
            restart();
        }

        if (adapter.getId() == 0) {
            requestFeeds();
        }
    }

    /**
     * When the adapter returns a null scene, nothing is sent and loadingMore keeps its current
     * value.
     */
    public void requestFeeds() {
        LegacyNetScene n = adapter.getScene();
        if (n != null) {
            n.setCallback(feedCallback);
            SceneCenter.getInstance().sendInBackground(n);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == SCROLL_STATE_DRAGGING) {
            scrolledFlag = true;
        }
        switch (state) {
            case SCROLL_STATE_IDLE:
                // A fling that ends while a finger is still down doesn't report. On Wi-Fi, with
                // rows 3 to 7 visible, the adapter gets onRangeChanged(3, 7).
                if (!touching) {
                    if (networkType == NetTools.NetworkType.WIFI) {
                        LinearLayoutManager layout = (LinearLayoutManager) getLayoutManager();
                        int firstPosition = layout.findFirstVisibleItemPosition();
                        int lastPosition = layout.findLastVisibleItemPosition();
                        adapter.onRangeChanged(firstPosition, lastPosition);
                    }
                }
                adapter.setListScroll(false);
                break;
            case SCROLL_STATE_DRAGGING:
                adapter.setListScroll(true);
                break;
            case SCROLL_STATE_SETTLING:
                adapter.setListScroll(true);
                break;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        if (adapter.needRefresh) {
            adapter.needRefresh = false;
        }

        // 限制滚动回调时间
        long currTime = System.currentTimeMillis();
        // A call less than 2 ms after the last accepted one returns here, so it also skips the
        // refresh check at the end.
        if (currTime - lastScrollTime < 2) {
            return;
        }
        lastScrollTime = currTime;

        // 需要有手动滚动操作，才触发预加载
        if (!scrolledFlag) {
            return;
        }

        LinearLayoutManager layout = (LinearLayoutManager) getLayoutManager();
        int totalCount = layout.getItemCount();
        int firstPosition = layout.findFirstVisibleItemPosition();
        int lastPosition = layout.findLastVisibleItemPosition();
        int endPosition = totalCount - 1;

        // Example: rows 3 to 7 of 8 visible gives 5 <= 8 and endPosition 7. With more pages left a
        // loading row is added, and since lastPosition is 7 the next page is requested.
        if (lastPosition - firstPosition + 1 <= totalCount && !adapter.isFinished()) {
            // 预加载
            if (totalCount > 0) {
                adapter.addLoadingItem();
            }

            // 上拉加载
            if (lastPosition == endPosition && !loadingMore) {
                loadingMore = true;
                requestFeeds();
            }
        } else {
            if (adapter.isFinished()) {
                adapter.removeLoadingItem();
            }
        }

        // needsRefresh is only consumed here, once the list is scrolled back to the very top.
        if (isAtTop() && needsRefresh) {
            needsRefresh = false;
            restart();
        }
    }

    @Override
    public void notifyDataChanged() {

    }

    /**
     * touching is true between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, so a scroll that settles under the
     * finger does not report a visible range.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
