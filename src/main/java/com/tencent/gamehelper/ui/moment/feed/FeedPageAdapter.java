package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import bili.NetEndListener;
import bili.AppContext;
import bili.FeedCommentListener;
import bili.FeedCommentConfig;
import bili.ErrorReporter;
import bili.FeedIdBatchRequest;
import bili.FeedItemListener;
import bili.FeedMoreMenu;
import bili.MomentOperateScene;
import bili.NetSceneQueue;
import bili.StringIds;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 单页面 Feed 列表数据适配器基类
 *
 * 继承 {@link BaseAdapter} 并实现 {@link FeedItemListener} 和 {@link FeedCommentListener}。
 *
 * 子类必须实现以下抽象方法：
 * - {@link #initView()} - 初始化
 * - {@link #checkReachedEnd(List, JSONObject)} - 判断是否到底
 * - {@link #parseItems(JSONObject)} - 解析列表数据
 * - {@link #finishLoading()} - 加载结束
 * - {@link #attachTo(ListView)} - 重新绑定 ListView
 * - {@link #onDataLoaded()} - 数据加载完成回调
 * - {@link #updateHeader()} - 更新头部
 * - {@link #createRequest()} - 创建网络请求
 *
 * 网络请求通过 {@link #createRequest()} 由子类提供。
 */
public abstract class FeedPageAdapter<T> extends BaseAdapter implements FeedItemListener, FeedCommentListener {

    /** 宿主 Activity */
    protected Activity activity;
    /** 列表容器 */
    public ListView listView;
    /** 页面上下文包装器（携带 Feed/评论的交互回调） */
    protected ContextWrapper wrapper;
    /** 数据列表 */
    protected List<T> items = new ArrayList<T>();
    /** 是否已到底（无更多数据） */
    public boolean reachedEnd = false;
    /** 是否正在加载中 */
    public boolean loading = false;
    /** 已加载数量 */
    public int loadedCount;
    /** 保存的滚动位置（恢复滚动时使用） */
    public int savedPosition;
    /** 保存的滚动偏移量 */
    public int savedOffset;
    /** 分页游标（首页为 0） */
    public long cursor;
    /** 默认每页数量 */
    public int defaultPageSize = 10;
    public long lastLoadTime;
    /** 当前页请求大小（重置分页时恢复为默认值） */
    public int pageSize;
    /** Feed 更多菜单帮助类 */
    protected FeedMoreMenu feedHelper;
    /** 待批量发送的 Feed ID 列表 */
    private List<Long> pendingFeedIds = new ArrayList<Long>();

    /**
     * 空实现的点击监听
     */
    protected View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    protected FeedPageAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
        this.activity = activity;
        this.listView = listView;
        this.wrapper = wrapper;
        // wrapper must be non-null. This adapter replaces whatever feed and comment listeners it
        // held.
        wrapper.adapterListener = this;
        wrapper.commentListener = this;
        feedHelper = new FeedMoreMenu(activity, wrapper);
    }

    /**
     * 子类提供的请求构建方法
     *
     * @return LegacyNetScene 网络请求场景，null 表示不发请求
     */
    public abstract LegacyNetScene createRequest();

    /**
     * 检查是否已加载到最后
     *
     * @param items 本次解析到的数据列表
     * @param data  原始响应 JSON
     * @return true 表示已到底
     */
    public abstract boolean checkReachedEnd(List<T> items, JSONObject data);

    /**
     * 加载结束时回调
     */
    public abstract void finishLoading();

    /**
     * 解析网络响应数据
     *
     * @param data 网络返回的 data 字段
     * @return 解析后的数据列表
     */
    public abstract List<T> parseItems(JSONObject data);

    /**
     * 重新绑定 ListView 时回调
     */
    public abstract void attachTo(ListView listener);

    /**
     * 网络数据加载完成的回调
     */
    public abstract void onDataLoaded();

    /**
     * 更新列表头部区域
     */
    public abstract void updateHeader();

    /**
     * 设置适配器时调用的初始化
     */
    public abstract void initView();

    // ==================== 子类可覆盖的扩展方法 ====================

    /**
     * 添加数据项到列表
     */
    public void addItems(List<T> items) {
        // Appends without removing duplicates. Callers send the change notification themselves.
        this.items.addAll(items);
    }

    /**
     * 记录 Feed ID，累积到 10 个后批量发送
     *
     * @param feed Feed 数据
     */
    @Override
    public void onFeedDelete(FeedItem feed) {
        // A null feed is ignored and adds nothing to the batch.
        if (feed == null) {
            return;
        }
        pendingFeedIds.add(feed.f_feedId);
        // The tenth ID sends all ten. Fewer IDs stay pending until flushPendingFeeds is called, as
        // FeedPageListView.onResume does. Repeated IDs are kept.
        if (pendingFeedIds.size() >= 10) {
            flushPendingFeeds();
        }
    }

    /**
     * 将累积的 Feed ID 以批量接口发送
     *
     * 发送后清空列表。
     */
    public void flushPendingFeeds() {
        if (pendingFeedIds != null && pendingFeedIds.size() > 0) {
            // IDs are joined with "|"; for example, [12, 34] becomes "12|34".
            String feedIds = TextUtils.join("|", pendingFeedIds);
            LegacyNetScene scene = new FeedIdBatchRequest(feedIds);
            scene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int sceneType, int errCode, String errCodeStr, JSONObject result, Object
                        userData) {
                    ErrorReporter.report("datata", "result = " + sceneType + ", returnCode = " + errCode);
                }
            });
            NetSceneQueue.getInstance().sendInBackground(scene);
            // The list is cleared once the request is queued. The callback only reports the
            // outcome, so these IDs are not sent again.
            pendingFeedIds.clear();
        }
    }

    /**
     * 显示 Feed 菜单（转发给 FeedMoreMenu 处理）
     */
    @Override
    public void onFeedShareMenu(FeedItem feed, View menu) {
        feedHelper.showFeedMenu(feed, menu);
    }

    /**
     * 设置适配器时在 initView 之后调用
     * 子类可重写，默认无操作
     */
    public void onReset() {
    }



    /**
     * 在指定位置插入数据项
     *
     * @param index 插入位置
     * @param item  要插入的数据项
     */
    public void insertItem(int index, T item) {
        // An out-of-range index is ignored, and index == size appends. No change notification is
        // sent.
        if (index < 0 || index > items.size()) {
            return;
        }
        items.add(index, item);
    }

    /**
     * 清空数据列表
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * 发送 Feed 操作请求
     *
     * f_isBottom 为 0 时操作类型为 1，否则为 2。
     *
     * @param context 页面上下文包装器
     * @param feed    Feed 数据
     */
    @Override
    public void onFeedOperate(ContextWrapper context, FeedItem feed) {
        if (context == null || feed == null) {
            return;
        }
        LegacyNetScene request = new MomentOperateScene(feed.f_feedId, feed.f_isBottom == 0 ? 1 : 2);
        request.setCallback(netCallback);
        NetSceneQueue.getInstance().sendInBackground(request);
    }

    /**
     * 操作请求网络回调
     *
     * 成功：重置分页，从头开始加载刷新数据，并 toast 提示。
     * 失败：toast 提示。
     */
    NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int sceneType, int errCode, String errCodeStr, JSONObject result, Object userData) {
            if (sceneType != 0 || errCode != 0) {
                // Both outcomes are posted to the main handler, so the toast and resetPaging run
                // on the UI thread.
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        TGTToast.showToast(StringIds.operation_failed);
                    }
                });
            } else {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a FeedPageListView can reload its pages; any other ListView gets
                        // just the toast.
                        if (listView != null && listView instanceof FeedPageListView) {
                            ((FeedPageListView)listView).resetPaging();
                        }
                        TGTToast.showToast(StringIds.operation_succeeded);
                    }
                });
            }
        }
    };

    /**
     * 执行强制列表重绘
     *
     * 先置空数据再恢复，触发视图更新。
     */
    public void forceRedraw() {
        // Notifying once with an empty list and again with the original makes the list drop and
        // rebuild its rows. The same list object is put back.
        List<T> blogItems = items;
        items = new ArrayList<T>();
        notifyDataSetChanged();
        items = blogItems;
        notifyDataSetChanged();
    }

    /**
     * 请求失败时是否不显示错误提示
     *
     * @return true 表示不显示错误 toast，默认 false
     */
    public boolean shouldSuppressError() {
        return false;
    }

    /**
     * 返回结果是否为缓存数据
     *
     * @param result 网络返回的原始数据
     * @return 默认 false
     */
    public boolean isCachedResult(JSONObject result) {
        return false;
    }

    /**
     * 列表停止滚动后通知当前可见范围，默认无操作
     *
     * @param firstVisibleItemPosition 第一个可见位置
     * @param lastVisibleItemPosition  最后一个可见位置
     */
    public void onVisibleRangeChanged(int firstVisibleItemPosition, int lastVisibleItemPosition) {
    }

    // ==================== 默认无操作的回调 ====================

    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onFeedOpen(FeedItem feed) {
    }

    /**
     * 首页非缓存数据加载成功时回调，默认无操作
     *
     * @param result    网络返回的原始数据
     * @param sceneType 请求附带的数据
     */
    public void onExtraData(JSONObject result, Object sceneType) {
    }

    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onFeedLike(FeedItem feed) {
    }

    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onFeedClick(FeedItem feed) {
    }

    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onCommentCountChanged(long totalCount) {
    }

    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onCommentStateChanged(long feedId, int flag) {
    }

    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onCommentSelected(CommentItem comment) {
    }

    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onCommentLiked(long feedId, CommentItem comment) {
    }

    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onCommentReplied(long feedId, CommentItem comment) {
    }

    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onCommentShare(FeedCommentConfig config, CommentItem reply) {
    }

    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onCommentDelete(long count, CommentItem reply) {
    }


    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onCommentClicked(FeedCommentConfig config, CommentItem reply) {
    }
    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onCommentHidden(long tag) {
    }

    /**
     * 默认无操作，由子类按需重写。
     */
    @Override
    public void onCommentReported(int feedId, long commentId) {
    }
}
