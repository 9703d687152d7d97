/*
 * Backs a RecyclerView with a list of FeedEntry rows, picks a layout for each row from the entry's
 * type, and turns feed and comment actions from item views into network scenes sent in the
 * background. Other code fills the public items list through addEntries and trims it with the
 * footer helpers and clearSpecialItems. Only the footer helpers call notifyDataSetChanged
 * themselves, so callers of addEntries and clearSpecialItems must notify. Paging state lives in
 * feedDataSource: reload resets it, createFeedRequest builds the next request tagged with
 * pageType, parseFeedList turns a response into entries, and onPageLoaded calls start on it. Ids
 * from onFeedDelete are buffered and sent as one batch request.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bili.FeedEntry;
import bili.IntCodeSets;
import bili.ColorRes;
import bili.FeedItemListener;
import bili.FeedIdBatchRequest;
import bili.MomentTypeDispatcher;
import bili.FeedSectionFactory;
import bili.MomentRequestHelper;
import bili.NavCallback;
import bili.StringIds;
import bili.MomentOperateScene;
import bili.CommentLikeHelper;
import bili.AddCommentScene;
import bili.NetEndListener;
import bili.EventCenter;
import bili.LikeScene;
import bili.AndroidLogger;
import bili.LayoutRes;
import bili.FeedCommentConfig;
import bili.DeleteCommentRequest;
import bili.SceneCenter;
import bili.DeleteMomentScene2;
import bili.FeedMoreMenu;
import bili.FeedCommentListener;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.CommentItemView;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FeedRecyclerAdapter extends RecyclerView.Adapter<FeedRecyclerAdapter.ViewHolder>
        implements FeedItemListener, FeedCommentListener {
    protected Activity activity;
    protected ContextWrapper contextWrapper;
    protected FeedMoreMenu itemHandler;
    protected FeedSingleEmptyView emptyView;
    /**
     * Backing rows; list index equals adapter position, and each entry's type field is returned as
     * its view type.
     */
    public List<FeedEntry> items;
    protected FeedRecyclerView feedSingleListView;
    /**
     * FeedRecyclerView sets this back to false on every scroll callback.
     */
    protected boolean scrollPending;
    
    private FeedSectionFactory itemBinder;
    private MomentTypeDispatcher feedDataSource;
    private FeedItem feedItem;
    /**
     * Set as the request object in createFeedRequest; FeedRecyclerView compares each response's
     * attachment with it to tell current pages from stale ones.
     */
    private int pageType;
    /**
     * Feed ids queued by onFeedDelete until ten are collected or flushPendingFeeds runs;
     * duplicates are kept as they come.
     */
    private List<Long> pendingFeedIds = new ArrayList<>();

    private NavCallback navData;
    /**
     * Position of the last bound type 8 nav row, handed to the type 13 row on bind; it stays 0
     * until a nav row has been bound.
     */
    private int navPosition;

    /**
     * Each comment view type gets its own handler at creation: type 10 uses commentHandler, 12
     * uses replyHandler and 11 uses subReplyHandler.
     */
    private FeedCommentConfig commentHandler;
    private FeedCommentConfig replyHandler;
    private FeedCommentConfig subReplyHandler;
    
    private NetEndListener deleteCallback;

    /**
     * Set as the callback of the operate scene that onFeedOperate sends.
     */
    NetEndListener feedCallback;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type -1 is the loading footer row that addLoadingFooter appends.
        if (viewType == -1) {
            view = LayoutInflater.from(activity)
                    .inflate(LayoutRes.feed_view_footer, parent, false);
        } else if (IntCodeSets.isInGroupD(viewType)) {
            view = itemBinder.createView(viewType, parent);
        } else if (viewType == 8) {
            view = LayoutInflater.from(activity)
                    .inflate(LayoutRes.moment_top_nav_layout, parent, false);
        } else if (viewType == 12) {
            view = LayoutInflater.from(activity)
                    .inflate(LayoutRes.comment_item_view, parent, false);
            ((CommentItemView) view).setup(activity, replyHandler);
        } else if (viewType == 10) {
            view = LayoutInflater.from(activity)
                    .inflate(LayoutRes.comment_item_view, parent, false);
            ((CommentItemView) view).setup(activity, commentHandler);
        } else if (viewType == 11) {
            view = LayoutInflater.from(activity)
                    .inflate(LayoutRes.comment_item_view, parent, false);
            ((CommentItemView) view).setup(activity, subReplyHandler);
        } else {
            // Every other type, 13 included, gets the empty view; emptyView keeps the last one
            // created.
            view = LayoutInflater.from(activity)
                    .inflate(LayoutRes.moment_single_empty_view, parent, false);
            emptyView = (FeedSingleEmptyView) view;
            // The height comes from the list's current height, so a list that has not been laid
            // out yet gives a wrong size.
            emptyView.updateHeight(feedSingleListView);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        FeedEntry entry = items.get(position);
        View view = holder.view;
        if (IntCodeSets.isInGroupD(viewType)) {
            // Both bindView and refreshView run on every bind, in that order.
            itemBinder.bindView(view, feedItem, entry);
            itemBinder.refreshView(view, feedItem, entry);
        } else if (viewType == 8) {
            FeedSingleNavView feedSingleNavView = (FeedSingleNavView)view;
            feedSingleNavView.setup(navData, pageType);
            feedSingleNavView.bindFeed(feedItem);
            // Records where the nav row sits, for the empty row bound after it.
            navPosition = position;
        } else if (viewType == 12) {
            Object data = items.get(position).data;
            // If data is not a CommentItem, the view is not rebound and keeps whatever a recycled
            // view showed last.
            if (data != null && data instanceof CommentItem) {
                CommentItem item = (CommentItem)data;
                ((CommentItemView)view).bindItem(item);
            }
        } else if (viewType == 10) {
            Object data = items.get(position).data;
            if (data != null && data instanceof CommentItem) {
                CommentItem item = (CommentItem)data;
                ((CommentItemView)view).bindItem(item);
            }
        } else if (viewType == 11) {
            Object data = items.get(position).data;
            if (data != null && data instanceof CommentItem) {
                CommentItem item = (CommentItem)data;
                ((CommentItemView)view).bindItem(item);
            }
        } else if (viewType == 13) {
            ((FeedSingleEmptyView)view).refresh(feedSingleListView, navPosition, pageType);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * FeedRecyclerView calls this before each full refresh and after the flag 1, code -31009
     * response; setType puts pageType back after reset.
     */
    public void reload() {
        feedDataSource.reset();
        feedDataSource.setType(pageType);
    }

    public void onPageLoaded() {
        // Called by FeedRecyclerView after each page it handles, including pages for a page type
        // other than pageType.
        feedDataSource.start();
    }

    public void addEntries(List<FeedEntry> entries) {
        items.addAll(entries);
    }

    public void addLoadingFooter() {
        // Keeps at most one footer at the end: with items [A, B, footer], a second call returns
        // here, so onScrolled can call it on every scroll.
        if (items.size() > 0 && items.get(items.size() - 1).type == -1) {
            return;
        }
        FeedEntry entry = new FeedEntry();
        entry.type = -1;
        items.add(entry);
        notifyDataSetChanged();
    }

    public void removeLoadingFooter() {
        if (items.size() == 0) {
            return;
        }
        // Only a footer in the last slot is removed; earlier type -1 entries are left alone.
        FeedEntry last = items.get(items.size() - 1);
        if (last.type == -1) {
            items.remove(last);
            notifyDataSetChanged();
        }
    }
    
    public List<FeedEntry> parseFeedList(JSONObject data) {
        return feedDataSource.parseResponse(data);
    }

    public Long getLastFeedId() {
        return feedDataSource.getId();
    }

    public boolean isLoadingMore() {
        // Returns feedDataSource.isFinished(); FeedRecyclerView takes true to mean it should stop
        // paging and drop the footer.
        return feedDataSource.isFinished();
    }

    public LegacyNetScene createFeedRequest() {
        LegacyNetScene netScene = feedDataSource.getScene();
        // The pageType tag comes back as the callback attachment, which is how responses for other
        // page types are recognized.
        netScene.setObject(pageType);
        return netScene;
    }
    
    public void clearSpecialItems() {
        // Removes group C entries through the iterator, so no element is skipped while removing;
        // nothing is notified.
        Iterator iter = items.iterator();
        while(iter.hasNext()){
            FeedEntry item = (FeedEntry)iter.next();
            if (IntCodeSets.isInGroupC(item.type)) {
                iter.remove();
            }
        }
    }
    
    public void setListScrolling(boolean scrolling) {
        // Posts ON_MOMENT_LIST_STATE only when the flag actually changes, so repeated DRAGGING and
        // SETTLING states post once.
        if (this.contextWrapper.listScroll != scrolling) {
            this.contextWrapper.listScroll = scrolling;
            EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_LIST_STATE, this.contextWrapper);
        }
    }
    
    /**
     * Left empty; FeedRecyclerView calls it with first and last visible positions when the list
     * goes idle on Wi-Fi with no finger down.
     */
    public void onVisibleRangeChanged(int start, int end) {
    }
    
    public void flushPendingFeeds() {
        if (pendingFeedIds != null && pendingFeedIds.size() > 0) {
            // Ids are joined with "|", so ids 3, 7 and 9 become "3|7|9".
            String idStr = TextUtils.join("|", pendingFeedIds);
            LegacyNetScene scene = new FeedIdBatchRequest(idStr);
            scene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int flag, int errorCode, String message, JSONObject responseJson, Object extra) {
                    AndroidLogger.log("datata", "result = " + flag + ", returnCode = " + errorCode);
                }
            });
            SceneCenter.getInstance().sendInBackground(scene);
            // The queue is emptied as soon as the scene is handed to SceneCenter; the callback
            // above only logs the flag and code.
            pendingFeedIds.clear();
        }
    }
    
    @Override
    public void onFeedClick(FeedItem feedItem) {
        // Flips the like state: f_isLike 0 sends 1, and any other value sends 0.
        int like = feedItem.f_isLike == 0 ? 1 : 0;
        Role mainRole = AccountMgr.getInstance().getCurrentRole();
        // Normally the current role is used; under GameManager.isDNFIP with a positive sub game
        // id, the main role for that sub game replaces it.
        if (GameManager.isDNFIP()) {
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (subGameId > 0) {
                mainRole = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            }
        }
        // With no role, 0 is sent as the role id.
        long myRoleId = mainRole == null ? 0 : mainRole.f_roleId;
        LikeScene scene = new LikeScene(feedItem.f_gameId, this.contextWrapper.userId, this.contextWrapper.nickName, myRoleId, feedItem.f_feedId, like);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    public void onFeedDelete(FeedItem item) {
        if (item == null) {
            return;
        }
        // queue the feed id and send the batch once ten are collected
        pendingFeedIds.add(item.f_feedId);
        if (pendingFeedIds.size() >= 10) {
            flushPendingFeeds();
        }
    }

    @Override
    public void onFeedLike(FeedItem item) {

    }

    @Override
    public void onFeedShareMenu(FeedItem item, View view) {
        itemHandler.showFeedMenu(item, view);
    }

    @Override
    public void onFeedOperate(ContextWrapper wrapper, FeedItem feedItem) {
        if (wrapper == null || feedItem == null) {
            return;
        }
        // f_isBottom 0 sends operate 1, and any other value sends 2.
        int operate = feedItem.f_isBottom == 0 ? 1 : 2;
        LegacyNetScene netScene = new MomentOperateScene(feedItem.f_feedId, operate);
        netScene.setCallback(feedCallback);
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    @Override
    public void onFeedOpen(FeedItem item) {

    }

    public int getPageType() {
        return pageType;
    }

    @Override
    public void onCommentClicked(FeedCommentConfig handler, CommentItem item) {

    }

    @Override
    public void onCommentCountChanged(long commentId) {
        // Does nothing while no feedItem is bound; otherwise opens the detail screen for commentId
        // under the bound feed and its author.
        if (feedItem != null) {
            ReplyActivity.openCommentDetail(activity, commentId, feedItem.f_feedId, feedItem.f_userId);
        }
    }

    @Override
    public void onCommentDelete(long feedId, final CommentItem item) {
        // Hands the comment and the shared context to CommentLikeHelper.toggleLike.
        CommentLikeHelper.toggleLike(item, contextWrapper);
    }

    @Override
    public void onCommentLiked(long commentId, CommentItem item) {
        // Game id and user id come from the shared contextWrapper, not from the comment.
        DeleteCommentRequest scene = new DeleteCommentRequest(contextWrapper.gameId, contextWrapper.userId, commentId, item);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    public void onCommentReported(int type, long commentId) {

    }

    @Override
    public void onCommentHidden(final long commentId) {
        // Confirm dismisses the dialog first and then sends commentId through
        // MomentRequestHelper.sendWithToast; cancelling sends nothing.
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.text_high_light_color);
        dialog.setRichContent(activity.getResources().getString(StringIds.moment_comment_addblack_info));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MomentRequestHelper.sendWithToast(commentId);
            }
        });
        // activity must be a BaseActivity, or this cast throws.
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void onCommentReplied(long commentId, CommentItem item) {
        // Game id comes from contextWrapper; commentId and the item are passed as given.
        AddCommentScene scene = new AddCommentScene(item, this.contextWrapper.gameId, commentId);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    public void onCommentShare(FeedCommentConfig handler, CommentItem item) {

    }

    @Override
    public void onCommentSelected(final CommentItem comment) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.text_high_light_color);
        dialog.setRichContent(activity.getResources().getString(StringIds.moment_comment_delete_info));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the comment's own gameId and feedId with the viewer's userId from
                // contextWrapper.
                LegacyNetScene netScene = new DeleteMomentScene2(comment.gameId, contextWrapper.userId, comment.feedId);
                netScene.setCallback(deleteCallback);
                // feedId is attached as the scene object so deleteCallback can tell which feed the
                // response is for.
                netScene.setObject(comment.feedId);
                SceneCenter.getInstance().sendInBackground(netScene);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_delete");
    }

    @Override
    public void onCommentStateChanged(long id, int type) {
        // Delegates to MomentRequestHelper with the shared wrapper, the id and the type unchanged.
        MomentRequestHelper.openMomentOrHomepageForWrapper(activity, contextWrapper, id, type);
    }
}
