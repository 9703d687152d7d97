/*
 * Backs a RecyclerView that shows one feed and its comments as a flat list of FeedEntry rows,
 * where each row's integer type picks the view built and bound for it: loading footer,
 * factory-built section views, a nav bar, comment, reply and like rows, an empty placeholder and a
 * clickable footer. MomentTypeDispatcher holds the data for the currently selected type. After a
 * comment, reply, delete or type switch, the adapter strips group C rows, appends
 * dispatcher.getItems() and notifies. The adapter also registers itself on the ContextWrapper as
 * feed and comment listener, turning row actions into dialogs and network scenes queued on
 * NetSceneQueue. initDispatcher must run before any method that touches the dispatcher, and
 * setFeedItem before anything that reads the current feed.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bili.NetEndListener;
import bili.AddCommentScene;
import bili.AppContext;
import bili.CancelMomentCommentScene;
import bili.CancelTopCommentScene;
import bili.ColorRes;
import bili.FeedCommentListener;
import bili.FeedCommentConfig;
import bili.CommentLikeHelper;
import bili.DeleteCommentRequest;
import bili.DeleteMomentScene2;
import bili.ErrorReporter;
import bili.EventCenter;
import bili.EventTracker;
import bili.FeedEntry;
import bili.FeedItemListener;
import bili.FeedMoreMenu;
import bili.FeedSectionFactory;
import bili.IdRes;
import bili.IntCodeSets;
import bili.LayoutRes;
import bili.LikeScene;
import bili.MomentOperateScene;
import bili.MomentRequestHelper;
import bili.MomentTypeDispatcher;
import bili.NavCallback;
import bili.NetResponseHandler;
import bili.NetSceneQueue;
import bili.NumberUtil;
import bili.FeedIdBatchRequest;
import bili.StringIds;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.FeedSingleEmptyView;
import com.tencent.gamehelper.ui.moment2.FeedSingleNavView;
import com.tencent.gamehelper.ui.moment2.ReplyActivity;
import com.tencent.gamehelper.ui.moment2.comment.CommentItemView;
import com.tencent.gamehelper.ui.moment2.comment.CommentLikeItemView;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FeedSingleRecyclerAdapter extends RecyclerView.Adapter<FeedSingleRecyclerAdapter.ViewHolder> implements FeedItemListener, FeedCommentListener {

    protected FeedSingleRecyclerView recyclerView;
    /**
     * Rows in display order; this is the list the adapter renders, and it is public, so outside
     * code may append to it directly (addItems does not notify).
     */
    public List<FeedEntry> items = new ArrayList<>();
    private List<FeedEntry> pendingItems = new ArrayList<>();
    /**
     * Feed ids buffered by onFeedDelete until sendPendingFeedIds ships them as one batch.
     */
    private List<Long> pendingFeedIds = new ArrayList<>();

    protected Activity activity;
    protected ContextWrapper contextWrapper;
    protected FeedMoreMenu moreMenu;
    protected FeedSingleEmptyView emptyView;

    protected boolean needRefresh = true;
    /**
     * Adapter position where the nav row was last bound; the empty placeholder row uses it to size
     * itself.
     */
    private int navPosition;
    private DialogHelper dialogHelper;
    /**
     * Currently selected type, 10 unless a constructor says otherwise. It chooses what the
     * dispatcher loads and gates which mutations rebuild the visible list.
     */
    private int type;
    private FeedSectionFactory sectionFactory;
    private MomentTypeDispatcher dispatcher;
    /**
     * replyConfig backs type-12 rows, likeConfig backs type-11 rows, and commentConfig backs
     * type-10 rows and the reply input dialog.
     */
    private FeedCommentConfig replyConfig;
    private FeedCommentConfig likeConfig;
    private FeedCommentConfig commentConfig;
    private int prependCount;
    private FeedItem feedItem;
    /**
     * Created on the thread that builds the adapter; AddCommentScene results are posted back
     * through it.
     */
    private Handler handler = new Handler();

    /**
     * The nav row gets this callback on every bind, so picking a tab there always ends in
     * switchType.
     */
    private NavCallback navCallback = new NavCallback() {
        @Override
        public void onNavSelected(int targetType) {
            switchType(targetType);
        }
    };

    public void onRangeChanged(int start, int count) {

    }

    /**
     * Empty hook; switchType calls it after it refills the list from data the dispatcher already
     * held.
     */
    public void onListUpdated() {

    }

    public void release() {

    }

    /**
     * Defaults the selected type to 10.
     */
    public FeedSingleRecyclerAdapter(Activity activity, FeedSingleRecyclerView recyclerView, ContextWrapper contextWrapper) {
        this(activity, recyclerView, contextWrapper, 10);
    }

    public FeedSingleRecyclerAdapter(Activity activity, FeedSingleRecyclerView recyclerView, ContextWrapper contextWrapper, int type) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.contextWrapper = contextWrapper;
        // Both listeners must be assigned before the configs below are built, because each config
        // copies contextWrapper.commentListener (and likeConfig also copies adapterListener). Row
        // views therefore send their actions back into this adapter.
        this.contextWrapper.adapterListener = this;
        this.contextWrapper.commentListener = this;

        moreMenu = new FeedMoreMenu(activity, contextWrapper);

        sectionFactory = new FeedSectionFactory(activity, contextWrapper);

        commentConfig = new FeedCommentConfig();
        commentConfig.commentActionListener = contextWrapper.commentListener;
        dialogHelper = new DialogHelper(activity, commentConfig);

        replyConfig = new FeedCommentConfig();
        replyConfig.setMode(3);
        replyConfig.commentActionListener = contextWrapper.commentListener;

        likeConfig = new FeedCommentConfig();
        likeConfig.setMode(4);
        likeConfig.commentActionListener = contextWrapper.commentListener;
        likeConfig.feedItemListener = contextWrapper.adapterListener;
        this.type = type;
    }

    /**
     * Idempotent: appends a type -1 row only if the last row is not already one. For example, [10,
     * 10] becomes [10, 10, -1], and a second call leaves it unchanged.
     */
    public void addLoadingItem() {
        if (items.size() > 0 && items.get(items.size() - 1).type == -1) {

        } else {
            FeedEntry entry = new FeedEntry();
            entry.type = -1;
            items.add(entry);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only a trailing type -1 row. An empty list, or a list ending in any other row, is
     * left untouched.
     */
    public void removeLoadingItem() {
        if (items.size() == 0) {
            return;
        }
        FeedEntry feedEntry = items.get(items.size() - 1);
        if (feedEntry.type == -1) {
            items.remove(feedEntry);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without notifying, so the caller must call a notify method afterwards.
     */
    public void addItems(List<FeedEntry> feedEntries) {
        items.addAll(feedEntries);
    }

    /**
     * Drops the last row only when it is a type-14 footer, and does not notify.
     */
    protected void removeTrailingFooter() {
        if (items == null || items.size() < 1) {
            return;
        }
        FeedEntry entry = items.get(items.size() - 1);

        if (entry.type == 14) {
            items.remove(entry);
        }
    }

    /**
     * Matches at two levels. A top-level CommentItem row with the id is removed whole; otherwise
     * matching replies are taken out of that comment's replyList. Matches are collected first and
     * removed after the loop, so the lists are not changed while they are being iterated.
     */
    public void removeCommentById(long commentId) {
        List<FeedEntry> removeList = new ArrayList<>();
        for (FeedEntry entry : items) {
            if (entry.data instanceof CommentItem) {
                CommentItem comment = (CommentItem)entry.data;
                if (commentId == comment.commentId) {
                    removeList.add(entry);
                } else {
                    if (comment.replyList != null) {
                        List<CommentItem> replyRemove = new ArrayList<>();
                        for (CommentItem reply : comment.replyList) {
                            if (reply.commentId == commentId) {
                                replyRemove.add(reply);
                            }
                        }
                        comment.replyList.removeAll(replyRemove);
                        // The count is rewritten for every comment that has a reply list, even
                        // when no reply matched (it subtracts 0). For example, "5" with one reply
                        // removed becomes "4".
                        comment.replyTotal = String.valueOf(NumberUtil.parseLongOrZero(comment.replyTotal) - replyRemove.size());
                    }
                }
            }
        }
        items.removeAll(removeList);
        notifyDataSetChanged();
    }

    /**
     * Must run before reset, refresh, start, stop, getScene and the other dispatcher-backed calls,
     * which dereference the dispatcher without a null check.
     */
    public void initDispatcher() {
        dispatcher = new MomentTypeDispatcher(contextWrapper, type);
    }

    public void reset() {
        // The type is re-applied after the reset so the dispatcher keeps loading the tab that is
        // currently selected.
        dispatcher.reset();
        dispatcher.setType(type);
    }

    private void resetState() {
    }

    public void refresh() {
        dispatcher.refresh();
    }

    @Override
    public FeedSingleRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == -1) {
            view = LayoutInflater.from(activity).inflate(LayoutRes.LOADING_FOOTER, parent, false);
        } else if (IntCodeSets.isInGroupD(viewType)) {
            view = sectionFactory.createView(viewType, parent);
        } else if (viewType == 8) {
            view = LayoutInflater.from(activity).inflate(LayoutRes.FEED_SINGLE_NAV, parent, false);
        } else if (viewType == 12) {
            view = LayoutInflater.from(activity).inflate(LayoutRes.COMMENT_ITEM, parent, false);
            ((CommentItemView) view).setup(activity, replyConfig);
        } else if (viewType == 10) {
            view = LayoutInflater.from(activity).inflate(LayoutRes.COMMENT_ITEM, parent, false);
            ((CommentItemView) view).setup(activity, commentConfig);
        } else if (viewType == 11) {
            view = LayoutInflater.from(activity).inflate(LayoutRes.COMMENT_LIKE_ITEM, parent, false);
            ((CommentLikeItemView)view).setup(activity, likeConfig);
        } else if (viewType == 13) {
            view = LayoutInflater.from(activity).inflate(LayoutRes.FEED_SINGLE_EMPTY, parent, false);
            // The placeholder is kept in a field and sized to the recycler's height as soon as it
            // is inflated.
            emptyView = (FeedSingleEmptyView) view;
            emptyView.updateHeight(recyclerView);
        } else if (viewType == 14) {
            view = LayoutInflater.from(activity).inflate(LayoutRes.FEED_FOOTER, parent, false);
            view.setOnClickListener(v -> {
                onFooterClick(v);
            });
        } else {
            view = new TextView(parent.getContext());
        }
        return new ViewHolder(view);
    }

    public Long getId() {
        return dispatcher.getId();
    }

    public boolean isFinished() {
        return dispatcher.isFinished();
    }

    /**
     * Stamps the current type onto the scene's object before returning it, so the type travels
     * with the request.
     */
    public LegacyNetScene getScene() {
        LegacyNetScene scene = dispatcher.getScene();
        scene.setObject(type);
        return scene;
    }

    @Override
    public void onBindViewHolder(FeedSingleRecyclerAdapter.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        FeedEntry feedEntry = items.get(position);
        View view = holder.container;

        if (IntCodeSets.isInGroupD(viewType)) {
            sectionFactory.bindView(view, feedItem, feedEntry);
            sectionFactory.refreshView(view, feedItem, feedEntry);
        } else if (viewType == 8) {
            FeedSingleNavView navView = (FeedSingleNavView) view;
            // The nav view is set up again on every bind so it reflects the current type, and its
            // position is recorded for the empty placeholder.
            navView.setup(navCallback, type);
            navView.bindFeed(feedItem);
            navPosition = position;
        } else if (viewType == 12) {
            Object value = items.get(position).data;
            if (value != null && value instanceof CommentItem) {
                CommentItem commentItem = (CommentItem) value;
                CommentItemView itemView = (CommentItemView)view;
                itemView.bindItem(commentItem);
            }
        } else if (viewType == 10) {
            Object value = items.get(position).data;
            if (value != null && value instanceof CommentItem) {
                CommentItem commentItem = (CommentItem) value;
                CommentItemView itemView = (CommentItemView)view;
                itemView.bindItem(commentItem);
            }
        } else if (viewType == 11) {
            Object value = items.get(position).data;
            if (value != null && value instanceof CommentItem) {
                CommentItem commentItem = (CommentItem) value;
                CommentLikeItemView itemView = (CommentLikeItemView)view;
                itemView.bindItem(commentItem);
            }
        } else if (viewType == 13) {
            FeedSingleEmptyView emptyView = (FeedSingleEmptyView)view;
            // The placeholder recomputes its height from the recycler, the nav row's position and
            // the current type.
            emptyView.refresh(recyclerView, navPosition, type);
        } else if (viewType == 14) {
            TextView textView = (TextView)view.findViewById(IdRes.FOOTER_TEXT);
            Object value = items.get(position).data;
            if (textView != null && value instanceof String) {
                textView.setText((String) value);
            }
        }
    }

    /**
     * Pushes the feed's id and owner into all three configs, and the item itself into the like and
     * comment configs. It then scans from the top and drops group B rows until it reaches the
     * first type-10 row. For example, [B, D, B, 10, B] becomes [D, 10, B]. Nothing is notified
     * here.
     */
    public void setFeedItem(FeedItem feedItem) {
        this.feedItem = feedItem;
        this.likeConfig.feedItem = feedItem;
        this.commentConfig.setTimeRange(feedItem.f_feedId, feedItem.f_userId);
        this.commentConfig.feedItem = this.feedItem;
        this.replyConfig.setTimeRange(feedItem.f_feedId, feedItem.f_userId);
        this.likeConfig.setTimeRange(feedItem.f_feedId, feedItem.f_userId);
        // 移除groupB
        List<FeedEntry> removedHeaders = new ArrayList<>();
        this.pendingItems.clear();
        for (Iterator<FeedEntry> it = this.items.iterator(); it.hasNext(); ) {
            FeedEntry entry = it.next();
            if (entry.type == 10) {
                break;
            } else if (IntCodeSets.isInGroupB(entry.type)) {
                it.remove();
            }
        }
        this.items.addAll(0, removedHeaders);
        prependCount = removedHeaders.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || position >= items.size() || position < 0) {
            return 13;
        }
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Hops to the UI thread. The dispatcher always records the comment, but the visible list is
     * rebuilt only while type 10 is selected: group C rows are removed and the dispatcher's items
     * are appended after the remaining rows.
     */
    public void addComment(final CommentItem commentItem) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dispatcher.sendComment(commentItem);
                    if (FeedSingleRecyclerAdapter.this.type == 10) {
                        removeGroupCItems();
                        FeedSingleRecyclerAdapter.this.items.addAll(dispatcher.getItems());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Same rebuild pattern as addComment, also gated on type 10; the dispatcher handles the reply
     * whatever type is selected.
     */
    public void applyReply(final long feedId, final long commentId) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dispatcher.handleReply(feedId, commentId);
                    if (FeedSingleRecyclerAdapter.this.type == 10) {
                        removeGroupCItems();
                        FeedSingleRecyclerAdapter.this.items.addAll(dispatcher.getItems());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * A comment id of 0 is ignored. The visible list is rebuilt only while type 12 is selected;
     * otherwise only the dispatcher's data changes.
     */
    public void applyDelete(final long commentId) {
        if (commentId == 0) {
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dispatcher.handleDelete(commentId);
                    if (FeedSingleRecyclerAdapter.this.type == 12) {
                        removeGroupCItems();
                        FeedSingleRecyclerAdapter.this.items.addAll(dispatcher.getItems());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Uses the iterator's remove so the list can be pruned in place during the loop, and does not
     * notify; the callers append new rows and notify afterwards.
     */
    public void removeGroupCItems() {
        for (Iterator<FeedEntry> iterator = this.items.iterator(); iterator.hasNext();) {
            FeedEntry feedEntry = iterator.next();
            if (IntCodeSets.isInGroupC(feedEntry.type)) {
                iterator.remove();
            }
        }
    }

    public void start() {
        dispatcher.start();
    }

    public void stop() {
        dispatcher.stop();
    }

    public String getKey() {
        return dispatcher.getKey();
    }

    public int getType() {
        return type;
    }

    public void setListScroll(boolean listScroll) {
        // The event is posted only when the flag actually changes, so repeated calls with the same
        // value are silent.
        if (contextWrapper.listScroll != listScroll) {
            contextWrapper.listScroll = listScroll;
            EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_LIST_STATE, contextWrapper);
        }
    }

    /**
     * Selecting the type that is already active does nothing. If the dispatcher already holds
     * items for the new type and reports no more pages, the list is rebuilt locally with no
     * request. Otherwise the dispatcher is disabled and the recycler is asked to refresh. For
     * example, switching from 10 to 12 with three cached, complete items rebuilds at once.
     */
    public void switchType(int targetType) {
        if (type == targetType) {
            return;
        }
        needRefresh = true;
        resetState();
        type = targetType;
        dispatcher.setType(targetType);
        if (dispatcher.getItems().size() > 0 && !dispatcher.hasMore()) {
            removeGroupCItems();
            items.addAll(dispatcher.getItems());
            notifyDataSetChanged();
            onListUpdated();
        } else {
            dispatcher.setEnabled(false);
            recyclerView.refresh();
        }
    }

    private void onFooterClick(View v) {
        if (recyclerView != null) {
            // The dispatcher's key is overwritten before the new request so that the request is
            // made with this key; the click is also reported to EventTracker.
            dispatcher.setKey("rubbish");
            recyclerView.requestFeeds();
            EventTracker.track("600", "70610");
        }
    }

    @Override
    public void onFeedClick(FeedItem feedItem) {
        int action = (feedItem.f_isLike == 0) ? 1 : 0;
        Role role = AccountMgr.getInstance().getCurrentRole();
        // DNF下使用当前子游戏的主角色
        if (GameManager.isDNFIP()) {
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (subGameId > 0) {
                role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            }
        }
        long roleId = role == null ? 0 : role.f_roleId;
        LikeScene scene = new LikeScene(feedItem.f_gameId, contextWrapper.userId, contextWrapper.nickName, roleId,
                feedItem.f_feedId, action);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    @Override
    public void onFeedLike(final FeedItem feedItem) {
    }

    @Override
    public void onFeedDelete(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        pendingFeedIds.add(feedItem.f_feedId);
        if (pendingFeedIds.size() >= 10) {
            sendPendingFeedIds();
        }
    }

    @Override
    public void onFeedShareMenu(FeedItem feedItem, View view) {
        moreMenu.showFeedMenu(feedItem, view);
    }

    @Override
    public void onFeedOpen(FeedItem feedItem) {
        showStickyDialog(activity, feedItem, feedItem.f_isTop != 1, contextWrapper, new Callback() {
            @Override
            public void callback(Object... objs) {
                // The result callback passes (feedItem, success), so exactly two arguments are
                // expected, and anything else is ignored silently.
                if (objs != null && objs.length == 2) {
                    if (objs[1] instanceof Boolean) {
                        if ((Boolean)objs[1]) {
                            feedItem.f_isTop = (feedItem.f_isTop == 1) ? 0 : 1;
                            TGTToast.showToast("操作成功");
                        } else {
                            TGTToast.showToast("操作失败");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onFeedOperate(ContextWrapper contextWrapper, FeedItem item) {
        if (contextWrapper == null || item == null) {
            return;
        }
        operateBottom(contextWrapper, item, new Callback() {
            @Override
            public void callback(Object... objs) {
                if (objs != null && objs.length == 2) {
                    if (objs[1] instanceof Boolean) {
                        if ((Boolean)objs[1]) {
                            item.f_isBottom = (item.f_isBottom == 1) ? 0 : 1;
                            TGTToast.showToast("操作成功");
                        } else {
                            TGTToast.showToast("操作失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * The status sent is 1 when f_isBottom is 0 and 2 otherwise. The callback receives (feedItem,
     * isSuccess()), and a null callback lets the result go unused.
     */
    public static void operateBottom(ContextWrapper contextWrapper, final FeedItem feedItem, Callback callback) {
        int afterFeedStatus = (feedItem.f_isBottom == 0) ? 1 : 2;
        MomentOperateScene scene = new MomentOperateScene(feedItem.f_feedId, afterFeedStatus);
        scene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int result, int returnCode, String json, JSONObject data, Object object) {
                if (callback != null) {
                    if (isSuccess()) {
                        callback.callback(feedItem, true);
                    } else {
                        callback.callback(feedItem, false);
                    }
                }

            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * The activity must be a BaseActivity, because it is cast to reach the fragment manager. The
     * confirm button is wired to TopConfirmListener, which sends the request.
     */
    public static void showStickyDialog(Activity activity, FeedItem feedItem, boolean up, ContextWrapper wrapper, final Callback callback) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.DIALOG_CONFIRM_TEXT);
        String confirmMsg = up ? "确认置顶该动态吗？" : "确认取消置顶该动态吗？";
        dialog.setRichContent(confirmMsg);
        dialog.setConfirmListener(new TopConfirmListener(dialog, wrapper, feedItem, up, callback));
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_up");
    }

    /**
     * Joins ids with "|", for example [101, 202] gives "101|202". The buffer is cleared as soon as
     * the request is queued, whether or not it later succeeds; the callback only logs the result
     * and return code.
     */
    public void sendPendingFeedIds() {
        if (pendingFeedIds != null && pendingFeedIds.size() > 0) {
            String ids = TextUtils.join("|", pendingFeedIds);
            FeedIdBatchRequest scene = new FeedIdBatchRequest(ids);
            scene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int result, int returnCode, String errorMsg, JSONObject jsonObject, Object object) {
                    ErrorReporter.log("datata", "result = " + result + ", returnCode = " + returnCode);
                }
            });
            NetSceneQueue.getInstance().sendInBackground(scene);
            pendingFeedIds.clear();
        }
    }

    /**
     * Holds the row's root view; onBindViewHolder reads everything it needs from container.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ViewGroup container;

        public ViewHolder(View view) {
            super(view);
            // Inflated row roots are ViewGroups; the bare TextView for unknown codes leaves container null.
            container = view instanceof ViewGroup ? (ViewGroup) view : null;
        }
    }

    public List<FeedEntry> parseResponse(JSONObject json) {
        return dispatcher.parseResponse(json);
    }

    public void showReplyInput(long replyCommentId, CommentItem item) {
        if (this.dialogHelper == null) {
            return;
        }
        this.dialogHelper.showReplyInput(replyCommentId, item);
    }

    /**
     * A feed id of 0 is ignored. On the UI thread the dispatcher updates the state, then the whole
     * list is notified, because this code does not know which rows changed. Nothing happens until
     * initDispatcher has run.
     */
    public void updateCommentState(long feedId, int state) {
        if (feedId == 0) {
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dispatcher != null) {
                        dispatcher.updateCommentState(feedId, state);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onCommentDelete(long feedId, CommentItem item) {
        CommentLikeHelper.toggleLike(item, contextWrapper);
    }

    @Override
    public void onCommentLiked(long commentId, CommentItem item) {
        DeleteCommentRequest request = new DeleteCommentRequest(contextWrapper.gameId, contextWrapper.userId, commentId, item);
        NetSceneQueue.getInstance().sendInBackground(request);
    }

    @Override
    public void onCommentShare(FeedCommentConfig config, CommentItem item) {
        if (config == null || item == null) {
            return;
        }
        long userId = (item.user == null) ? 0 : item.user.userId;
        long roleId = (item.user == null) ? 0 : item.user.roleId;
        CancelTopCommentScene scene = new CancelTopCommentScene(userId, item.gameId, item.feedId, item.commentId, roleId, item.time,
                (item.isTop == 0) ? 1 : 0, item.replyCommentId, config.userInfo.userId == config.endTime);
        scene.setCallback(cancelTopCallback);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    @Override
    public void onCommentHidden(long value) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.DIALOG_CONFIRM_TEXT);
        dialog.setRichContent(activity.getResources().getString(StringIds.ADD_BLACK_CONFIRM));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MomentRequestHelper.sendWithToast(value);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void onCommentSelected(CommentItem selectedItem) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.DIALOG_CONFIRM_TEXT);
        dialog.setRichContent(this.activity.getResources().getString(StringIds.DELETE_CONFIRM));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DeleteMomentScene2 deleteScene = new DeleteMomentScene2(selectedItem.gameId, contextWrapper.userId, selectedItem.feedId);
                deleteScene.setCallback(deleteCallback);
                deleteScene.setObject(selectedItem.feedId);
                NetSceneQueue.getInstance().sendInBackground(deleteScene);
            }
        });
        dialog.show(((BaseActivity) this.activity).getSupportFragmentManager(), "feed_delete");
    }

    /**
     * Success needs both result and returnCode to be 0. It reads this.feedItem, so setFeedItem
     * must have run first. f_forwardTotal is decremented only when it holds integer text, for
     * example "7" becomes "6". On failure the server's message is shown.
     */
    private NetEndListener deleteCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int result, int returnCode, String errorMsg, JSONObject jsonObject, Object object) {
            if (result == 0 && returnCode == 0) {
                applyDelete((long)object);
                if (NumberUtil.isInteger(feedItem.f_forwardTotal)) {
                    feedItem.f_forwardTotal = (NumberUtil.parseLongOrZero(feedItem.f_forwardTotal) - 1) + "";
                }
            } else {
                TGTToast.showToast(errorMsg);
            }
        }
    };

    /**
     * Both branches post to the main handler so the toast and the list restart run on the UI
     * thread. A failure with no server message falls back to a fixed string.
     */
    private NetEndListener cancelTopCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int result, int returnCode, String errorMsg, JSONObject jsonObject, Object object) {
            if (result != 0) {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorMsg != null) {
                            TGTToast.showToast(errorMsg);
                        } else {
                            TGTToast.showToast(StringIds.TOP_COMMENT_FAILED);
                        }
                    }
                });
            } else {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.restart();
                        }
                        TGTToast.showToast(StringIds.OPERATE_SUCCESS);
                    }
                });
            }
        }
    };

    @Override
    public void onCommentCountChanged(long feedId) {
        FeedItem feedItem = this.feedItem;
        if (feedItem != null) {
            ReplyActivity.openCommentDetail(activity, feedId, feedItem.f_feedId, feedItem.f_userId);
        }
    }

    @Override
    public void onCommentStateChanged(long feedId, int commentState) {
        MomentRequestHelper.openMomentOrHomepageForWrapper(activity, contextWrapper, feedId, commentState);
    }

    @Override
    public void onCommentReported(int feedId, long commentId) {
    }

    @Override
    public void onCommentReplied(long feedId, CommentItem comment) {
        AddCommentScene scene = new AddCommentScene(comment, contextWrapper.gameId, feedId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int result, final int returnCode, String errorMsg, final JSONObject data, Object object) {
                FeedSingleRecyclerAdapter.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0 && returnCode == 0) {
                            try {
                                JSONObject response = data.optJSONObject("data");
                                comment.text = response.optString("text");
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Same main-thread pattern as cancelTopCallback, with a different fallback message on failure.
     */
    private NetEndListener cancelCommentCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int result, int returnCode, String errorMsg, JSONObject jsonObject, Object object) {
            if (result != 0) {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorMsg != null) {
                            TGTToast.showToast(errorMsg);
                        } else {
                            TGTToast.showToast(StringIds.BOTTOM_COMMENT_FAILED);
                        }
                    }
                });
            } else {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.restart();
                        }
                        TGTToast.showToast(StringIds.OPERATE_SUCCESS);
                    }
                });
            }
        }
    };

    @Override
    public void onCommentClicked(FeedCommentConfig config, CommentItem item) {
        if (config == null || item == null) {
            return;
        }
        long userId = (item.user == null) ? 0 : item.user.userId;
        long roleId = (item.user == null) ? 0 : item.user.roleId;
        CancelMomentCommentScene scene = new CancelMomentCommentScene(userId, item.gameId, item.feedId, item.commentId, roleId,
                item.time, (item.isBottom == 0)?1:0, item.replyCommentId, true);
        scene.setCallback(cancelCommentCallback);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Runs on the UI thread. If the refreshed type is the one on screen, the whole list reloads.
     * Otherwise the dispatcher, which switchType disables before a fetch, is turned back on and
     * only the nav row is rebound.
     */
    public void refreshIfSelected(final int targetType) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (type == targetType) {
                        recyclerView.refresh();
                    } else if (dispatcher != null){
                        dispatcher.setEnabled(true);
                        refreshNavItem();
                    }
                }
            });
        }
    }

    /**
     * Rebinds only the first type-8 row and stops scanning there.
     */
    public void refreshNavItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == 8) {
                notifyItemChanged(i);
                break;
            }
        }
    }
}
