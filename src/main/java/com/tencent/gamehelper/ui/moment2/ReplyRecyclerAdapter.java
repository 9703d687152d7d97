/*
 * Supplies the rows of a paged reply list: the first page puts the parent comment at position 0
 * followed by its replies, later pages add more replies, and a placeholder row with commentId -1
 * stands for loading more. createRequest sends the ids already seen with the lastId and nextParam
 * cursors, parseList reads a page and stages the next cursor, and finishLoad commits it, so
 * replyIds, lastId2 and nextParam are state shared by these calls. The adapter is also the action
 * listener of the FeedCommentConfig given to each comment row, and it turns row actions into
 * network scenes sent in the background. The activity calls addNewComment, updateLikeState and
 * removeComment from its event handler, and each posts its list change to the UI thread.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import bili.LayoutRes;
import bili.MomentRequestHelper;
import bili.NetSceneQueue;
import bili.NumberUtil;
import bili.ReplyListScene;
import bili.StringIds;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.CommentItemView;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;
import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerView;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyRecyclerAdapter extends FlatRecyclerAdapter<CommentItem, ViewHolder> implements FeedCommentListener {

    @Override
    public void onCommentCountChanged(long num) {

    }

    @Override
    public void onCommentStateChanged(long num, int sta) {

    }

    @Override
    public void onCommentSelected(CommentItem comment) {

    }

    /**
     * Asks for confirmation in a dialog; only on confirm is the dialog dismissed and
     * MomentRequestHelper.sendWithToast called with the user id.
     */
    @Override
    public void onCommentHidden(long uid) {
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setContentVisibility(View.GONE);
        dialogFragment.setConfirmTextColor(ColorRes.red_ed4f4f);
        dialogFragment.setRichContent(activity3.getResources().getString(StringIds.sixin_hide2));
        dialogFragment.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
                MomentRequestHelper.sendWithToast(uid);
            }
        });
        dialogFragment.show(((BaseActivity) activity3).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void onCommentClicked(FeedCommentConfig commentConfig, CommentItem commentItem) {
        if ((commentConfig == null) || (commentItem == null)) {
            return;
        }
        long mFeedId = commentItem.feedId;
        long mCommentId = commentItem.commentId;
        long userId = 0;
        int gameId = commentItem.gameId;
        if (commentItem.user != null) {
            userId = commentItem.user.userId;
        }
        // The bottom flag is flipped (0 becomes 1, anything else 0), and user and role ids fall
        // back to 0 when the item has no user. bottomCallback handles the result.
        CancelMomentCommentScene zhRequest = new CancelMomentCommentScene(userId, gameId, mFeedId, mCommentId, commentItem.user == null ? 0 : commentItem.user.roleId, commentItem.time, commentItem.isBottom == 0 ? 1 : 0, commentItem.replyCommentId, true);
        zhRequest.setCallback(bottomCallback);
        NetSceneQueue.getInstance().sendInBackground(zhRequest);
    }

    @Override
    public void onCommentDelete(long id, CommentItem commentItem) {
        // Sends a like request for the session user with the item's isLike flipped: 0 becomes 1,
        // anything else 0.
        int isLike = commentItem.isLike == 0 ? 1 : 0;
        int gameId = commentItem.gameId;
        UserInfo userInfo = session.userInfo;
        CommentLikeHelper.sendLike(isLike, gameId, userInfo.userId, userInfo.roleId, commentItem.commentId);
    }

    @Override
    public void onCommentReplied(long comId, CommentItem commentItem) {
        AddCommentScene addCommentScene = new AddCommentScene(commentItem, session.gameId, comId);
        NetSceneQueue.getInstance().sendInBackground(addCommentScene);
    }

    @Override
    public void onCommentReported(int action, long commentId) {

    }

    @Override
    public void onCommentLiked(long commentId, CommentItem commentItem) {
        // Queues a DeleteCommentRequest for the given id with the session's game and user ids.
        DeleteCommentRequest request = new DeleteCommentRequest(session.gameId, session.userInfo.userId, commentId, commentItem);
        NetSceneQueue.getInstance().sendInBackground(request);
    }

    @Override
    public void onCommentShare(FeedCommentConfig commentConfig, CommentItem commentItem) {
        if (commentConfig == null || commentItem == null) {
            return;
        }
        long mFeedId = commentItem.feedId;
        long mCommentId = commentItem.commentId;
        long userId = 0;
        int gameId = commentItem.gameId;
        if (null != commentItem.user) {
            userId = commentItem.user.userId;
        }

        // Same pattern as onCommentClicked, but it flips isTop and reports to topCallback.
        CancelTopCommentScene zhRequest = new CancelTopCommentScene(userId, gameId, mFeedId, mCommentId,
                commentItem.user == null ? 0 : commentItem.user.roleId, commentItem.time,
                commentItem.isTop == 0 ? 1 : 0, commentItem.replyCommentId, commentConfig.userInfo.userId == commentConfig.endTime);
        zhRequest.setCallback(topCallback);
        NetSceneQueue.getInstance().sendInBackground(zhRequest);
    }

    /**
     * Network callbacks can arrive off the main thread, so both branches post to the main handler.
     * An error shows the server's message when there is one, and success reloads the whole list.
     */
    private NetEndListener topCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int flag, String err, JSONObject json, Object extra) {
            if (errCode != 0) {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (err != null) {
                            TGTToast.showToast(err);
                        } else {
                            TGTToast.showToast(StringIds.toast_oper_success);
                        }
                    }
                });
            } else {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null && recyclerView instanceof FlatRecyclerView) {
                            ((FlatRecyclerView) recyclerView).reloadData();
                        }
                    }
                });
            }
        }
    };
    /**
     * Works like topCallback: an error shows err, or toast_oper_fail when err is null, and success
     * reloads the list on the main thread.
     */
    private NetEndListener bottomCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int flag, String err, JSONObject json, Object extra) {
            if (errCode != 0) {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (err != null) {
                            TGTToast.showToast(err);
                        } else {
                            TGTToast.showToast(StringIds.toast_oper_fail);
                        }
                    }
                });
            } else {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null && recyclerView instanceof FlatRecyclerView) {
                            ((FlatRecyclerView) recyclerView).reloadData();
                        }
                    }
                });
            }
        }
    };

    /**
     * The one config shared by every comment row, the input dialog and the like requests. Its
     * userInfo supplies the acting user's ids.
     */
    private FeedCommentConfig session;
    private DialogHelper dialogHelper;
    private Activity activity3;
    private long commentId;
    private long feedId;

    public ReplyRecyclerAdapter(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);

        this.activity3 = activity;
        // Mode 5 and this listener are set on the single FeedCommentConfig that every CommentItemView
        // and the input dialog receive.
        session = new FeedCommentConfig();
        session.setMode(5);
        session.commentActionListener = this;
        dialogHelper = new DialogHelper(activity, session);
    }


    /**
     * Paging token from the last parsed page. createRequest resets it to "" whenever lastId is 0.
     */
    private String nextParam = "";
    /**
     * Cursor staged by parseList and copied into lastId only by finishLoad.
     */
    private long lastId2;

    /**
     * Ids of replies already shown, in insertion order. They are sent with each request and used
     * to drop duplicate replies from new pages.
     */
    private List<Long> replyIds = new ArrayList<Long>();

    @Override
    public boolean fillItems(List<CommentItem> itemList, JSONObject responseJSON) {
        // Returns true when "hasMore" is absent, 0, or unreadable, and false for any other value.
        // For example, hasMore 1 returns false.
        int hasMore = 0;
        try {
            if (responseJSON.has("hasMore")) {
                hasMore = responseJSON.getInt("hasMore");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hasMore == 0;
    }

    // 移除列表末尾的加载更多项
    @Override
    public void refresh() {
        // Removes the loading placeholder only if it is the last row; an empty list or a real
        // comment at the end is left alone.
        if (items.size() == 0) return;
        CommentItem lastItem = items.get(items.size() - 1);
        if (lastItem.commentId != -1L) return;

        items.remove(lastItem);
        notifyDataSetChanged();
    }

    // 在列表末尾添加加载更多项 (commentId 为 -1)
    @Override
    public void load() {
        // Keeps at most one placeholder, always at the end of the list.
        if (items.size() > 0 && items.get(items.size() - 1).commentId == -1L) {
            return;
        }
        CommentItem loadMoreItem = new CommentItem();
        loadMoreItem.commentId = -1L;
        items.add(loadMoreItem);
        notifyDataSetChanged();
    }


    @Override
    public List<CommentItem> parseList(JSONObject responseJSON, boolean clean) {
        List<CommentItem> commentItemArrayList = new ArrayList<CommentItem>();
        JSONArray jsonArray;
        try {
            // If "list" is missing, the exception skips everything below and an empty list is
            // returned. A failure partway through the loop returns the replies parsed so far.
            jsonArray = responseJSON.getJSONArray("list");
            // lastId 0 means the first page, which is the only page that reads the parent comment
            // and puts it at the front. If "parentComment" is missing, the previous value is kept.
            if (lastId == 0) {
                try {
                    parentComment = CommentItem.initFromJson(responseJSON.getJSONObject("parentComment"), 0,
                            responseJSON.optInt("whiteStatus", 0));
                    commentItemArrayList.add(parentComment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            int whiteStatus = responseJSON.optInt("whiteStatus", 0);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject commentObject = jsonArray.getJSONObject(i);
                // Each reply is linked to the stored parent comment's id, so a parent must already
                // have been parsed from a first page.
                CommentItem commentItemTemp = CommentItem.initFromJson(commentObject, parentComment.commentId, whiteStatus);
                if (!replyIds.contains(commentItemTemp.commentId)) {
                    replyIds.add(commentItemTemp.commentId);
                    commentItemArrayList.add(commentItemTemp);
                }
            }

            // The seen-id list is capped at 200 by dropping the oldest entries: with 230 ids, the
            // first 30 are removed and 200 remain.
            int del = replyIds.size() - 200;
            if (del > 0) {
                Iterator<Long> iterator = replyIds.iterator();
                int nextCount = 0;
                while (iterator.hasNext() && nextCount < del) {
                    iterator.next();
                    iterator.remove();
                    nextCount++;
                }
            }
            // The next cursor is only staged here; lastId stays unchanged until finishLoad.
            lastId2 = responseJSON.optLong("lastId");
            nextParam = responseJSON.optString("nextParam");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return commentItemArrayList;
    }

    @Override
    public void finishLoad() {
        lastId = lastId2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemKind(int position) {
        // The placeholder's id of -1 gives kind 0, which inflates the load-more layout; every
        // other item is kind 1, a comment row.
        return items.get(position).commentId == -1 ? 0 : 1;
    }

    @Override
    public ViewHolder createItem(ViewGroup parent, int itemKind) {
        View itemView;
        if (itemKind == 0) {
            itemView = LayoutInflater.from(activity3).inflate(LayoutRes.moment_load_more_view, parent, false);
        } else {
            // Each comment row is set up with the shared config, so its actions reach this
            // adapter.
            itemView = LayoutInflater.from(activity3).inflate(LayoutRes.moment2_comment_item_view, parent, false);
            ((CommentItemView) itemView).setup(activity3, session);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void bindItem(ViewHolder holder, int pos) {
        View itemView = holder.contentView;

        // Only rows with a positive view type are bound as comment views; other rows keep the
        // layout they were inflated with.
        if (getItemViewType(pos) > 0) {
            CommentItem item = items.get(pos);
            ((CommentItemView) itemView).bindItem(item);
        }
    }

    @Override
    public LegacyNetScene createRequest() {
        // A first-page request starts a new list: seen ids and the paging token are cleared before
        // the request is built.
        if (lastId == 0) {
            replyIds.clear();
            nextParam = "";
        }
        // Seen ids are sent pipe-separated; for example, ids 11 and 12 become "11|12", and an
        // empty list gives "".
        String commentIds = TextUtils.join("|", replyIds);
        return new ReplyListScene(commentId, commentIds, lastId, nextParam);
    }

    /**
     * The ids are stored for createRequest and showReplyDialog, and the feed and owner ids are
     * also passed to the shared config.
     */
    public void setCommentArgs(long commentId, long feedId, long feedUserId) {
        this.commentId = commentId;
        this.feedId = feedId;
        session.setTimeRange(feedId, feedUserId);
    }

    public void showReplyDialog() {
        // parentComment is null until a first page has been parsed.
        dialogHelper.showInputDialog(feedId, parentComment, true);
    }

    private CommentItem parentComment;


    /**
     * The new reply's id is recorded so later pages skip it. The isNewPublish flag is cleared on
     * every existing item.
     */
    public void addNewComment(final CommentItem comment) {
        if (activity3 == null) return;
        activity3.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                replyIds.add(comment.commentId);
                for (CommentItem item : items) {
                    if (item.isNewPublish) {
                        item.isNewPublish = false;
                    }
                }
                // The reply goes in at index 1, just under the parent, and only when the list is
                // not empty. An integer reply total on the parent goes up by one, so "5" becomes
                // "6".
                if (items.size() > 0) {
                    items.add(1, comment);
                }
                if (parentComment != null && NumberUtil.isInteger(parentComment.replyTotal)) {
                    parentComment.replyTotal = (NumberUtil.parseLongOrZero(parentComment.replyTotal) + 1) + "";
                }
                notifyDataSetChanged();
            }
        });
    }

    public void updateLikeState(final long commentId, final int type) {
        // An id of 0, or an activity that is destroyed or finishing, is ignored without changing
        // anything.
        if (commentId == 0) return;
        if (activity3 == null || activity3.isDestroyed() || activity3.isFinishing()) return;
        activity3.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    CommentItem item = items.get(i);
                    if (item == null) continue;
                    // Only the first matching row changes. An integer like total moves by one and
                    // never goes below 0: "3" with type 1 becomes "4", and "0" with type 0 stays
                    // "0".
                    if (item.commentId == commentId) {
                        item.isLike = type;
                        if (NumberUtil.isInteger(item.likeTotal)) {
                            item.likeTotal = Math.max(NumberUtil.parseLongOrZero(item.likeTotal) + (type == 0 ? -1 : 1), 0) + "";
                        }
                        notifyDataSetChanged();
                        break;
                    }
                }

            }
        });
    }

    // 删除评论; 删除的是父评论时关闭页面
    public void removeComment(final long toDelComId) {
        if (activity3 == null) return;
        activity3.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For any other id, the id leaves the seen list and the first row with that id is
                // removed; if no row matches, only the seen list changes.
                if (toDelComId == parentComment.commentId) {
                    activity3.finish();
                } else {
                    replyIds.remove(Long.valueOf(toDelComId));
                    Iterator<CommentItem> commentItemIterator = items.iterator();
                    while (commentItemIterator.hasNext()) {
                        CommentItem next = commentItemIterator.next();
                        if (toDelComId == next.commentId) {
                            commentItemIterator.remove();
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
    }


}
