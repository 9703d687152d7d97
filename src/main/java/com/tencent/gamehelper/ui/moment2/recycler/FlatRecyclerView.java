/*
 * Extends RecyclerView to drive a paged feed: it asks its FlatRecyclerAdapter for a request, sends
 * it through NetSceneQueue in the background, and on the reply switches to the activity's UI
 * thread to merge the parsed items into the adapter and report to the LoadListener.
 * Pull-to-refresh, refresh(), scrolling to the last item and bindAdapter all end in loadFromCache.
 * The flags loading, refreshing, pendingLoad and touching are shared between these paths and the
 * reply handler, which clears loading and refreshing when it finishes. setActivity,
 * setRefreshLayout and bindAdapter must run before refresh or a reply, because refresh uses
 * activity and refreshLayout directly and most methods use adapter directly.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.UiThreadExecutor;
import bili.FlatRecyclerListener;
import bili.HintLoadListener;
import bili.LoadListener;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.NotifiableMomentList;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment2.PauseOnScrollListener;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  func: 根据逻辑指引瀑布流加载动作
 */
public class FlatRecyclerView extends RecyclerView implements NotifiableMomentList {
    /**
     * Assigned by initScrollListener, which bindAdapter calls.
     */
    private PauseOnScrollListener scrollListener;
    /**
     * Used to post work to the UI thread and to show toasts; replies that arrive after this
     * activity is destroyed or finishing are dropped.
     */
    protected Activity activity;
    FlatRecyclerAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * Starts as LoadListener.DEFAULT, but setListener can replace it with null, so every call below
     * checks for null first.
     */
    LoadListener listener = LoadListener.DEFAULT;
    /**
     * Time of the last handled onScrolled call, so that calls less than 2 ms apart are skipped.
     */
    private long lastScrollTime = 0;
    /**
     * Set to true by the first drag in onScrollStateChanged, and no shown code clears it, so
     * onScrolled does its paging checks only after the user has dragged once.
     */
    private boolean scrolling = false;
    /**
     * True while a bottom load or a pull refresh is waiting for its reply; onScrolled starts no
     * second bottom load while it is set.
     */
    boolean loading = false;
    /**
     * Set when refresh had to scroll back to the top first; onScrolled runs reloadData once
     * isAtTop holds.
     */
    private boolean pendingLoad = false;
    /**
     * True between a down event and an up or cancel event; while it is set, onScrollStateChanged
     * does not report the visible range.
     */
    private boolean touching = false;
    /**
     * While true, the touch listener from the constructor consumes every touch event, so the list
     * cannot be dragged during a refresh.
     */
    boolean refreshing = false;
    /**
     * Disables the pull gesture so a second pull cannot start, marks a load in progress, resets
     * the adapter and sends the request, then tells the listener. The reply handler enables the
     * layout again.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if(refreshLayout != null) refreshLayout.setEnabled(false);
            loading = true;
            reloadData();
            if(listener != null) listener.onStart();
        }
    };

    /**
     * The layout manager installed here is a LinearLayoutManager, and isAtTop, refresh,
     * onScrollStateChanged and onScrolled cast getLayoutManager() to that type, so a different
     * manager would fail at those casts.
     */
    public FlatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new CatchExceptionLinearLayoutManager(context));
        // Returning true from an OnTouchListener consumes the event before onTouchEvent sees it,
        // so the list ignores touches while refreshing is set.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TLog.d("lihua", "isRefreshing:  " + refreshing);
                return refreshing;
            }
        });

		// Otherwise networkType stays null until netStateListener reports a change.
		if (NetTools.getInstance().getNetType() == 10) {
			networkType = NetTools.NetworkType.WIFI;
        }

        NetTools.getInstance().registerNetworkListener(netStateListener);
    }

    /**
     * Counts as top when the list has no children, or when item 0 is the first visible item and
     * its top edge sits at 0 px. A first child with top -12 means it is partly scrolled off, so
     * the result is false.
     */
    private boolean isAtTop() {
        int count = this.getChildCount();
        if(count == 0) {
            return true;
        } else {
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            return firstPosition == 0 && getChildAt(0).getTop() == 0;
        }
    }

    /**
     * Entry point from NotifiableMomentList; it refreshes with the spinner shown.
     */
    public void onRefreshRequested() {
        startRefresh();
    }

    public LoadListener getListener() {
        return this.listener;
    }

    /**
     * Empty means no rows at all, or exactly one row when a header view is set and hasHeader() is
     * true, meaning only the header is shown.
     */
    public boolean isEmpty() {
        if(this.adapter.getItemCount() == 0) {
            return true;
        } else {
            return this.adapter.getItemCount() == 1 && this.adapter.getHeaderView() != null
                    && this.adapter.hasHeader();
        }
    }

    /**
     * RecyclerView rejects change notifications while it is computing a layout, so in that case
     * the notify is posted to run later on the UI thread instead of running now.
     */
    public final void notifyDataChanged() {
        if(this.adapter != null && isComputingLayout()) {
            ThreadPool.runOnUiThread(new Runnable() {
                public void run() {
                    FlatRecyclerView.this.adapter.notifyDataSetChanged();
                }
            });
        } else {
            this.adapter.notifyDataSetChanged();
        }

    }

    public void startRefresh() {
        this.refresh(true);
    }

    /**
     * If item 0 is not at the top, for example when the first visible position is 3, the list
     * scrolls smoothly to 0 and the reload waits in pendingLoad until onScrolled sees the top. The
     * spinner is then set on the UI thread, and the pull-refresh path runs only when
     * showRefreshing is true.
     */
    public void refresh(final boolean showRefreshing) {
        refreshing = true;
        LinearLayoutManager manager = (LinearLayoutManager)this.getLayoutManager();
        int firstPosition = manager.findFirstVisibleItemPosition();
        if(firstPosition == 0 && isAtTop()) {
            this.reloadData();
        } else {
            this.smoothScrollToPosition(0);
            this.pendingLoad = true;
        }

        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                FlatRecyclerView.this.refreshLayout.setRefreshing(showRefreshing);
                if(showRefreshing) {
                    FlatRecyclerView.this.refreshListener.onRefresh();
                }

            }
        });
    }

    /**
     * A single callback instance is attached to every request that loadFromCache sends.
     */
    private NetEndListener netCallback = new NetEndCallback(this);
    private NetTools.NetworkChangeListener netStateListener = new NetTools.NetworkChangeListener() {
        @Override
        public void onNetworkChanged(NetTools.NetworkType type) {
            networkType = type;
        }
    };

    /**
     * Only WIFI enables the visible-range report in onScrollStateChanged.
     */
    private NetTools.NetworkType networkType;

    /**
     * Receives the result of each request and hands it to the UI thread through the owning
     * activity; results arrive only through this class.
     */
    class NetEndCallback implements NetEndListener {

        FlatRecyclerView view;

        NetEndCallback(FlatRecyclerView view) {
            this.view = view;
        }

        /**
         * The activity is checked before posting, so a reply that arrives after the screen is
         * closed does not touch the views.
         */
        public void onNetEnd(final int type, final int errorCode, final String message, final JSONObject data, final Object extra) {
            Activity activity = view.activity;
            if(activity != null && !activity.isDestroyed() && !view.activity.isFinishing()) {
                view.activity.runOnUiThread(new NetResponseRunnable(this, type, errorCode, data, extra, message));
            }

        }

        class NetResponseRunnable implements Runnable {
            NetEndCallback callback;
            int type;
            int errorCode;
            JSONObject data;
            Object extra;
            String message;

            NetResponseRunnable(NetEndCallback callback, int type, int errorCode, JSONObject data, Object extra, String message) {
                this.callback = callback;
                this.type = type;
                this.errorCode = errorCode;
                this.data = data;
                this.extra = extra;
                this.message = message;
            }

            /**
             * A reply counts as success only when type and errorCode are both 0; every other reply
             * takes the failure branch.
             */
            public void run() {
                List itemList;
                if(type == 0 && errorCode == 0) {
                    // If the reply has no "data" object, parsing goes on with this empty
                    // JSONObject, so the result is an empty item list.
                    JSONObject exception = new JSONObject();
                    try {
                        exception = data.getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        TLog.i("FlatRecyclerView", "", e);
                    }

                    itemList = callback.view.adapter.parseList(exception, false);
                    callback.view.adapter.setLoading(callback.view.adapter.fillItems(itemList, exception));
                    callback.view.adapter.refresh();
                    // A last id of 0 is handled as a first page: old items are cleared, the raw
                    // reply goes to onResponse, and the empty flag is true only when nothing was
                    // parsed and the adapter holds no rows or only the header row.
                    if(callback.view.adapter.getLastId().longValue() == 0L) {
                        callback.view.adapter.clearItems();
                        callback.view.adapter.onResponse(data, extra);
                        boolean loadListener = itemList.size() == 0 && (callback.view.adapter.getItemCount() == 0 ||
                                callback.view.adapter.getHeaderView() != null && callback.view.adapter.getItemCount() == 1);
                        if(callback.view.listener != null) {
                            callback.view.listener.showEmpty(loadListener);
                        }
                    }

                    // The merge mode is picked in this order: loaded count 1 appends; a last id of
                    // 0 prepends when rows exist and appends otherwise; a HintLoadListener gets
                    // onItemsChanged, a hint and a prepend; anything else appends.
                    if(callback.view.adapter.getLoadedCount() == 1) {
                        callback.view.adapter.appendItems(itemList);
                    } else if(callback.view.adapter.getLastId().longValue() == 0L) {
                        if(callback.view.adapter.getItemCount() > 0) {
                            callback.view.adapter.prependItems(itemList);
                        } else {
                            callback.view.adapter.appendItems(itemList);
                        }

                        // 添加加载成功提示
                        if (callback.view.listener instanceof HintLoadListener && !itemList.isEmpty()) {
                            // With 5 parsed items the hint reads "更新了5条动态" (5 posts updated).
                            String hint = String.format("更新了%s条动态", itemList.size());
                            ((HintLoadListener)callback.view.listener).showHint(hint);
                        }

                    } else if(callback.view.listener instanceof HintLoadListener) {
                        // The default hint means no more content for now; it is replaced by the
                        // count when items arrived.
                        String hint = "暂时没有更多内容了";
                        if (itemList.size() != 0) {
                            callback.view.adapter.onItemsChanged(itemList);
                            if (itemList.size() != 0) {
                                hint = String.format("更新了%s条动态", itemList.size());
                            }
                        }
                        ((HintLoadListener)callback.view.listener).showHint(hint);
                        callback.view.adapter.prependItems(itemList);
                    } else {
                        callback.view.adapter.appendItems(itemList);
                    }

                    // Notifying first and then clearing loading lets the next bottom scroll start
                    // a new load.
                    callback.view.notifyDataChanged();
                    callback.view.loading = false;
                    if(itemList.size() >= 0) {
                        callback.view.adapter.finishLoad();
                    }
                } else {
                    // Records whether a toast was already shown in this branch, so the general
                    // error toast below is not shown twice.
                    boolean toastShown = false;
                    // For this type and code the list is emptied and the adapter reset, and then
                    // the general error toast and the empty view still follow.
                    if(type == 1 && errorCode == -31009) {
                        callback.view.adapter.clearItems();
                        callback.view.notifyDataChanged();
                        callback.view.adapter.reset();
                    } else if(errorCode == -1) {
                        // The adapter is only reset here when a last id exists. Either way, the
                        // code falls through, and the toast below shows unless shown here.
                        if(callback.view.adapter.getLastId().longValue() != 0L) {
                            callback.view.adapter.refresh();
                            callback.view.loading = false;
                            TGTToast.showToast(callback.view.activity, message, Toast.LENGTH_SHORT);
                            toastShown = true;
                        }
                    } else if(errorCode == -2) {
                        // The network-lost toast is shown only when a last id exists. Either way
                        // the spinner cleanup is posted, and the early return skips the shared
                        // cleanup at the end of run, which StopRefreshRunnable performs instead.
                        if(callback.view.adapter.getLastId().longValue() != 0L && callback.view.activity != null) {
                            callback.view.activity.runOnUiThread(new NetworkLostRunnable(this));
                        }

                        if(callback.view.activity != null) {
                            callback.view.activity.runOnUiThread(new StopRefreshRunnable(this));
                        }

                        return;
                    }

                    if(callback.view.activity != null && !toastShown) {
                        callback.view.activity.runOnUiThread(new ErrorToastRunnable(this));
                    }

                    if(callback.view.listener != null) {
                        UiThreadExecutor.execute(new ShowEmptyRunnable(this));
                    }
                }

                // Shared cleanup for both branches: stop the spinner and enable the pull gesture
                // again, which refreshListener had disabled.
                if(callback.view.refreshLayout != null) {
                    callback.view.refreshLayout.setRefreshing(false);
                    callback.view.refreshLayout.setEnabled(true);
                }

                // onLoadingChanged(false) pairs with the onLoadingChanged(true) sent in
                // loadFromCache.
                if(callback.view.listener != null) {
                    callback.view.listener.onFinish();
                    if (callback.view.listener instanceof FlatRecyclerListener) ((FlatRecyclerListener) callback.view.listener).onLoadingChanged(false);
                    if(callback.view.adapter != null && callback.view.isEmpty()) {
                        callback.view.listener.showEmpty(true);
                    }
                }
                // Clearing this lets touches reach the list again.
                callback.view.refreshing = false;
                callback.view.refreshing = false;
            }

            /**
             * Posted for the error code -2 when a last id exists: it restores the adapter state,
             * clears loading and shows a fixed network-disconnected toast.
             */
            class NetworkLostRunnable implements Runnable {

                NetResponseRunnable response;

                NetworkLostRunnable(NetResponseRunnable response) {
                    this.response = response;
                }

                public void run() {
                    response.callback.view.adapter.refresh();
                    response.callback.view.loading = false;
                    TGTToast.showToast(response.callback.view.activity, "网络已断开，请重新连接网络", Toast.LENGTH_SHORT);
                }
            }

            /**
             * Performs the end-of-run cleanup for the -2 path, which returns before reaching it;
             * unlike that path it does not call showEmpty.
             */
            class StopRefreshRunnable implements Runnable {

                NetResponseRunnable response;

                StopRefreshRunnable(NetResponseRunnable response) {
                    this.response = response;
                }

                public void run() {
                    if(response.callback.view.refreshLayout != null) {
                        response.callback.view.refreshLayout.setRefreshing(false);
                        response.callback.view.refreshLayout.setEnabled(true);
                    }

                    if(response.callback.view.listener != null) {
                        response.callback.view.listener.onFinish();
                        if (response.callback.view.listener instanceof FlatRecyclerListener) ((FlatRecyclerListener) response.callback.view.listener).onLoadingChanged(false);
                    }
                    response.callback.view.refreshing = false;

                }
            }

            /**
             * Clears loading and shows the message that came with the failed reply.
             */
            class ErrorToastRunnable implements Runnable {

                NetResponseRunnable response;

                ErrorToastRunnable(NetResponseRunnable response) {
                    this.response = response;
                }

                public void run() {
                    response.callback.view.loading = false;
                    TGTToast.showToast(response.callback.view.activity, response.message, Toast.LENGTH_SHORT);
                }
            }

            /**
             * Posted through UiThreadExecutor after a failure, so the listener shows its empty
             * state.
             */
            class ShowEmptyRunnable implements Runnable {
                NetResponseRunnable response;

                ShowEmptyRunnable(NetResponseRunnable response) {
                    this.response = response;
                }

                public void run() {
                    response.callback.view.listener.showEmpty(true);
                }
            }
        }
    }

    /**
     * RecyclerView calls this hook; state 1 is dragging and state 0 is idle. When scrolling stops
     * with no finger down and on Wi-Fi, the adapter is given the range of visible positions.
     */
    public void onScrollStateChanged(int state) {
        if (state == 1) {
            this.scrolling = true;
            if (listener instanceof FlatRecyclerListener) ((FlatRecyclerListener) listener).onDragStart();
        }

        if (state == 0 && !this.touching && this.networkType == NetTools.NetworkType.WIFI) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)this.getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            this.adapter.onRangeChanged(firstPosition, lastPosition);
        }

    }

    /**
     * Throttled by lastScrollTime. Example: 20 items with positions 15 to 19 visible gives bottom
     * true; with the adapter idle, adapter.load() runs, and because loading is false the next page
     * request is sent.
     */
    public void onScrolled(int dx, int dy) {
        if (System.currentTimeMillis() - this.lastScrollTime < 2L) {
            return;
        }

        System.currentTimeMillis();
        this.lastScrollTime = System.currentTimeMillis();
        if (this.scrolling) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)this.getLayoutManager();
            int itemCount = layoutManager.getItemCount();
            int firstvisibleposition = layoutManager.findFirstVisibleItemPosition();
            int lastvisibleposition = layoutManager.findLastVisibleItemPosition();
            boolean bottom = lastvisibleposition == itemCount - 1;
            if (lastvisibleposition - firstvisibleposition + 1 <= itemCount && !this.adapter.isLoading()) {
                if (itemCount > 0) {
                    this.adapter.load();
                }

                if (bottom && !this.loading) {
                    this.loading = true;
                    this.loadFromCache();
                }
            } else if (this.adapter.isLoading()) {
                this.adapter.refresh();
            }

            // Runs the reload that refresh deferred, once the smooth scroll has reached the top.
            if (isAtTop() && this.pendingLoad) {
                this.pendingLoad = false;
                this.reloadData();
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean bool = false;
        int action = event.getActionMasked();
        switch(action) {
            // Action 0 is down, 1 is up and 3 is cancel. touching gates onRangeChanged in
            // onScrollStateChanged.
            case 0:
                this.touching = true;
                break;
            case 1:
            case 3:
                this.touching = false;
        }

        // Exceptions from RecyclerView's own touch handling are swallowed, and the event is then
        // reported as not handled.
        try {
            bool = super.onTouchEvent(event);
        } catch (Exception ignored) {
            //ignored
        }
        return bool;
    }

    /**
     * Resets the adapter before building the request, so createRequest starts from the reset
     * state.
     */
    public void reloadData() {
        this.adapter.reset();
        this.loadFromCache();
    }

    /**
     * Differs from reloadData only in calling resetCursor instead of reset before sending.
     */
    public void loadNextPage() {
        this.adapter.resetCursor();
        this.loadFromCache();
    }

    public void release() {
        if (this.adapter != null) {
            this.adapter.onAttach(this);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The adapter is installed and the scroll listener added before the field is assigned. After
     * an onPause and onResume pass, a non-zero last id with no rows triggers a full reload, a last
     * id of 0 sends a request, and a non-zero last id with rows sends nothing.
     */
    public void bindAdapter(FlatRecyclerAdapter adapter) {
        super.setAdapter(adapter);
        this.initScrollListener();
        this.adapter = adapter;
        adapter.onPause();
        adapter.onResume();
        adapter.notifyDataSetChanged();
        if (adapter.getLastId().longValue() != 0L && adapter.getItemCount() == 0) {
            this.reloadData();
        } else if (adapter.getLastId().longValue() == 0L) {
            this.loadFromCache();
        }

    }

    protected void initScrollListener() {
        this.addOnScrollListener(scrollListener = new PauseOnScrollListener(false, false));
    }

    /**
     * The layout must not be null; its pull gesture is wired to refreshListener.
     */
    public void setRefreshLayout(SwipeRefreshLayout layout) {
        this.refreshLayout = layout;
        this.refreshLayout.setOnRefreshListener(this.refreshListener);
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * When createRequest returns null, nothing is sent and the listener gets no loading callbacks.
     * Otherwise the shared netCallback gets the reply.
     */
    public void loadFromCache() {
        LegacyNetScene request = adapter.createRequest();
        if (request != null) {
            request.setCallback(netCallback);
            if (listener instanceof FlatRecyclerListener) ((FlatRecyclerListener) listener).onLoadingChanged(true);
            NetSceneQueue.getInstance().sendInBackground(request);
        }
    }
}
