/*
 * Builds the action menu for a comment in a bottom dialog and carries out the chosen action.
 * showCommentMenu picks a per-game layout, and each layout adds items based on whiteStatus,
 * whether the comment is top-level (empty parent id), whether the logged-in user wrote it, and
 * whether that user equals the userId argument. Each item handler either acts at once or opens a
 * confirmation dialog, then builds a net scene and queues it in the background. The caller's
 * NetEndListener is passed on for pin, bottom and delete actions. getAccountHash separately hashes
 * the current login token.
 */
package bili;

import com.tencent.gamehelper.ui.main.ReportActivity;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.tencent.base.dialog.CommonBottomDialog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.information.comment.menu.DelInfoCommentScene;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

public class CommentSender {
    /**
     * Holds the last menu built by showDnfMenu, which hides it before replacing it, so at most one
     * such menu stays open; the other menu builders neither read nor set it.
     */
    static CommonBottomDialog currentDialog;

    /**
     * Silence confirmation: on OK sends a moderation request with operate type 2 against the
     * comment's author, with the logged-in user as admin, and attaches no listener.
     */
    private static void showSilenceDialog(final FragmentManager fm, final int gameId, final Comment comment, long myselfUserId, View view, MenuItem action) {
        CustomDialogFragment.showDialog("确认进行禁言？", "info_comment_silence", fm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendModerationRequest(gameId, NumberUtil.parseLongOrZero(comment.f_userId), myselfUserId, 2);
            }
        });
    }

    /**
     * Moderator delete: after confirmation builds a DelInfoCommentScene from the comment's info
     * id, author and comment id, attaches the menu's listener and queues it in the background.
     */
    private static void showDeleteDialog(final FragmentManager fm, final int gameId, final Comment comment, final long myselfUserId, final NetEndListener netEndListener, View view, MenuItem action) {
        CustomDialogFragment.showDialog("确认删除该评论？", "info_comment_delete", fm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegacyNetScene scene = new DelInfoCommentScene(gameId, comment.f_iInfoId, myselfUserId, NumberUtil.parseLongOrZero(comment.f_userId), NumberUtil.parseLongOrZero(comment.f_commentId));
                scene.setCallback(netEndListener);
                NetSceneQueue.getInstance().sendInBackground(scene);
            }
        });
    }

    /**
     * Starts ReportActivity for the comment's author with type 5 when asModeretor is true, else 4.
     * addReportItem passes topicId as userId, so topicId 12 and comment id 34 give the last
     * argument 12_34.
     */
    private static void reportComment(CommonBottomDialog commonBottomDialog, Comment comment, boolean asModeretor, long userId, View view, MenuItem action) {
        ReportActivity.start(commonBottomDialog.getActivity(), comment.f_userId, asModeretor ? 5 : 4, userId + "_" + comment.f_commentId);
    }

    /**
     * Un-bottoms a comment with opt 4 when asModeretor is true and opt 6 otherwise; addBottomItem
     * fills that flag with whether the comment is top-level.
     */
    private static void setBottomOffAction(final Comment comment, final long myselfUserId, final int gameId, boolean asModeretor, boolean isAuthorOrModrator, final NetEndListener callback, View view, MenuItem action) {
        int opt = 4;
        if (!asModeretor) {
            opt = 6;
        }
        sendCommentActionRequest(comment, myselfUserId, gameId, opt, isAuthorOrModrator, callback);
    }

    /**
     * Bottoms a comment with opt 3 when asModeretor is true and opt 5 otherwise, both sent through
     * sendCommentActionRequest.
     */
    private static void setBottomOnAction(Comment comment, long userId, int gameId, boolean asModeretor, boolean isAuthorOrModrator, final NetEndListener callback, View view, MenuItem action) {
        int opt = 3;
        if (!asModeretor) {
            opt = 5;
        }
        sendCommentActionRequest(comment, userId, gameId, opt, isAuthorOrModrator, callback);
    }

    /**
     * Unpins with opt 2; the tracking event fires only when the flag is true, but the request is
     * sent in both cases.
     */
    private static void cancelTopAction(boolean isAuthorOrModrator, Comment comment, long userId, int gameId, NetEndListener callback, View view, MenuItem action) {
        if (isAuthorOrModrator) {
            EventTracker.trackEvent("540", "70216");
        }
        sendCommentActionRequest(comment, userId, gameId, 2, isAuthorOrModrator, callback);
    }

    private static void setTopAction(boolean isAuthorOrModerator, Comment comment, long userId, int gameId, NetEndListener callback, View view, MenuItem action) {
        if (isAuthorOrModerator) {
            // A bottomed comment can be pinned only when whiteStatus is 1; otherwise the user gets
            // a toast and no request, yet the event below is still tracked.
            if (comment.f_isBottom == 1 && comment.whiteStatus != 1) {
                TGTToast.showToast("该评论不可置顶");
            } else {
                sendCommentActionRequest(comment, userId, gameId, 1, isAuthorOrModerator, callback);
            }
            EventTracker.trackEvent("540", "70215");
        } else {
            // When the flag is false the bottom check is skipped and opt 1 is sent straight away.
            sendCommentActionRequest(comment, userId, gameId, 1, isAuthorOrModerator, callback);
        }
    }

    /**
     * The isDNFIP check is tested before isNZIP, and each branch returns, so only one menu layout
     * is ever built per call.
     */
    public static void showCommentMenu(View view, Context context, long userId, Comment comment, long topicId, boolean isModerator, NetEndListener callback) {
        if (GameManager.isDNFIP()) {
            showDnfMenu(context, userId, comment, topicId, isModerator, callback);
            return;
        }
        if (GameManager.isNZIP()) {
            showNzMenu(context, userId, comment, topicId, isModerator, callback);
            return;
        }
        showDefaultMenu(context, userId, comment, topicId, isModerator, callback);
    }

    private static void showDefaultMenu(Context context, long userId, Comment comment, long topicId, boolean isModerator, final NetEndListener callback) {
        if (context == null || comment == null) {
            return;
        }

        CommonBottomDialog commentMenuDialog = new CommonBottomDialog((Activity) context);
        // A comment with an empty parent id is top-level; only those can get the pin item, and
        // here also the bottom item.
        boolean top = TextUtils.isEmpty(comment.f_parentCommentId);
        boolean isAuthor = false;
        // isAuthor compares the logged-in user with the comment's parsed f_userId; the userId
        // argument is compared separately in the else branch.
        if (AccountMgr.getInstance().getMyselfUserId() == NumberUtil.parseLongOrZero(comment.f_userId)) {
            isAuthor = true;
        }
        // whiteStatus 1 gets pin, bottom and the moderation items; any other value gets report,
        // plus pin when the logged-in user equals userId and the comment is top-level.
        if (comment.whiteStatus == 1) {
            if (top) {
                addTopItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
                if (isAuthor == false) {
                    addBottomItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
                }
            }
            addModerationItems(commentMenuDialog, userId, comment, topicId, isModerator, callback);
        } else {
            addReportItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
            if (AccountMgr.getInstance().getMyselfUserId() == userId && top) {
                addTopItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
                EventTracker.trackEvent("540", "70214");
            }
        }
        if (commentMenuDialog.getItemCount() > 0) {
            commentMenuDialog.show();
        }
    }

    private static void showDnfMenu(Context context, long userId, Comment comment, long topicId, boolean isModerator, final NetEndListener callback) {
        if (context == null || comment == null) {
            return;
        }
        // Closes the menu left open by an earlier call, so repeated calls do not stack dialogs.
        if (currentDialog != null) {
            currentDialog.hideMenu();
        }
        CommonBottomDialog commentMenuDialog = new CommonBottomDialog((Activity) context);
        currentDialog = commentMenuDialog;
        boolean top = TextUtils.isEmpty(comment.f_parentCommentId);
        boolean isUserSelf = false;
        boolean isAuthor = false;
        if (AccountMgr.getInstance().getMyselfUserId() == userId) {
            isUserSelf = true;
        }
        if (AccountMgr.getInstance().getMyselfUserId() == NumberUtil.parseLongOrZero(comment.f_userId)) {
            isAuthor = true;
        }
        ((BaseActivity) context).getSupportFragmentManager();
        // Unlike the default menu, bottom here does not depend on the comment being top-level: any
        // comment not written by the logged-in user gets it.
        if (comment.whiteStatus == 1) {
            if (top) {
                addTopItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
            }
            if (!isAuthor) {
                addBottomItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
            }
            addModerationItems(commentMenuDialog, userId, comment, topicId, isModerator, callback);
        } else {
            // isUserSelf compares the logged-in user with the userId argument, not with the
            // comment's author; when true, delete, pin (top-level only) and bottom (others'
            // comments only) are added.
            if (isUserSelf) {
                addDeleteItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
                if (top) {
                    addTopItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
                }

                if (!isAuthor) {
                    addBottomItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
                }
                EventTracker.trackEvent("540", "70214");
            }
            // Users never get the report item on their own comments.
            if (NumberUtil.parseLongOrZero(comment.f_userId) != AccountMgr.getInstance().getMyselfUserId()) {
                addReportItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
            }
        }
        if (commentMenuDialog.getItemCount() > 0) {
            commentMenuDialog.show();
        }
    }

    private static void showNzMenu(Context context, long userId, Comment comment, long topicId, boolean isModerator, final NetEndListener callback) {
        if (context == null || comment == null) {
            return;
        }

        CommonBottomDialog commentMenuDialog = new CommonBottomDialog((Activity) context);

        boolean top = TextUtils.isEmpty(comment.f_parentCommentId);
        boolean isUserSelf = false;
        boolean isAuthor = false;
        if (AccountMgr.getInstance().getMyselfUserId() == userId) {
            isUserSelf = true;
        }
        if (AccountMgr.getInstance().getMyselfUserId() == NumberUtil.parseLongOrZero(comment.f_userId)) {
            isAuthor = true;
        }
        if (comment.whiteStatus == 1) {
            if (top) {
                addTopItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
            }
            if (isAuthor == false) {
                addBottomItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
            }
            addModerationItems(commentMenuDialog, userId, comment, topicId, isModerator, callback);
        } else {
            // The comment's author gets delete and everyone else gets report, and copy is added
            // after either one.
            if (isAuthor) {
                addDeleteItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
            } else {
                addReportItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
            }

            addCopyItem(commentMenuDialog, comment, context, callback);

            // When the logged-in user equals userId but did not write the comment, a second delete
            // joins report; for a top-level comment this gives report, copy, delete, pin, bottom.
            if (isUserSelf) {
                if (!isAuthor) {
                    addDeleteItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
                }
                if (top) {
                    addTopItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
                }

                if (isAuthor == false) {
                    addBottomItem(commentMenuDialog, userId, comment, topicId, isModerator, callback);
                }
                EventTracker.trackEvent("540", "70214");
            }
        }
        if (commentMenuDialog.getItemCount() > 0) {
            commentMenuDialog.show();
        }
    }

    private static void addCopyItem(CommonBottomDialog menu, Comment comment, Context context, NetEndListener callback) {
        // Copy runs at once, without a confirmation dialog.
        menu.addItemByName("复制", (v, action) -> copyCommentContent(context, comment, v, action));
    }

    private static void addDeleteItem(CommonBottomDialog menu, long userId, Comment comment, long topicId, boolean isModerator, NetEndListener callback) {
        // Game id and user id are read when the menu is built, not when the item is tapped; the
        // tap opens the creator delete confirmation.
        final int gameId = AccountMgr.getInstance().getCurrentGameId();
        final long myselfUserId = AccountMgr.getInstance().getMyselfUserId();
        // Requires the dialog's activity to be a BaseActivity, otherwise this cast throws
        // ClassCastException.
        final FragmentManager fm = ((BaseActivity) menu.getActivity()).getSupportFragmentManager();
        menu.addItemByName("删除", (v, action) -> {
            CommentSender.showCreatorDeleteDialog(fm, gameId, comment, myselfUserId, callback, v, action);
        });
    }

    /**
     * Adds ban, silence and delete in that order; ban and silence only send a request, while
     * delete also reports back through callback.
     */
    private static void addModerationItems(CommonBottomDialog menu, long userId, Comment comment, long topicId, boolean isModerator, NetEndListener callback) {
        final FragmentManager fm = ((BaseActivity) menu.getActivity()).getSupportFragmentManager();
        final int gameId = AccountMgr.getInstance().getCurrentGameId();
        final long myselfUserId = AccountMgr.getInstance().getMyselfUserId();
        menu.addItemByName("封号", (v, action) -> {
            CommentSender.showBanDialog(fm, gameId, comment, myselfUserId, v, action);
        })
                .addItemByName("禁言", (v, action) -> {
                    CommentSender.showSilenceDialog(fm, gameId, comment, myselfUserId, v, action);
                })
                .addItemByName("删除", (v, action) -> {
                    CommentSender.showDeleteDialog(fm, gameId, comment, myselfUserId, callback, v, action);
                });
    }

    private static void addReportItem(CommonBottomDialog menu, long userId, Comment comment, long topicId, boolean isModerator, NetEndListener callback) {
        // isModerator picks report type 5 or 4, and topicId becomes the id prefix, as traced in
        // reportComment.
        menu.addItemByName("举报", (v, action) -> {
            CommentSender.reportComment(menu, comment, isModerator, topicId, v, action);
        });
    }

    private static void addBottomItem(CommonBottomDialog menu, long userId, Comment comment, long topicId, boolean isModerator, NetEndListener callback) {
        // Whether the comment is top-level is captured here and passed on as the flag that picks
        // the opt code.
        final boolean top = TextUtils.isEmpty(comment.f_parentCommentId);
        final int gameId = AccountMgr.getInstance().getCurrentGameId();
        final long myselfUserId = AccountMgr.getInstance().getMyselfUserId();
        // isAuthor here means the logged-in user equals userId, not that they wrote the comment.
        final boolean isAuthor = AccountMgr.getInstance().getMyselfUserId() == userId;
        AccountMgr.getInstance().getMyselfUserId();
        NumberUtil.parseLongOrZero(comment.f_userId);
        if (comment.f_isBottom == 1) {  //已经被设为沉底
            menu.addItemByName("取消沉底", (v, action) -> {
                // For a top-level comment this sends opt 4, for a reply opt 6.
                CommentSender.setBottomOffAction(comment, myselfUserId, gameId, top, isAuthor, callback, v, action);
            });
        } else {
            menu.addItemByName("沉底", (v, action) -> {
                // For a top-level comment this sends opt 3, for a reply opt 5.
                CommentSender.setBottomOnAction(comment, myselfUserId, gameId, top, isAuthor, callback, v, action);
            });
        }
    }

    private static void addTopItem(CommonBottomDialog menu, long userId, Comment comment, long topicId, boolean isModerator, NetEndListener callback) {
        final int gameId = AccountMgr.getInstance().getCurrentGameId();
        final long myselfUserId = AccountMgr.getInstance().getMyselfUserId();
        final boolean isAuthor = AccountMgr.getInstance().getMyselfUserId() == userId;
        // f_isTop 1 marks a pinned comment, which gets unpin (opt 2) instead of pin (opt 1).
        if (comment.f_isTop == 1) {
            menu.addItemByName("取消置顶", (v, action) -> {
                CommentSender.cancelTopAction(isAuthor, comment, myselfUserId, gameId, callback, v, action);
            });
        } else {
            menu.addItemByName("置顶", (v, action) -> {
                CommentSender.setTopAction(isAuthor, comment, myselfUserId, gameId, callback, v, action);
            });
        }
    }

    /**
     * Ban and silence share this call; operateType is 1 for ban and 2 for silence, the final
     * argument is always 1, and no listener is set, so results are not reported back.
     */
    private static void sendModerationRequest(int gameId, long userId, long adminUserId, int operateType) {
        FbUserOperateScene scene = new FbUserOperateScene(gameId, userId, adminUserId, operateType, 1);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Single path for pin, unpin, bottom and unbottom: opt 1 pins, 2 unpins, 3 or 5 bottoms and 4
     * or 6 un-bottoms; the ids come from the comment and callback receives the result.
     */
    private static void sendCommentActionRequest(Comment comment, long userId, int gameId, int opt, Boolean asAuthorOrModerator, final NetEndListener callback) {
        LegacyNetScene scene = new TopBottomCommentScene(userId, gameId, NumberUtil.parseLongOrZero(comment.f_commentId), NumberUtil.parseLongOrZero(comment.f_parentCommentId), comment.f_iInfoId, opt, asAuthorOrModerator);
        scene.setCallback(callback);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Returns a non-negative hash of the current login token, or -1 when there is no account, the
     * login type is neither 1 nor 2, or the token is empty.
     */
    public static int getAccountHash() {
        Account account = AccountHelper.getCurrentAccount();
        String strToken = "";
        if (account != null) {
            // Type 1 takes the token from the ticket, which may be null and then leaves the token
            // empty; type 2 reads it straight from the account.
            if (account.getLoginAccountType() == 1) {
                QQOpenSdkTicket qqTicket = account.getQqTicket();
                if (qqTicket != null) {
                    strToken = qqTicket.accessToken;
                }
            } else if (account.getLoginAccountType() == 2) {
                strToken = account.getWxAccessToken();
            }
        }
        if (!TextUtils.isEmpty(strToken)) {
            int p = 0x07dd;
            for (int i = 0, len = strToken.length(); i < len; ++i) {
                // Same as p = p * 33 + c, wrapping on int overflow; for the one-character token a
                // (97) p becomes 2013 * 33 + 97 = 66526.
                p = (p << 5) + strToken.charAt(i) + p;
            }
            // Clearing the sign bit keeps the result in 0..Integer.MAX_VALUE, so it never equals
            // the -1 no-token result.
            return (p & 0x7FFFFFFF);
        }
        return -1;
    }

    private static void copyCommentContent(Context context, Comment comment, View view, MenuItem action) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies f_content as plain text under a fixed label and confirms with a short toast.
        ClipData clip = ClipData.newPlainText("Label", comment.f_content);
        clipboardManager.setPrimaryClip(clip);
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();

    }

    private static void showCreatorDeleteDialog(final FragmentManager fm, final int gameId, final Comment comment, final long myselfUserId, final NetEndListener callback, View view, MenuItem action) {
        CustomDialogFragment.showDialog("确认删除该评论？", "info_comment_delete", fm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request as the moderator delete, with the extra creator argument.
                LegacyNetScene scene = new DelInfoCommentScene(gameId, comment.f_iInfoId, myselfUserId, NumberUtil.parseLongOrZero(comment.f_userId), NumberUtil.parseLongOrZero(comment.f_commentId), "creator");
                scene.setCallback(callback);
                NetSceneQueue.getInstance().sendInBackground(scene);
            }
        });
    }

    private static void showBanDialog(final FragmentManager fm, final int gameId, final Comment comment, final long myselfUserId, View view, MenuItem action) {
        CustomDialogFragment.showDialog("确认进行封号？", "info_comment_ban", fm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Operate type 1 marks a ban in sendModerationRequest.
                sendModerationRequest(gameId, NumberUtil.parseLongOrZero(comment.f_userId), myselfUserId, 1);
            }
        });

    }
}
