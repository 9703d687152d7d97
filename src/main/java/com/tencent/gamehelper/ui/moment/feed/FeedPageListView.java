/*
 * Drives paged loading for a FeedPageAdapter. setFeedAdapter installs the scroll listener, then
 * either starts the first load or restores the saved scroll position. loadPage asks the adapter
 * for a request and queues it with netListener. netListener parses the response on the callback
 * thread and posts the UI work to the activity: it replaces the items when the adapter's cursor is
 * 0 and appends them otherwise. The adapter's public fields (cursor, loading, reachedEnd,
 * savedPosition, savedOffset) hold the shared paging state that this class resets and reads.
 * setActivity and setRefreshLayout must run first, because activity and refreshLayout are
 * dereferenced directly in setFeedAdapter and refreshFromTop.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.NetEndListener;
import bili.HeaderScrollListener;
import bili.IdRes2;
import bili.LoadListener;
import bili.UiThreadExecutor;
import bili.NetSceneQueue;
import bili.ListPauseOnScrollListener;
import bili.RefreshablePageHandler;
import bili.NotifiableMomentList;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单页面 Feed 列表视图组件
 *
 * 封装 ListView + 下拉刷新 + 分页加载的逻辑，配合 {@link FeedPageAdapter} 使用。
 *
 * 功能：
 * - 上拉加载更多（滚动到底部自动加载下一页）
 * - 下拉刷新（支持 SwipeRefreshLayout）
 * - 顶部区域背景透明度控制
 * - 恢复滚动位置
 *
 * 使用方式：
 * <pre>
 * FeedPageAdapter adapter = ...;  // 数据适配器
 * feedListView.setActivity(this);  // 绑定 Activity
 * feedListView.setPageHandler(pageHandler);  // 设置加载状态监听
 * feedListView.setRefreshLayout(refreshLayout);  // 设置下拉刷新
 * feedListView.setFeedAdapter(adapter);  // 设置数据适配器
 * </pre>
 */
public class FeedPageListView extends ListView implements NotifiableMomentList {

    /** 数据适配器 */
    private FeedPageAdapter adapter;
    /** 顶部区域视图，用于背景透明度控制 */
    private View emptyView;
    /** 外部滚动监听器 */
    private AbsListView.OnScrollListener externalScrollListener;
    /** 设置到 ListView 上的滚动监听器（包装内部滚动监听器） */
    private ListPauseOnScrollListener scrollHelper;
    /** 宿主 Activity */
    protected Activity activity;
    /** 下拉刷新布局 */
    private SwipeRefreshLayout refreshLayout;
    /** 页面加载状态监听（外部设置） */
    private LoadListener pageHandler = LoadListener.DEFAULT;
    /** 是否正在等待回到顶部后刷新数据 */
    private boolean pendingTopScroll = false;
    /** 是否正在触摸（触摸期间不通知可见范围） */
    private boolean touching = false;
    /** 当前网络类型 */
    private NetTools.NetworkType networkType;


    /** 网络状态变化监听，缓存网络类型 */
    private NetTools.NetworkChangeListener networkListener = new NetTools.NetworkChangeListener() {
        @Override
        public void onNetworkChanged(NetTools.NetworkType newType) {
            // onScrollStateChanged reads this cached value and reports visible ranges only while
            // it equals WIFI.
            networkType = newType;
        }
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   XML 属性集
     */
    public FeedPageListView(final Context context, AttributeSet attrs) {
        super(context, attrs);


        // 10 对应 WiFi
        if (NetTools.getInstance().getNetType() == 10) {
            // For any other type, networkType stays null until the listener fires, so
            // visible-range notifications stay off until then.
            networkType = NetTools.NetworkType.WIFI;
        }
        // This registration is paired with release(), which unregisters the same listener
        // instance.
        NetTools.getInstance().registerNetworkListener(networkListener);
    }

    /**
     * 判断 ListView 是否已在顶部
     * 空列表视为在顶部
     *
     * @return 是否在顶部
     */
    private boolean isAtTop() {
        // An empty list has no first child to measure, so it counts as being at the top.
        if (this.getChildCount() == 0)
            return true;
        View firstView = this.getChildAt(0);
        // A first row that is partly scrolled off has a negative top, so this is true only when
        // the first child sits exactly at the edge; callers also check getFirstVisiblePosition()
        // == 0.
        return (firstView.getTop() == 0);
    }

    /**
     * 刷新数据（统一刷新入口，从顶部重新加载）
     * 实现 NotifiableMomentList 接口
     */
    @Override
    public void notifyDataChanged() {
        // NotifiableMomentList callers get the same scroll-then-reload path as refresh().
        refreshFromTop();
    }

    /** Stops following network changes; the list is not used after this. */
    public void release() {
        NetTools.getInstance().unregisterNetworkListener(networkListener);
    }

    public void refresh() {
        // 从顶部刷新
        refreshFromTop();
    }

    /**
     * 从顶部刷新数据
     * <p>
     * 如果当前已在顶部则直接刷新，否则先平滑滚动到顶部，
     * 滚动完成后由 onScroll 监听自动触发刷新。
     */
    public void refreshFromTop() {
        // When the list is already fully at the top, paging is reset at once. Otherwise the reload
        // is deferred until the scroll back to the top has finished.
        if (this.getFirstVisiblePosition() == 0 && isAtTop()) {
            resetPaging();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Example: with row 8 first visible, the list first jumps to row 1, so the
                    // smooth scroll only has to cover one row instead of eight.
                    if (getFirstVisiblePosition() > 1) {
                        setSelection(1);
                    }
                    smoothScrollToPosition(0);
                    // onScroll consumes this flag and calls resetPaging once isAtTop() holds at
                    // position 0.
                    pendingTopScroll = true;
                }
            });
        }
        // 显示下拉刷新动画
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spinner is shown in both branches. refreshLayout must already be set,
                // because it is used here without a null check. netListener hides the spinner when
                // the response arrives.
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * 触摸事件监听，跟踪是否正在触摸屏幕
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onScrollStateChanged reads the touching flag and skips visible-range reports
                // while a finger is down.
                touching = true;
                break;
            // Only DOWN, UP and CANCEL change the flag; every other action leaves it as it was.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        // Only the flag is tracked here; super still handles the event, so the list scrolls as
        // usual.
        return super.onTouchEvent(ev);
    }

    /**
     * 重置分页状态，从第一页重新加载
     * 重置游标、偏移量和已加载数量，然后触发加载
     */
    public void resetPaging() {
        // Nothing is reset or loaded until an adapter has been attached.
        if (adapter == null) {
            return;
        }
        adapter.savedPosition = 0;
        // A cursor of 0 is what makes netListener treat the next response as a first page and
        // replace the items instead of appending them.
        adapter.cursor = 0;
        adapter.savedOffset = 0;
        adapter.loadedCount = 0;
        // Paging starts again at the default page size, whatever size the previous page used.
        adapter.pageSize = adapter.defaultPageSize;
        loadPage();
    }

    /**
     * 重新绑定适配器并发送累积的 Feed ID
     */
    public void onResume() {
        // Rebinds the adapter to this list and sends any feed ids it has batched; this does
        // nothing before an adapter is set.
        if (adapter != null) {
            adapter.attachTo(this);
            flushPendingFeeds();
        }
    }

    /**
     * 绑定宿主 Activity（必须在 setFeedAdapter 之前调用）
     *
     * @param activity 宿主 Activity
     */
    public void setActivity(Activity activity) {
        // netListener skips all of its UI updates while activity is null. refreshFromTop and
        // setFeedAdapter call it without a null check.
        this.activity = activity;
    }

    /**
     * 设置数据适配器（调用后自动开始首次加载）
     *
     * 内部操作：
     * 1. 查找顶部区域视图用于背景透明度控制
     * 2. 创建 HeaderScrollListener 或 ListPauseOnScrollListener 监听器
     * 3. 执行适配器初始化（initView + onReset + notifyDataSetChanged）
     * 4. 从保存的滚动位置或从头开始加载数据
     *
     * @param adapter 数据适配器
     */
    public void setFeedAdapter(FeedPageAdapter adapter) {
        // The list gets the adapter before the field is assigned; the scroll listener below only
        // reads the field on later scroll events.
        super.setAdapter(adapter);
        // 带背景的顶部容器 View
        emptyView = activity.findViewById(IdRes2.header_bar);
        // When a header bar is found, HeaderScrollListener also fades its background; otherwise a
        // plain ListPauseOnScrollListener wraps scrollListener.
        if (emptyView != null) {
            // 有顶部视图时用 HeaderScrollListener 控制透明度
            scrollHelper = new HeaderScrollListener(false, false, scrollListener, emptyView);
        } else {
            scrollHelper = new ListPauseOnScrollListener(false, false, scrollListener);
        }

        // ListView keeps a single scroll listener, so external listeners are forwarded through
        // scrollListener instead of being set here.
        this.setOnScrollListener(scrollHelper);

        this.adapter = adapter;
        // initView runs before onReset, and notifyDataSetChanged runs last, so both hooks can
        // change items before the first draw.
        adapter.initView();
        adapter.onReset();
        adapter.notifyDataSetChanged();

        // A saved cursor with no items leaves no position to restore. Example: cursor 20 and
        // getCount() 0 resets paging, which sets the cursor back to 0.
        if (this.adapter.cursor != 0 && this.adapter.getCount() == 0) {
            resetPaging();
        }
        // 如果游标为 0 则从头开始加载
        if (this.adapter.cursor == 0) {
            // A cursor of 0 means nothing has been loaded yet, so the first page is requested. Any
            // other cursor restores savedPosition and savedOffset instead.
            loadPage();
        } else {
            // 恢复到之前保存的滚动位置
            setSelectionFromTop(this.adapter.savedPosition, this.adapter.savedOffset);
        }
    }

    /**
     * 设置外部滚动监听器（内部滚动监听器会把事件转发给它）
     *
     * @param listener 外部 OnScrollListener
     */
    public void setExternalScrollListener(AbsListView.OnScrollListener listener) {
        externalScrollListener = listener;
    }

    /**
     * 设置下拉刷新布局（SwipeRefreshLayout）
     *
     * @param srl SwipeRefreshLayout 实例
     */
    public void setRefreshLayout(SwipeRefreshLayout srl) {
        refreshLayout = srl;
        // Registering here sends the pull-down gesture into refreshListener's reset path.
        srl.setOnRefreshListener(refreshListener);
    }

    /**
     * 设置页面加载状态监听
     *
     * @param handler LoadListener 实例
     */
    public void setPageHandler(LoadListener handler) {
        pageHandler = handler;
    }

    /**
     * 下拉刷新回调（重置状态 → 重置分页 → 开始加载）
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // reset() is called only on handlers of that subtype; other handlers keep their state.
            if (pageHandler instanceof RefreshablePageHandler) {
                ((RefreshablePageHandler) pageHandler).reset();
            }
            resetPaging();
            // onStart is reported after the first-page request has been queued by resetPaging.
            pageHandler.onStart();
        }
    };

    /**
     * 手动设置头部区域透明度
     *
     * @param alpha 透明度值（0-255），0 时使用 HeaderScrollListener 当前的透明度
     */
    public void setHeaderAlpha(int alpha) {
        // An alpha of 0 means "use the fade the HeaderScrollListener currently holds"; with any
        // other scroll helper, 0 is applied as is.
        if (alpha == 0
                && (scrollHelper != null && scrollHelper instanceof HeaderScrollListener)) {
            alpha = ((HeaderScrollListener) scrollHelper).getAlpha();
        }
        if (emptyView != null) {
            // The header view must have a background, since it is used directly. Its content
            // child, when present, gets the same alpha.
            emptyView.getBackground().setAlpha(alpha);
            View emptyChildView = emptyView.findViewById(IdRes2.header_bar_content);
            if (emptyChildView != null) {
                emptyChildView.getBackground().setAlpha(alpha);
            }
        }
    }

    /**
     * 触发加载下一页
     *
     * 从适配器获取请求，添加网络回调后发送到后台执行。
     * 通常在滚动到底部或下拉刷新时调用。
     */
    public void loadPage() {
        // The adapter must already be set. A null request sends nothing, and netListener does not
        // run for this call.
        LegacyNetScene req = adapter.createRequest();
        if (req != null) {
            req.setCallback(netListener);
            NetSceneQueue.getInstance().sendInBackground(req);
        }
    }

    /**
     * 网络请求回调
     *
     * 请求结束后在主线程中更新 UI 状态：
     * - 成功：解析数据、合并到适配器、更新是否到底
     * - 失败：显示错误提示
     * - 网络断开：显示"网络已断开"提示
     * - 所有情况最终都结束下拉刷新
     */
    private NetEndListener netListener = new NetEndListener() {
        @Override
        public void onNetEnd(int sceneType, int errCode, String errCodeStr, JSONObject result, Object userData) {
            // Only a response with both sceneType and errCode equal to 0 counts as success.
            if (sceneType == 0 && errCode == 0) {
                // When "data" is missing, parseItems and checkReachedEnd receive an empty object
                // instead of null.
                JSONObject data = new JSONObject();
                try {
                    data = result.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    TLog.i("FeedPageListView", "", e);
                }

                // Parsing, the end check and the cache check all run on the callback thread; only
                // the list changes are posted to the UI thread.
                final List items = adapter.parseItems(data);
                adapter.reachedEnd = adapter.checkReachedEnd(items, data);

                final boolean cached = adapter.isCachedResult(result);

                // Without an activity the parsed items are dropped, and the adapter is left
                // unchanged.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.finishLoading();

                            // The cursor is read when the runnable runs, not when the response
                            // arrived.
                            if (adapter.cursor == 0) {
                                //首加载 这时候加载表示需要清理现在的数据
                                boolean empty = items.size() == 0;

                                // A fresh response always replaces the items. A cached one only
                                // fills an empty list. Example: a cached 5 items arriving while 10
                                // are shown are ignored, but with 0 shown all 5 are added.
                                if (!cached) {
                                    // 非缓存的话要清除原有的数据
                                    adapter.clearItems();
                                    adapter.addItems(items);
                                    // 非缓存的话通知附加数据
                                    adapter.onExtraData(result, userData);
                                    adapter.notifyDataSetChanged();
                                } else if (adapter.items.isEmpty()) {
                                    adapter.addItems(items);
                                    adapter.notifyDataSetChanged();
                                }

                                // The empty state follows the parsed count, even when a cached
                                // result was ignored.
                                pageHandler.showEmpty(empty);
                            } else {
                                //拉更多加载
                                adapter.addItems(items);
                                // Later pages are appended after the existing items.
                                adapter.notifyDataSetChanged();
                            }
                            // Clearing loading lets onScroll request the next page again.
                            adapter.loading = false;
                            if (items.size() >= 0) {
                                adapter.onDataLoaded();
                            }
                        }
                    });
                }
            } else {
                // For this scene and error pair, the list is cleared and marked as ended, so
                // onScroll stops requesting pages.
                if (sceneType == 1 && errCode == -31009) {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.clearItems();
                                adapter.notifyDataSetChanged();
                                adapter.cursor = 0;
                                adapter.reachedEnd = true;
                            }
                        });
                    }
                } else if (errCode == -1) {
                    // For a later page, the toast is shown here; toastShown below keeps the shared
                    // failure path from showing a second one.
                    if (adapter.cursor != 0){
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.finishLoading();
                                    adapter.loading = false;
                                    TGTToast.showToast(activity, errCodeStr, Toast.LENGTH_SHORT);
                                    // A list that shows rows stops paging after the error; an
                                    // empty list leaves reachedEnd unchanged.
                                    if (getCount() > 0) {
                                        adapter.reachedEnd = true;
                                    }
                                }
                            });
                        }
                    }else {
                        // For a first page, only the spinner and onFinish are handled here; the
                        // shared path below shows the toast.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (refreshLayout != null) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                    pageHandler.onFinish();
                                    if (getCount() > 0) {
                                        adapter.reachedEnd = true;
                                    }
                                }
                            });
                        }
                    }
                } else if (errCode == -2) {
                    // 网络异常
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.finishLoading();
                                adapter.loading = false;
                                // errCode -2 shows this fixed text instead of errCodeStr.
                                TGTToast.showToast(activity, "网络已断开，请重新连接网络", Toast.LENGTH_SHORT);
                                if (getCount() > 0) {
                                    adapter.reachedEnd = true;
                                }
                            }
                        });
                    }
                    // The return below skips both the shared failure path and the final block, so
                    // the spinner is stopped here and showEmpty(true) is never called for -2.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                                if (pageHandler != null) {
                                    pageHandler.onFinish();
                                }
                            }
                        });
                    }
                    return;
                }
                // Every other failure, including the two cases above, reaches this point: a toast
                // unless the adapter suppresses it or a later-page toast was already shown, then
                // onLoaded(true).
                final boolean toastShown = errCode == -1 && adapter.cursor != 0;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing loading lets a later scroll to the bottom retry the failed
                            // page.
                            adapter.loading = false;
                            // 适配器可屏蔽错误提示
                            if (!adapter.shouldSuppressError() && !toastShown) {
                                TGTToast.showToast(activity, errCodeStr, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }

                if (pageHandler != null) {
                    // Posted through UiThreadExecutor, so this runs even when activity is null.
                    UiThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every failure that reaches this point shows the empty state, even
                            // when earlier rows are still on screen.
                            pageHandler.showEmpty(true);
                        }
                    });
                }
            }
            // Success and every failure except -2 end here. Because this is posted through the
            // same activity after the branch's runnables, the spinner stops only after the list
            // has been updated.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        pageHandler.onFinish();
                    }
                });
            }
        }
    };

    /** 上次处理滚动事件的时间（毫秒） */
    private long lastScrollTime = 0;
    /**
     * 内部滚动监听器
     *
     * 处理分页加载、返回顶部检测和可见范围通知。
     * 每次滚动事件优先转发给外部监听器，再处理自身逻辑。
     */
    private OnScrollListener scrollListener = new OnScrollListener() {

        // Set on the first touch scroll and never cleared, so scroll events before any touch
        // trigger neither page loads nor the pending top refresh.
        private boolean userScrolling = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // The external listener is called before the throttle, so it receives every event,
            // including ones dropped below.
            if (externalScrollListener != null) {
                externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // 滚动事件节流，避免频繁计算
            long curr = System.currentTimeMillis();
            // Events less than 2 ms after the last processed one are dropped. Example: events at
            // 100, 101 and 103 ms: the one at 101 is dropped and the one at 103 is handled.
            if (curr - lastScrollTime < 2) {
                return;
            }
            lastScrollTime = curr;

            if (!userScrolling) {
                return;
            }
            // Example: first visible 5 and 6 visible gives a last visible index of 10; with 11
            // rows in total, the last index is also 10, so the bottom has been reached.
            int lastIndex1 = firstVisibleItem + visibleItemCount - 1;
            int lastIndex2 = totalItemCount - 1;
            // 可见数量超过总数或已到底时不再加载
            if (visibleItemCount > totalItemCount || adapter.reachedEnd) {
                if (adapter.reachedEnd) {
                    // While the end has been reached, finishLoading is called on each processed
                    // scroll event.
                    adapter.finishLoading();
                }
            } else {
                if (adapter.getCount() > 0) {
                    adapter.updateHeader();
                }
                // 滚动到底部时自动加载下一页，防重复加载
                if (lastIndex1 == lastIndex2 && !adapter.loading) {
                    // The flag is set before the request is sent, so later bottom events during
                    // the same fetch do not send a second one; netListener clears it.
                    adapter.loading = true;
                    loadPage();
                }
            }

            // 列表在顶部且有待处理的顶部刷新请求，自动刷新数据
            if (firstVisibleItem == 0) {
                // The refresh that refreshFromTop deferred runs once, only when row 0 is fully
                // visible, after which the flag is cleared.
                if (isAtTop() && pendingTopScroll) {
                    pendingTopScroll = false;
                    resetPaging();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView sv, int scrollState) {
            if (externalScrollListener != null) {
                externalScrollListener.onScrollStateChanged(sv, scrollState);
            }
            if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // Only a finger drag opens the userScrolling gate used in onScroll.
                userScrolling = true;
            }
            // 仅在 WiFi 下停止滚动且未触摸时通知适配器当前可见范围
            if (scrollState == SCROLL_STATE_IDLE && !touching && networkType == NetTools.NetworkType.WIFI) {
                // These are ListView positions, which count any header views, not indexes into the
                // adapter's items.
                int firstVisibleItemPosition = getFirstVisiblePosition();
                int lastVisibleItemPosition = getLastVisiblePosition();
                adapter.onVisibleRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition);
            }
        }
    };

    /**
     * 立即发送适配器中累积的 Feed ID
     */
    public void flushPendingFeeds() {
        // Does nothing until an adapter has been set.
        if (adapter != null)
            adapter.flushPendingFeeds();
    }
}
