/*
 * Adds feed and comment event handling, reported through a ContextWrapper, on top of the flat
 * adapter. The constructor registers this adapter as the wrapper's adapterListener and
 * commentListener, so both event streams arrive here; most handlers are empty hooks for
 * subclasses. Deleted feed ids are batched in pendingFeedIds and sent as one request once ten have
 * collected or whenever flushPendingFeedIds is called. Operate requests share followCallback,
 * which reloads the list and toasts on the main handler.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bili.FeedCommentListener;
import bili.FeedIdBatchRequest;
import bili.FeedItemListener;
import bili.FeedCommentConfig;
import bili.GameToolsManager;
import bili.AndroidLogger;
import bili.MomentOperateScene;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.StringIds;
import bili.FeedMoreMenu;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class FeedRecyclerAdapter<T, K extends RecyclerView.ViewHolder> extends FlatRecyclerAdapter<T, K> implements FeedItemListener, FeedCommentListener {

    public int pageSize = 10;
    public int pageIndex;
    protected ContextWrapper contextWrapper;
    /**
     * Ids of deleted feeds waiting to be sent; the list is emptied after each batch goes out.
     */
    protected List<Long> pendingFeedIds = new ArrayList<>();

    protected FeedMoreMenu actionHelper;

    protected FeedRecyclerAdapter(Activity context, RecyclerView recyclerView, ContextWrapper contextWrapper) {
        super(context, recyclerView);
        this.contextWrapper = contextWrapper;
        contextWrapper.adapterListener = this;
        contextWrapper.commentListener = this;
        // Menu helper built with the same wrapper; onFeedShareMenu uses it.
        this.actionHelper = new FeedMoreMenu(context, contextWrapper);
    }

    /**
     * Joins the ids with '|', so [12, 34] becomes "12|34", and sends them in one
     * FeedIdBatchRequest. The list is cleared right after sending, without waiting for the reply,
     * and the callback only logs the two result codes.
     */
    public void flushPendingFeedIds() {
        if (pendingFeedIds != null && pendingFeedIds.size() > 0) {
            String ids = TextUtils.join("|", pendingFeedIds);
            FeedIdBatchRequest n = new FeedIdBatchRequest(ids);
            n.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String msg, JSONObject responseData, Object userData) {
                    AndroidLogger.log("datata", "result = " + errType + ", returnCode = " + errCode);
                }
            });
            SceneCenter.getInstance().sendInBackground(n);
            pendingFeedIds.clear();
        }
    }

    /**
     * Both outcomes are posted to the main handler because toasts and reloads must run on the UI
     * thread. Success needs both errType and errCode to be 0.
     */
    NetEndListener followCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String msg, JSONObject responseData, Object userData) {
            if (errType != 0 || errCode != 0) {
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        TGTToast.showToast(StringIds.operate_failed);
                    }
                });
            } else {
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The list reloads only when the view is a FlatRecyclerView, but the
                        // success toast shows either way.
                        if (recyclerView != null && recyclerView instanceof FlatRecyclerView) {
                            FlatRecyclerView flatRecyclerView = (FlatRecyclerView) recyclerView;
                            flatRecyclerView.reloadData();
                        }
                        TGTToast.showToast(StringIds.operate_success);
                    }
                });
            }
        }
    };

    /**
     * Empty hook; like the other empty handlers below, a subclass overrides it to react to the
     * event.
     */
    @Override
    public void onFeedLike(FeedItem feed) {

    }

    @Override
    public void onFeedShareMenu(FeedItem feed, View anchor) {
        // Hands the feed and its anchor view to FeedMoreMenu, which was built with this adapter's
        // wrapper.
        actionHelper.showFeedMenu(feed, anchor);
    }

    @Override
    public void onFeedClick(FeedItem feed) {

    }

    @Override
    public void onFeedOpen(FeedItem feed) {

    }

    @Override
    public void onFeedDelete(FeedItem feed) {
        if (feed == null) {
            return;
        }
        pendingFeedIds.add(feed.f_feedId);
        // The tenth pending id triggers a flush. Fewer ids wait until flushPendingFeedIds is
        // called elsewhere.
        if (pendingFeedIds.size() >= 10) {
            flushPendingFeedIds();
        }
    }

    @Override
    public void onFeedOperate(ContextWrapper contextWrapper, FeedItem feed) {
        if (contextWrapper != null && feed != null) {
            // The second argument is 1 when f_isBottom is 0 and 2 for any other value; the reply
            // goes to followCallback.
            MomentOperateScene scene = new MomentOperateScene(feed.f_feedId, feed.f_isBottom == 0 ? 1 : 2);
            scene.setCallback(followCallback);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    @Override
    public void onCommentShare(FeedCommentConfig user, CommentItem comment) {

    }

    @Override
    public void onCommentHidden(long feedId) {

    }

    @Override
    public void onCommentLiked(long feedId, CommentItem comment) {

    }

    @Override
    public void onCommentSelected(CommentItem comment) {

    }

    @Override
    public void onCommentReplied(long feedId, CommentItem comment) {

    }

    @Override
    public void onCommentReported(int commentId, long feedId) {

    }

    @Override
    public void onCommentStateChanged(long feedId, int state) {

    }

    @Override
    public void onCommentDelete(long feedId, CommentItem comment) {

    }

    @Override
    public void onCommentCountChanged(long count) {

    }

    @Override
    public void onCommentClicked(FeedCommentConfig v, CommentItem item) {

    }
}
