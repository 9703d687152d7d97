/*
 * A vertical feed list that pages its data through a FlatRecyclerAdapter, which builds each
 * request and parses each response. This view sends a request on pull-to-refresh, when the last
 * item scrolls into view, and for a pending refresh once the list is back at the top. netCallback
 * posts all of its UI work through the activity's runOnUiThread, so that work is dropped while
 * activity is null. Where the callback checks adapter.getLastId(), a value of 0 marks a first
 * page: old items are cleared and the empty state is decided. On Wi-Fi, the visible range is
 * passed to the adapter whenever scrolling settles.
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

import bili.UiThreadExecutor;
import bili.LoadListener;
import bili.NetEndListener;
import bili.NotifiableMomentList;
import bili.SceneCenter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerAdapter;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlatRecyclerView extends RecyclerView implements NotifiableMomentList {

    protected Activity activity;
    private FlatRecyclerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadListener loadListener = LoadListener.DEFAULT;
    /**
     * onScrolled uses this to ignore callbacks that arrive less than 2 ms apart.
     */
    private long lastScrollTime = 0;
    /**
     * Set on the first drag and never cleared in this class, so scroll-driven loading starts only
     * after the user has dragged once.
     */
    private boolean isScrolling = false;
    /**
     * Keeps onScrolled from issuing a second next-page request while one is pending. The response
     * handlers clear it on the UI thread.
     */
    private boolean isLoading = false;
    private boolean pendingRefresh = false;
    /**
     * Range updates in onScrollStateChanged wait until the finger is lifted.
     */
    private boolean isTouching = false;
    /**
     * Pull-to-refresh resets the adapter and requests data before it tells the load listener that
     * loading has started.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
            if (loadListener != null) {
                loadListener.onStart();
            }
        }
    };

    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseObj, Object userParam) {
            if (errType == 0 && errCode == 0) {
                // Falls back to an empty object, so a response without "data" is parsed as an
                // empty page instead of aborting.
                JSONObject data = new JSONObject();
                try {
                    data = responseObj.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    TLog.i("FlatRecyclerView", "", e);
                }

                boolean isReach = false;
                final List list = adapter.parseList(data, isReach);
                // The return value of fillItems overwrites isReach, and that value is what
                // setLoading receives.
                isReach = adapter.fillItems(list, data);
                adapter.setLoading(isReach);

                final Activity activity = FlatRecyclerView.this.activity;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refresh();

                            // When getLastId() returns 0 here, old items are dropped before the
                            // append. An empty parsed list then calls showEmpty(true); a non-empty
                            // one calls showEmpty(false).
                            if (adapter.getLastId() == 0) {
                                adapter.clearItems();
                                boolean isNoData = list.size() == 0;
                                if (loadListener != null) {
                                    loadListener.showEmpty(isNoData);
                                }
                            }

                            // The whole list is redrawn after the append, not just the new range.
                            adapter.appendItems(list);
                            adapter.notifyDataSetChanged();
                            isLoading = false;

                            if (list.size() >= 0) {
                                adapter.finishLoad();
                            }
                        }
                    });
                }
            } else {
                // This error only resets the adapter: no toast and no empty state. The spinner
                // still stops, loading is cleared and onLoadFinished fires, as the return skips
                // the shared tail.
                if (errType == 1 && errCode == -31009) {
                    Activity activity = FlatRecyclerView.this.activity;
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                adapter.reset();
                                isLoading = false;
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                                if (loadListener != null) {
                                    loadListener.onFinish();
                                }
                            }
                        });
                    }
                    return;
                } else if (errCode == -1) {
                    if (adapter.getLastId() != 0) {
                        Activity activity = FlatRecyclerView.this.activity;
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.refresh();
                                    isLoading = false;
                                    TGTToast.showToast(FlatRecyclerView.this.activity, errMsg, Toast.LENGTH_SHORT);
                                }
                            });
                        }
                        return;
                    }
                } else if (errCode == -2) {
                    if (adapter.getLastId() != 0) {
                        Activity activity = FlatRecyclerView.this.activity;
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.refresh();
                                    isLoading = false;
                                    TGTToast.showToast(FlatRecyclerView.this.activity, "网络已断开，请重新连接网络", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }

                    Activity activity = FlatRecyclerView.this.activity;
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                                if (loadListener != null) {
                                    loadListener.onFinish();
                                }
                            }
                        });
                    }
                    return;
                }

                // The generic error path, which also covers -1 on a first page: the adapter is
                // refreshed, errMsg is shown as a toast, and the empty state is shown through
                // UiThreadExecutor rather than the activity.
                Activity activity = FlatRecyclerView.this.activity;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refresh();
                            isLoading = false;
                            TGTToast.showToast(FlatRecyclerView.this.activity, errMsg, Toast.LENGTH_SHORT);
                        }
                    });
                }

                if (loadListener != null) {
                    UiThreadExecutor.execute(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            loadListener.showEmpty(true);
                        }
                    });
                }
            }

            // Shared tail for the success path and the generic error path. The spinner stops only
            // when getLastId() returns 0, while onFinish fires whenever an activity is set.
            Activity activity = FlatRecyclerView.this.activity;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getLastId() == 0) {
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }

                        if (loadListener != null) {
                            loadListener.onFinish();
                        }
                    }
                });
            }
        }
    };

    private NetTools.NetworkChangeListener networkListener = new NetTools.NetworkChangeListener() {
        @Override
        public void onNetworkChanged(NetTools.NetworkType type) {
            // Only NetworkType.WIFI enables the range updates in onScrollStateChanged.
            networkType = type;
        }
    };
    private NetTools.NetworkType networkType;

    public FlatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutManager(new LinearLayoutManager(context));
        addItemDecoration(new ReplyDividerItemDecoration(context));

        // Seeds networkType before the first change event arrives. Net type 10 becomes WIFI, and
        // any other value leaves the field null until the listener fires.
        if (NetTools.getInstance().getNetType() == 10) {
            networkType = NetTools.NetworkType.WIFI;
        }
        NetTools.getInstance().registerNetworkListener(networkListener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // super accepts any adapter first, so an adapter that is not a FlatRecyclerAdapter throws
        // here after it has already been attached.
        this.adapter = (FlatRecyclerAdapter) adapter;
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top.
        if (getChildCount() == 0) {
            return true;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // Also requires the first row's top edge to sit at 0, so a first row that is partly
        // scrolled off returns false.
        return firstPosition == 0 && getChildAt(0).getTop() == 0;
    }

    /**
     * 刷新列表
     */
    public void refresh() {
        // reset runs before the request, so the adapter builds its next request from its reset
        // state.
        adapter.reset();
        requestData();
    }

    public void requestData() {
        LegacyNetScene scene = adapter.createRequest();
        // A null request sends nothing, and netCallback never runs for it.
        if (scene != null) {
            scene.setCallback(netCallback);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    @Override
    public void onScrollStateChanged(int newState) {
        if (newState == SCROLL_STATE_DRAGGING) {
            isScrolling = true;
        }
        // Range updates need three conditions at once: the scroll has settled, no finger is down,
        // and the network is Wi-Fi.
        if (newState == SCROLL_STATE_IDLE && !isTouching && networkType == NetTools.NetworkType.WIFI) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            adapter.onRangeChanged(firstPosition, lastPosition);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        if (System.currentTimeMillis() - lastScrollTime < 2) {
            return;
        }

        lastScrollTime = System.currentTimeMillis();

        if (!isScrolling) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        // If more rows are visible than there are items, or the adapter reports loading, the
        // adapter is only refreshed. Otherwise visible items are loaded, and when the last item is
        // visible the next page is requested. For example, with 20 items and rows 12 to 19
        // visible, requestData runs once, and isLoading blocks repeats until the response is
        // handled.
        if (lastPosition - firstPosition + 1 > itemCount || adapter.isLoading()) {
            if (adapter.isLoading()) {
                adapter.refresh();
            }
        } else {
            if (itemCount > 0) {
                adapter.load();
            }

            if (lastPosition == itemCount - 1 && !isLoading) {
                isLoading = true;
                requestData();
            }
        }

        // A pending refresh waits until the list is back at the top, then runs once.
        if (isAtTop() && pendingRefresh) {
            pendingRefresh = false;
            refresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only tracks finger state; the event still goes through RecyclerView's default handling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void notifyDataChanged() {
    }
}
