/*
 * Builds and shows a bottom-sheet action menu for one comment, then carries out the action the
 * user picks. showCommentMenu picks one of three builders by game. Each builder checks its inputs,
 * records the comment and anchor in fields, fills a CommonBottomDialog with items keyed by string
 * ids, and shows it. Which items appear depends on actionContext.mode, whether the viewer id
 * equals actionContext.endTime, whether the viewer wrote the comment, whether it is a top-level
 * comment, super-admin rights and circle-admin level. Every item routes to the shared
 * actionListener, which switches on the item id and reads the fields the builder set, so a builder
 * must run before any item is handled.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import bili.FeedCommentConfig;
import bili.FbUserOperateScene;
import bili.FeedMoreMenu;
import bili.GameSceneFactory;
import bili.FeedTextMenuHelper;
import bili.MenuItem;
import bili.MenuItemListener;
import bili.NetEndListener;
import bili.NetSceneQueue;
import com.tencent.gamehelper.ui.main.ReportActivity;

import com.tencent.base.dialog.CommonBottomDialog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.FeedRightManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedRightBean;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActionMenu
{



    /**
     * The comment the open menu acts on. Each builder sets it before adding items, and
     * actionListener and the add helpers read it later. It is replaced whenever another menu is
     * opened.
     */
    protected CommentItem selectedComment;

    /**
     * Anchor recorded along with the comment and handed to the circle kick-out and forbid actions.
     */
    protected View anchorView;

    protected Activity activity;

    /**
     * Supplies the viewer, mode, feed, handlers and game id. If it is null, every builder and the
     * listener return without doing anything.
     */
    protected FeedCommentConfig actionContext;

    /**
     * Rights of the viewer, fetched by a builder only after the mode 3 and 4 early return.
     * actionListener reads it on delete to mark an admin deletion. It stays null until some
     * builder reaches that fetch.
     */
    private FeedRightBean feedRightBean;

    /**
     * Stores the host activity and context without checking them; the builders test both for null
     * before use.
     */
    public CommentActionMenu(Activity activity,FeedCommentConfig actionContext) {
        this.activity = activity;
        this.actionContext = actionContext;
    }


    /**
     * Menu for any game other than DNF and NZ. Modes 3 and 4 get only delete-or-report, circle
     * items and text items. In other modes, the viewer's own comment gets delete, and others'
     * comments get report and add-friend, or block, copy, delete and add-friend in the endTime
     * branch. A super admin in mode 1 or 5 then gets set-top on top-level comments, and report and
     * delete are swapped for ban, silence and delete.
     */
    private void showDefaultMenu(final CommentItem comment, View anchor) {
        // The checks cover everything later steps dereference, including comment.user, which every
        // id comparison reads.
        if (activity == null || comment == null || actionContext == null || actionContext.userInfo == null || comment.user == null) {
            return;
        }
        this.selectedComment = comment;
        this.anchorView = anchor;
        CommonBottomDialog dlg = new CommonBottomDialog(activity);

        if(actionContext.mode == 4 || actionContext.mode == 3) {
            addDeleteOrReportAction(dlg);
            addCircleActions(dlg);
            FeedTextMenuHelper.INSTANCE.addTextItems(activity, dlg, comment.text);
            dlg.show();
            return;
        }
        // A viewer whose id equals actionContext.endTime gets block, copy and add-friend on
        // others' comments, which the plain branch below does not offer.
        if (actionContext.userInfo.userId == actionContext.endTime) {
            if (actionContext.userInfo.userId == selectedComment.user.userId) {
                dlg.addItemWithId("删除","COMMENT_ACTION_DEL", actionListener);
            } else {
                dlg.addItemWithId("拉黑","COMMENT_ACTION_BLACK", actionListener)
                        .addItemWithId("复制","COMMENT_ACTION_CIRCLE_COPY", actionListener)
                        .addItemWithId("删除","COMMENT_ACTION_DEL", actionListener)
                        .addItemWithId("加好友","COMMENT_ACTION_ADD_FRIEND", actionListener);
            }

        } else if (actionContext.userInfo.userId == selectedComment.user.userId) {
            dlg.addItemWithId("删除","COMMENT_ACTION_DEL", actionListener);
        } else {
            dlg.addItemWithId("举报","COMMENT_ACTION_REPORT", actionListener)
                    .addItemWithId("加好友","COMMENT_ACTION_ADD_FRIEND", actionListener);
        }
        // Only reached past the mode 3 and 4 return. The result is kept in the field so the delete
        // handler can mark admin deletions.
        feedRightBean = FeedRightManager.getInstance().getFeedRightBean(actionContext.userInfo.userId);
        if (feedRightBean.hasMomentSuperAdminRight()) {
            if (actionContext.mode == 1 || actionContext.mode == 5) {
                if(selectedComment.replyCommentId == 0) {
                    addSetTopAction(dlg);
                } else {
                    dlg.removeItemById("COMMENT_ACTION_SET_TOP");
                }
                // Report and the earlier delete are dropped, then ban, silence and delete are
                // added in that order.
                dlg.removeItemById("COMMENT_ACTION_REPORT").removeItemById("COMMENT_ACTION_DEL")
                        .addItemWithId("封号", "COMMENT_ACTION_BAN", actionListener)
                        .addItemWithId("禁言", "COMMENT_ACTION_SILENCE", actionListener)
                        .addItemWithId("删除", "COMMENT_ACTION_DEL", actionListener);
            }
        }

        // Circle items and then text items finish every path that is not mode 3 or 4.
        addCircleActions(dlg);
        FeedTextMenuHelper.INSTANCE.addTextItems(activity, dlg, comment.text);
        dlg.show();
    }

    /**
     * DNF menu; it differs from the default menu in the endTime branch. There, top-level comments
     * get block, copy, report, delete, set-top (unless isRubbish is 1) and sink-bottom, while
     * replies get only report and delete. Add-friend follows, and block, report and add-friend are
     * removed again when the viewer wrote the comment. Example: a viewer who equals endTime and
     * the author, on a top-level comment that is not rubbish, keeps copy, delete, set-top and
     * sink-bottom.
     */
    private void showDnfMenu(final CommentItem comment, View anchor) {
        if (activity == null || comment == null || actionContext == null || actionContext.userInfo == null || comment.user == null) {
            return;
        }
        this.selectedComment = comment;
        this.anchorView = anchor;

        CommonBottomDialog dlg = new CommonBottomDialog(activity);


        if(actionContext.mode == 4 || actionContext.mode == 3) {
            addDeleteOrReportAction(dlg);
            addCircleActions(dlg);
            FeedTextMenuHelper.INSTANCE.addTextItems(activity, dlg, comment.text);
            dlg.show();
            return;
        }
        if (actionContext.userInfo.userId == actionContext.endTime) {
            if(selectedComment.replyCommentId == 0) {
                dlg.addItemWithId("拉黑", "COMMENT_ACTION_BLACK", actionListener)
                        .addItemWithId("复制", "COMMENT_ACTION_CIRCLE_COPY", actionListener)
                        .addItemWithId("举报", "COMMENT_ACTION_REPORT", actionListener)
                        .addItemWithId("删除", "COMMENT_ACTION_DEL", actionListener);
                // An isRubbish value of 1 withholds set-top, but sink-bottom is still offered.
                if (selectedComment.isRubbish != 1) {
                    addSetTopAction(dlg);
                }

               addSinkBottomAction(dlg);
            } else {
                dlg.addItemWithId("举报", "COMMENT_ACTION_REPORT", actionListener)
                        .addItemWithId("删除", "COMMENT_ACTION_DEL", actionListener);
                dlg.removeItemById("COMMENT_ACTION_SET_TOP");
                dlg.removeItemById("COMMENT_ACTION_SINK_BOTTOM");
            }
            dlg.addItemWithId("加好友", "COMMENT_ACTION_ADD_FRIEND", actionListener);
            if (actionContext.userInfo.userId == selectedComment.user.userId) {
                dlg.removeItemById("COMMENT_ACTION_BLACK");
                dlg.removeItemById("COMMENT_ACTION_REPORT");
                dlg.removeItemById("COMMENT_ACTION_ADD_FRIEND");
            }
        } else if (actionContext.userInfo.userId == selectedComment.user.userId) {
            dlg.addItemWithId("删除", "COMMENT_ACTION_DEL", actionListener);
        } else {
            dlg.addItemWithId("举报", "COMMENT_ACTION_REPORT", actionListener)
                    .addItemWithId("加好友", "COMMENT_ACTION_ADD_FRIEND", actionListener);
        }
        feedRightBean = FeedRightManager.getInstance().getFeedRightBean(actionContext.userInfo.userId);
        // For a super admin in mode 1 or 5, set-top and sink-bottom are rebuilt with the same
        // isRubbish rule. Each helper calls removeItemById on its id before adding it again.
        if (feedRightBean.hasMomentSuperAdminRight()) {
            if (actionContext.mode == 1 || actionContext.mode == 5) {
                if(selectedComment.replyCommentId == 0) {
                    dlg.removeItemById("COMMENT_ACTION_SET_TOP");
                    if (selectedComment.isRubbish != 1) {
                        addSetTopAction(dlg);
                    }
                    addSinkBottomAction(dlg);
                } else {
                    dlg.removeItemById("COMMENT_ACTION_SET_TOP");
                    dlg.removeItemById("COMMENT_ACTION_SINK_BOTTOM");
                }
                dlg.removeItemById("COMMENT_ACTION_REPORT").removeItemById("COMMENT_ACTION_DEL")
                        .addItemWithId("封号", "COMMENT_ACTION_BAN", actionListener)
                        .addItemWithId("禁言", "COMMENT_ACTION_SILENCE", actionListener)
                        .addItemWithId("删除", "COMMENT_ACTION_DEL", actionListener);
            }
        }

        addCircleActions(dlg);
        FeedTextMenuHelper.INSTANCE.addTextItems(activity, dlg, comment.text);

        dlg.show();
    }


    /**
     * NZ menu. In the endTime branch, top-level comments get set-top and sink-bottom first. The
     * viewer's own comment then gets delete; others get block and copy (top-level only) plus
     * report, delete and add-friend. Outside that branch it matches the default menu.
     */
    private void showNzMenu(final CommentItem comment, View anchor){
        if (activity == null || comment == null || actionContext == null || actionContext.userInfo == null || comment.user == null) {
            return;
        }
        this.selectedComment = comment;
        this.anchorView = anchor;

        CommonBottomDialog dlg = new CommonBottomDialog(activity);

        if(actionContext.mode == 4 || actionContext.mode == 3) {
            addDeleteOrReportAction(dlg);
            addCircleActions(dlg);
            FeedTextMenuHelper.INSTANCE.addTextItems(activity, dlg, comment.text);
            dlg.show();
            return;
        }

        if (actionContext.userInfo.userId == actionContext.endTime) {

            if(selectedComment.replyCommentId == 0) {
                addSetTopAction(dlg);
                addSinkBottomAction(dlg);
            }

            if (actionContext.userInfo.userId == selectedComment.user.userId) {
                dlg.addItemWithId("删除", "COMMENT_ACTION_DEL", actionListener);
            } else {
                if (selectedComment.replyCommentId == 0) {
                    dlg.addItemWithId("拉黑", "COMMENT_ACTION_BLACK", actionListener)
                            .addItemWithId("复制", "COMMENT_ACTION_CIRCLE_COPY", actionListener);
                }

                dlg.addItemWithId("举报", "COMMENT_ACTION_REPORT", actionListener)
                        .addItemWithId("删除", "COMMENT_ACTION_DEL", actionListener)
                        .addItemWithId("加好友", "COMMENT_ACTION_ADD_FRIEND", actionListener);
            }
        } else if (actionContext.userInfo.userId == selectedComment.user.userId) {
            dlg.addItemWithId("删除", "COMMENT_ACTION_DEL", actionListener);
        } else {
            dlg.addItemWithId("举报", "COMMENT_ACTION_REPORT", actionListener)
                    .addItemWithId("加好友", "COMMENT_ACTION_ADD_FRIEND", actionListener);
        }
        feedRightBean = FeedRightManager.getInstance().getFeedRightBean(actionContext.userInfo.userId);
        if (feedRightBean.hasMomentSuperAdminRight()) {
            if (actionContext.mode == 1 || actionContext.mode == 5) {
                if(selectedComment.replyCommentId == 0) {
                    // Example: a viewer who equals endTime, is a super admin in mode 1 and opens a
                    // top-level comment already got both items in the endTime branch. The helpers
                    // remove each id before adding it, and the label is recomputed from isTop and
                    // isBottom.
                    addSetTopAction(dlg);
                    addSinkBottomAction(dlg);
                } else {
                    dlg.removeItemById("COMMENT_ACTION_SET_TOP");
                    dlg.removeItemById("COMMENT_ACTION_SINK_BOTTOM");
                }
                dlg.removeItemById("COMMENT_ACTION_REPORT").removeItemById("COMMENT_ACTION_DEL")
                        .addItemWithId("封号", "COMMENT_ACTION_BAN", actionListener)
                        .addItemWithId("禁言", "COMMENT_ACTION_SILENCE", actionListener)
                        .addItemWithId("删除", "COMMENT_ACTION_DEL", actionListener);
            }
        }
        addCircleActions(dlg);
        FeedTextMenuHelper.INSTANCE.addTextItems(activity, dlg, comment.text);

        dlg.show();
    }

    /**
     * Used by modes 3 and 4: delete for the viewer's own comment, report for anyone else's.
     */
    private void addDeleteOrReportAction(CommonBottomDialog dlg) {
        if (actionContext.userInfo.userId == selectedComment.user.userId) {
            dlg.addItemWithId("删除","COMMENT_ACTION_DEL", actionListener);
        } else {
            dlg.addItemWithId("举报","COMMENT_ACTION_REPORT", actionListener);
        }
    }

    /**
     * Sends the add-friend request in the background. If the factory returns null, nothing is sent
     * or shown. On completion, type 0 with errCode 0 shows a success toast, and any other result
     * shows the returned errMsg.
     */
    private void addFriend(long userId) {
        LegacyNetScene netScene = GameSceneFactory.createScene(String.valueOf(userId), -1L);
        if (netScene != null) {
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int type, int errCode, String errMsg, JSONObject response, Object data) {
                    if (type == 0 && errCode == 0) {
                        TGTToast.showToast("已添加为社区好友");
                    } else {
                        TGTToast.showToast(errMsg);
                    }
                }
            });
            NetSceneQueue.getInstance().sendInBackground(netScene);
        }
    }

    /**
     * 添加置底操作
     */
    private void addSinkBottomAction(CommonBottomDialog dlg) {
        dlg.removeItemById("COMMENT_ACTION_SINK_BOTTOM");
        // The label follows the comment's state: an isBottom of 1 shows "取消沉底" (undo sink), any
        // other value shows "沉底". The id is the same either way, so the listener handles both by
        // calling sinkBottom.
        dlg.addItemWithId(selectedComment.isBottom == 1 ? "取消沉底" : "沉底",
                "COMMENT_ACTION_SINK_BOTTOM", actionListener);
    }

    private void addSetTopAction(CommonBottomDialog dlg) {
        // Removing first lets this run more than once for one dialog, as the NZ and DNF builders
        // do. An isTop of 1 gives "取消置顶" (unpin), any other value gives "评论置顶".
        dlg.removeItemById("COMMENT_ACTION_SET_TOP");
        dlg.addItemWithId(selectedComment.isTop == 1 ? "取消置顶" : "评论置顶",
                "COMMENT_ACTION_SET_TOP", actionListener);
    }

    /**
     * Shared handler for every menu item; it matches on the string ids the builders and
     * addCircleActions use.
     */
    private MenuItemListener actionListener = new MenuItemListener() {
        @Override
        public void handleAction(View anchor, MenuItem item) {
            // Nothing runs, not even copy or report, when actionContext or its commentHandler is
            // null or startTime is 0.
            if ((actionContext != null && actionContext.startTime == 0) || actionContext == null || actionContext.commentHandler == null) {
                return;
            }
            switch (item.getId()){

                case "COMMENT_ACTION_CIRCLE_COPY":
                    // Copy puts the comment text on the system clipboard through the older
                    // android.text ClipboardManager.
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                    cm.setText("" + selectedComment.text);
                    break;

                case "COMMENT_ACTION_CIRCLE_DEL":
                    // Circle delete marks the comment and then passes it, with startTime, to the
                    // same deleteComment call a normal delete uses.
                    selectedComment.isCircleDel = true;
                    actionContext.commentHandler.deleteComment(actionContext.startTime, selectedComment);
                    break;
                case "COMMENT_ACTION_DEL":
                    // The flag is reset because the same CommentItem object may have been marked
                    // by an earlier circle delete.
                    selectedComment.isCircleDel = false;
                    if (actionContext.mode == 3) {
                        actionContext.commentHandler.deleteReply(selectedComment);
                    } else if (actionContext.mode == 4) {
                        // Mode 4 does not delete here. It passes the context's feed item to
                        // feedItemListener.onFeedClick when a listener is set.
                        if (actionContext.feedItemListener != null) {
                            actionContext.feedItemListener.onFeedClick(actionContext.feedItem);
                        }
                    } else {
                        // Other modes mark the comment as an admin delete when the stored rights
                        // include super admin. They mark it as a creator delete when the viewer id
                        // equals endTime; both flags can be set at once.
                        if (feedRightBean != null && feedRightBean.hasMomentSuperAdminRight()) {
                            selectedComment.isAdminDel = true;
                        }
                        if (actionContext.userInfo.userId == actionContext.endTime) {
                            selectedComment.isCreatorDel = true;
                        }
                        actionContext.commentHandler.deleteComment(actionContext.startTime, selectedComment);
                    }
                    break;
                case "COMMENT_ACTION_REPORT":
                    // Mode 4 reports the user with type 2 and the nickname; other modes use type 7
                    // with the comment id.
                    if (actionContext.mode == 4) {
                        ReportActivity.start(activity, String.valueOf(selectedComment.user.userId), 2, selectedComment.user.nickname);
                    } else {
                        ReportActivity.start(activity, String.valueOf(selectedComment.user.userId), 7,
                                String.valueOf(selectedComment.commentId));
                    }
                    break;
                case "COMMENT_ACTION_ADD_FRIEND":
                    addFriend(selectedComment.user.userId);
                    break;
                case "COMMENT_ACTION_CIRCLE_KICK_OUT": {
                    // When the context has no feed item, the feed is looked up by the comment's
                    // feedId. The result may still be null and is passed on unchanged.
                    FeedItem feedItem = actionContext.feedItem;
                    if (feedItem == null) {
                        feedItem = FeedManager.getInstance().getItemById(selectedComment.feedId);
                    }
                    FeedMoreMenu.kickOutFromCircle(activity, selectedComment.user.userId, anchorView, actionContext.gameId, feedItem);
                    break;
                }
                case "COMMENT_ACTION_CIRCLE_FORBID": {
                    FeedItem feedItem = actionContext.feedItem;
                    if (feedItem == null) {
                        feedItem = FeedManager.getInstance().getItemById(selectedComment.feedId);
                    }
                    FeedMoreMenu.forbidInCircle(activity, selectedComment.user.userId, anchorView, actionContext.gameId, feedItem);
                    break;
                }
                case "COMMENT_ACTION_BLACK":
                    actionContext.commentHandler.addToBlacklist(selectedComment.user.userId);
                    break;
                case "COMMENT_ACTION_BAN": {
                    // Ban and silence each ask for confirmation first, and the cast requires the
                    // activity to be a BaseActivity. On confirm, each sends FbUserOperateScene
                    // with the current game id, the author and the viewer as operator. The two
                    // differ only in the fourth argument, 1 for ban and 2 for silence.
                    CustomDialogFragment.showDialog("确认进行封号？", "moment_comment_ban",
                            ((BaseActivity) activity).getSupportFragmentManager(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FbUserOperateScene setScene = new FbUserOperateScene(AccountMgr.getInstance().getCurrentGameId(), selectedComment.user.userId, actionContext.userInfo.userId, 1, 2);
                                    NetSceneQueue.getInstance().sendInBackground(setScene);
                                }
                            });
                    break;
                }
                case "COMMENT_ACTION_SILENCE": {
                    CustomDialogFragment.showDialog("确认进行禁言？", "moment_comment_silence",
                            ((BaseActivity) activity).getSupportFragmentManager(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FbUserOperateScene setScene = new FbUserOperateScene(AccountMgr.getInstance().getCurrentGameId(), selectedComment.user.userId, actionContext.userInfo.userId, 2, 2);
                                    NetSceneQueue.getInstance().sendInBackground(setScene);
                                }
                            });
                    break;
                }
                case "COMMENT_ACTION_SINK_BOTTOM":
                    // Both pass the whole context and the comment to the handler; the label chosen
                    // by the add helpers does not change which method is called.
                    actionContext.commentHandler.sinkBottom(actionContext, selectedComment);
                    break;
                case "COMMENT_ACTION_SET_TOP":
                    actionContext.commentHandler.setTop(actionContext, selectedComment);
                    break;
            }
        }
    };

    /**
     * 添加圈版面管理相关菜单项
     */
    private void addCircleActions(CommonBottomDialog dlg) {
        // Adds circle-management items only when the feed belongs to a circle the viewer
        // administers. Modes 3 and 4, or a missing comment, add nothing.
        if (actionContext == null || actionContext.mode == 3
                || actionContext.mode == 4 || selectedComment == null) {
            return;
        }

        FeedItem feedItem = actionContext.feedItem;
        if (feedItem == null) {
            // Without a feed item in the context, the feed is looked up by
            // actionContext.startTime.
            feedItem = FeedManager.getInstance().getItemById(actionContext.startTime);
        }
        if (feedItem == null) {
            return;
        }
        if (TextUtils.isEmpty(feedItem.f_feedCleIds)) {
            return;
        }
        long circleId = 0;
        try {
            // Only the first id in the JSON array is used; for example, "[12,34]" gives circleId
            // 12. A parse failure, an empty array or a first value that is not positive leaves
            // circleId at 0, and no items are added.
            JSONArray array = new JSONArray(feedItem.f_feedCleIds);
            if (array.length() > 0) {
                circleId = array.optLong(0);
            }
        } catch (Exception e) {
        }

        boolean isAdmin = false;
        if (circleId > 0) {
            Circle circle = CircleManager.getInstance().getCirclesByCircleId(circleId);
            // Any f_adminLevel above 0 counts as circle admin.
            if (circle != null && circle.f_adminLevel > 0) {
                isAdmin = true;
            }
        }
        if (isAdmin) {
            // Forbid and kick-out are never offered on the viewer's own comment, while circle
            // delete is.
            if (actionContext.userInfo.userId != selectedComment.user.userId) {
                dlg.addItemWithId("圈内禁言", "COMMENT_ACTION_CIRCLE_FORBID", actionListener)
                        .addItemWithId("圈内踢人", "COMMENT_ACTION_CIRCLE_KICK_OUT", actionListener);
            }
            dlg.addItemWithId("圈内删除", "COMMENT_ACTION_CIRCLE_DEL", actionListener);
        }
    }

    /**
     * Public entry point. DNF is checked before NZ, so if both report true the DNF menu is used;
     * any other game gets the default menu.
     */
    public void showCommentMenu(final CommentItem comment, View anchor) {
        if (GameManager.isDNFIP()) {
            showDnfMenu(comment, anchor);
        } else if (GameManager.isNZIP()) {
            showNzMenu(comment, anchor);
        } else {
            showDefaultMenu(comment, anchor);
        }
    }

}
