/*
 * A ListView that pages data from the network through a PagedListAdapter and reloads from the
 * first page on a swipe of an attached SwipeRefreshLayout. bindAdapter must come first, since
 * every listener here uses adapter; setActivity is also needed, because replies change the adapter
 * and the spinner only through activity.runOnUiThread. requestData asks the adapter for a request
 * and sends it in the background. netCallback then parses the reply, updates the paging fields and
 * rows, and stops the spinner. The scroll watcher asks for more when the last row shows, and
 * refresh() or a swipe resets the paging fields before loading again.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LoadListener;
import bili.NetEndListener;
import bili.PagedListAdapter;
import bili.ListPauseOnScrollListener;
import bili.SceneCenter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlatListView extends ListView {
    /**
     * Wrapper that forwards scroll events to scrollWatcher; it is created and installed in
     * bindAdapter.
     */
    private ListPauseOnScrollListener scrollListener;
    private PagedListAdapter adapter;

    protected Activity activity;
    private LoadListener loadCallback = LoadListener.DEFAULT;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set by refresh() when the list is not at the top; onScroll clears it and resets paging once
     * the first row is back at offset 0.
     */
    private boolean pendingRefresh = false;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; an idle scroll state reached with a
     * finger still down skips onPageChanged.
     */
    private boolean touching = false;
    /**
     * Stays null until the constructor sees type 10 or networkListener reports a change; only WIFI
     * lets an idle scroll call onPageChanged.
     */
    private NetTools.NetworkType networkType;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The first-page request is sent by resetPaging before loadCallback.onStart runs.
            resetPaging();
            loadCallback.onStart();
        }
    };

    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int type, int code, String msg, JSONObject response, Object data) {
            // Only type 0 with code 0 counts as success; every other pair goes to the error
            // branch.
            if(type == 0 && code == 0) {
                // Starts as an empty object, so a reply without a "data" object still reaches
                // parseItems instead of null.
                JSONObject pageData = new JSONObject();
                try {
                    pageData = response.getJSONObject("data");
                } catch(JSONException e) {
                    e.printStackTrace();
                    TLog.i("FlatListView","", e);
                }

                // Parsing and the hasMore update run here, before posting; only the row changes
                // are posted to the UI thread.
                final List items = adapter.parseItems(pageData);
                adapter.hasMore = adapter.handleResponse(items, pageData);

                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refresh();
                            // lastLoadTime 0 marks a first-page load (resetPaging sets it), so old
                            // rows are dropped and showEmpty(true) is sent only when this page has
                            // no items.
                            if (adapter.lastLoadTime == 0) {
                                adapter.clearItems();
                                boolean isEmpty = items.size() == 0;
                                loadCallback.showEmpty(isEmpty);
                            }

                            adapter.addItems(items);
                            adapter.notifyDataSetChanged();
                            // Clearing isRefreshing lets onScroll issue the next page request.
                            adapter.isRefreshing = false;
                            if (items.size() > 0) {
                                adapter.onFinish();
                            }
                        }
                    });
                }
            } else {
                // For this one type and code pair the rows are also cleared and lastLoadTime is
                // zeroed, so the next successful reply is handled as a first page; the general
                // error handling below still runs.
                if(type == 1 && code == -31009) {
                    if(activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.clearItems();
                                adapter.notifyDataSetChanged();
                                adapter.lastLoadTime = 0;
                            }
                        });
                    }
                }
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refresh();
                            adapter.isRefreshing = false;
                            TGTToast.showToast(activity, msg, 0);
                        }
                    });
                }
            }

            // Runs after either branch and is posted after that branch's runnables, so the spinner
            // stops and onFinish fires for failures as well, whenever activity is set.
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        loadCallback.onFinish();
                    }
                });
            }
        }
    };

    private AbsListView.OnScrollListener scrollWatcher = new AbsListView.OnScrollListener() {
        // scroll callbacks are ignored until the user has dragged the list once
        private boolean userScrolling = false;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!userScrolling) return;

            // getAdapter() may be a wrapper that also counts header and footer rows, so
            // realLastIndex can exceed adapter.getCount() - 1.
            int lastItem = getLastVisiblePosition();
            int realLastIndex = getAdapter().getCount() - 1;
            // With all rows fitting the total and hasMore false, reaching the last row sends one
            // request guarded by isRefreshing. Example: 12 rows, last visible position 11,
            // isRefreshing false, so isRefreshing becomes true and requestData runs.
            if (!(visibleItemCount <= totalItemCount) || adapter.hasMore) {
                if (adapter.hasMore) {
                    adapter.refresh();
                }
            } else {
                if (adapter.getCount() > 0) {
                    adapter.loadFirstPage();
                }

                if (lastItem == realLastIndex && !adapter.isRefreshing) {
                    adapter.isRefreshing = true;
                    requestData();
                }
            }

            // Completes a deferred refresh() once the scroll back to position 0 has brought the
            // first row to offset 0.
            if (firstVisibleItem == 0 && isAtTop() && pendingRefresh) {
                pendingRefresh = false;
                resetPaging();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                userScrolling = true;
            }

            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // The visible range goes to onPageChanged only on wifi with no finger down;
                    // the loading flag is cleared on every idle state either way.
                    if (!touching && networkType == NetTools.NetworkType.WIFI) {
                        int first = getFirstVisiblePosition();
                        int last = getLastVisiblePosition();
                        adapter.onPageChanged(first, last);
                    }
                    adapter.setLoading(false);
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    adapter.setLoading(true);
                    break;

                case OnScrollListener.SCROLL_STATE_FLING:
                    adapter.setLoading(true);
                    break;

                default:
                    adapter.setLoading(false);
            }
        }
    };

    private NetTools.NetworkChangeListener networkListener = new NetTools.NetworkChangeListener() {
        @Override
        public void onNetworkChanged(NetTools.NetworkType type) {
            networkType = type;
        }
    };

    /**
     * Seeds networkType from the current type, then registers networkListener to follow later
     * changes.
     */
    public FlatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 is the network type reported for wifi
        if (NetTools.getInstance().getNetType() == 10) {
            networkType = NetTools.NetworkType.WIFI;
        }
        NetTools.getInstance().registerNetworkListener(networkListener);
    }

    /**
     * True when there are no child views or the first child's top edge is at 0; refresh() pairs it
     * with first visible position 0 to detect a list scrolled fully up.
     */
    private boolean isAtTop() {
        int childCount = getChildCount();
        if (childCount == 0) return true;
        View first = getChildAt(0);
        return first.getTop() == 0;
    }

    /**
     * Returns the adapter to the first page (netCallback reads lastLoadTime 0 as a first-page
     * reply) and sends the request at once.
     */
    private void resetPaging() {
        adapter.pageIndex = 0;
        adapter.lastLoadTime = 0;
        adapter.pageSize = 0;
        adapter.totalCount = 10;
        requestData();
    }

    public void refresh() {
        // At the top the reload starts at once; otherwise the list scrolls up and pendingRefresh
        // defers the reload to onScroll. Either way the spinner is shown, so activity and
        // refreshLayout must both be set.
        if (getFirstVisiblePosition() == 0 && isAtTop()) {
            resetPaging();
        } else {
            smoothScrollToPosition(0);
            pendingRefresh = true;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void bindAdapter(PagedListAdapter adapter) {
        super.setAdapter(adapter);
        scrollListener = new ListPauseOnScrollListener(false, false, scrollWatcher);
        setOnScrollListener(scrollListener);

        this.adapter = adapter;
        this.adapter.onResume();
        this.adapter.onStart();
        this.adapter.notifyDataSetChanged();
        // An adapter that has loaded before but holds no rows is reset; resetPaging zeroes
        // lastLoadTime, so the check below is then true as well and requestData runs again.
        if (this.adapter.lastLoadTime != 0 && this.adapter.getCount() == 0) {
            resetPaging();
        }
        if (this.adapter.lastLoadTime == 0) {
            requestData();
        } else {
            PagedListAdapter current = this.adapter;
            // With earlier data, pageIndex and pageSize are reused as the position and pixel
            // offset that restore the scroll.
            setSelectionFromTop(current.pageIndex, current.pageSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setRefreshLayout(SwipeRefreshLayout layout) {
        refreshLayout = layout;
        // A swipe on the layout then runs refreshListener.
        layout.setOnRefreshListener(refreshListener);
    }

    public void setLoadCallback(LoadListener listener) {
        loadCallback = listener;
    }

    public void requestData() {
        // When the adapter returns a null scene nothing is sent and netCallback never runs for
        // this call.
        LegacyNetScene scene = adapter.createRequest();
        if(scene != null) {
            scene.setCallback(netCallback);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }
}
