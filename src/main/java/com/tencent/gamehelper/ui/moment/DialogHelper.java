/*
 * Shows the dialogs behind comment actions on a feed: a bottom sheet to delete the user's own
 * comment, an input box to add a comment or a reply, and a guide card about forwarding. Comment
 * changes go to the commentHandler of the FeedCommentConfig given at construction, which also
 * supplies the current user, the feed item and the defaults for new comments. Sending from the
 * input box checks length limits read from MMKV, builds a CommentItem and hands it to the handler.
 * When the input reports its forward flag as set, it also posts the feed as a forward through
 * SceneCenter in the background. Neither instance dialog is shown when the context is null or is a
 * finishing or destroyed Activity.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import bili.MmkvPrefs;
import bili.ColorRes;
import bili.Refreshable;
import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.FeedItemUtils;
import bili.FeedCommentConfig;
import bili.GameToolsManager;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MomentAddScene;
import bili.NetEndListener;
import bili.PlatformAccountInfo;
import bili.RoleBindingHelper;
import bili.SceneCenter;
import bili.StatReporter;
import bili.StringIds;
import bili.StyleRes;
import bili.NetworkUtil2;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.moment.common.SimpleInputComponent;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.ui.dialog.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper {
    /**
     * Used to build dialogs and read strings; when null, the instance dialog methods show nothing.
     */
    private Context context;
    /**
     * Supplies the signed-in user, the comment handler, the feed item to forward and the start
     * time and game id for new comments.
     */
    private FeedCommentConfig momentHost;

    public DialogHelper(Context context, FeedCommentConfig momentHost) {
        this.context = context;
        this.momentHost = momentHost;
    }

    /**
     * Chooses by author: a long press on the current user's own comment offers deletion, and on
     * anyone else's comment it opens a reply box aimed at that comment.
     */
    public void onCommentLongClick(final long feedId, final CommentItem commentItem) {
        if (momentHost.userInfo.userId == commentItem.user.userId) {
            showDeleteDialog(feedId, commentItem);
        }
        else {
            showReplyInput(feedId, commentItem);
        }
    }

    //删除我的评论
    public void deleteComment(long feedId, final CommentItem commentItem) {
        momentHost.commentHandler.deleteComment(feedId, commentItem);
    }

    //显示评论输入框
    public void showCommentInput(long feedId) {
        showInputDialog(feedId, null, true);
    }

    //显示回复弹框
    public void showReplyInput(final long feedId, final CommentItem replyTo) {
        showInputDialog(feedId, replyTo, true);
    }

    //显示添加评论输入框
    public void showInputDialog(final long feedId, final CommentItem replyTo, boolean enableSend) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing or destroyed Activity can no longer host a dialog, so nothing is shown.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        //检测手机号
        boolean needCheck = NetworkUtil2.checkPhoneBind(context);
        // The box opens only when checkPhoneBind returns false.
        if (needCheck) {
            return;
        }
        //检测role信息
        if (GameManager.isNZIP()) {
            GameItem subGame = AccountMgr.getInstance().getCurrentSubGame();
            if (subGame == null || !RoleBindingHelper.isBindRole(subGame.f_gameId, context)) {
                return;
            }
        }
        SimpleInputComponent inputComponent = new SimpleInputComponent(context);
        inputComponent.dismissAfterSend(true);
        inputComponent.sendCallback(new Callback() {
            @Override
            public void callback(Object... args) {
                // Positions in args: index 0 is the text whose length is checked, 1 the comment
                // content, 2 the link tags and an optional 3 a Boolean forward flag.
                String content = args[1].toString();
                String tags = args[2].toString();
                // Empty content is accepted when tags are present, and the reverse; only both
                // empty is refused.
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(tags)) {
                    TGTToast.showToast(context.getString(StringIds.moment_comment_no_empty));
                    return;
                }
                // Limits are read from MMKV on each send. The minimum applies whenever it is zero
                // or more, and the maximum only when it is above zero, so a maximum of 0 means no
                // upper bound. With min 5 and max 200, a 3-character text gets the minimum toast
                // and a 201-character one gets the maximum toast.
                int maxLimit = MmkvPrefs.getDefault().getInt("MOMENT_COMMENT_MAX_LIMIT_LENGTH");
                int minLimit = MmkvPrefs.getDefault().getInt("MOMENT_COMMENT_MIN_LIMIT_LENGTH");
                int count = args[0].toString().length();
                if (count < minLimit && minLimit >= 0) {
                    TGTToast.showToast(context.getString(StringIds.moment_comment_length_min_limit, minLimit));
                    return;
                }
                if (count > maxLimit && maxLimit > 0) {
                    TGTToast.showToast(context.getString(StringIds.moment_comment_length_limit, maxLimit));
                    return;
                }
                // A reply is built from the replied-to comment, and a top-level comment from the
                // host's start time and game id; a null result drops the send.
                CommentItem item = buildComment(momentHost, replyTo);
                if (item == null) {
                    return;
                }
                // Filled locally: timeDesc is a fixed display string rather than a formatted time.
                item.timeDesc = "刚刚";
                item.text = content;
                item.links = tags;
                addComment(feedId, item);

                // Forwarding comes on top of the comment, which has already been handed to the
                // handler. It runs only when a fourth argument is Boolean true and the host has a
                // feed item.
                if (args.length > 3) {
                    Object val = args[3];
                    if (val instanceof Boolean && (boolean) val) {
                        if (momentHost != null && momentHost.feedItem != null) {
                            sendForwardRequest(momentHost.feedItem, content, tags);
                        }
                    }
                }
            }
        });
        if (replyTo != null) {
            // The hint names the user being replied to.
            String text = context.getString(StringIds.moment_reply_comment_hint, replyTo.user.nickname);
            inputComponent.setInputHint(text);
        }
        inputComponent.show();
        // Called after show(), so the box is already up when the keyboard is hidden.
        if (!enableSend) {
            inputComponent.hideKeyboard();
        }
        // Refreshes on every dismiss, whether or not anything was sent, and only if the handler
        // implements Refreshable.
        inputComponent.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (momentHost.commentHandler instanceof Refreshable) {
                    ((Refreshable) momentHost.commentHandler).refresh();
                }
            }
        });

    }

    private void addComment(long feedId, final CommentItem commentItem) {
        momentHost.commentHandler.addComment(feedId, commentItem);
    }

    private CommentItem buildComment(FeedCommentConfig momentHost, CommentItem replyTo) {
        return replyTo == null ? CommentItem.initFromUser(momentHost.userInfo, momentHost.startTime, momentHost.gameId) : CommentItem.initFromReplyUser(momentHost.userInfo, replyTo);
    }

    /**
     * The delete button removes the comment through the handler and then closes the sheet; cancel
     * only closes it.
     */
    private void showDeleteDialog(final long feedId, final CommentItem commentItem) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // Bottom sheet spanning the full width. The layout is set before the
        // views are looked up and the attributes before show().
        final Dialog dialog = new Dialog(context, StyleRes.dialogTheme);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == IdRes2.delete) {
                    deleteComment(feedId, commentItem);
                    dialog.dismiss();
                }
                else if (id == IdRes2.cancel) {
                    dialog.dismiss();
                }
            }
        };
        dialog.setContentView(LayoutRes.item_comment_delete_dialog);
        dialog.findViewById(IdRes2.delete).setOnClickListener(listener);
        dialog.findViewById(IdRes2.cancel).setOnClickListener(listener);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        dialog.show();
    }

    /***
     * 显示转发提示
     * @param context
     * @param width
     * @param height
     */
    public static CommonDialog showTipDialog(Context context, final int width, final int height) {
        // Builds and shows a top-anchored guide card about forwarding, placed by
        // setPosition(width, height). A tap outside does not close it; only its know button
        // dismisses it. The returned dialog is already showing.
        final CommonDialog dialog = new CommonDialog(context, StyleRes.commonDialogTheme);
        dialog.setGravity(Gravity.TOP);
        dialog.setContentView(LayoutRes.fun_moment_guide_forward_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTouchable(true);
        dialog.setPosition(width, height);
        int padding = DensityUtil.dpToPx(context, 32.0F);
        int cardWidth = DeviceInfoHelper.getNavigationBarHeight(context) - padding;
        dialog.setWidth(cardWidth);

        // The guide layout holds several variants; this one hides the jump, cover, background,
        // divider and trade bottom parts and shows only the top layout.
        dialog.findViewById(IdRes2.guide_forward_jump_to_moment).setVisibility(View.GONE);
        dialog.findViewById(IdRes2.guide_forward_cover).setVisibility(View.GONE);
        dialog.findViewById(IdRes2.guide_forward_bg).setVisibility(View.GONE);
        dialog.findViewById(IdRes2.line).setVisibility(View.GONE);
        dialog.findViewById(IdRes2.trade_bottom_layout).setVisibility(View.GONE);
        dialog.findViewById(IdRes2.top_layout).setVisibility(View.VISIBLE);
        TextView title = (TextView) dialog.findViewById(IdRes2.guide_forward_title);
        // The title is the left string followed by the right string, coloured with the guide title
        // colour over its whole length. These strings come from the context held by
        // GameToolsManager, not from the passed context.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(GameToolsManager.getInstance().getContext().getString(StringIds.moment_guide_forward_title_left));
        SpannableString blue = new SpannableString(GameToolsManager.getInstance().getContext().getString(StringIds.moment_guide_forward_title_right));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes.moment_guide_forward_title_color));
        blue.setSpan(colorSpan, 0, blue.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.append(blue);
        title.setText(spannableStringBuilder);
        title.getPaint().setFakeBoldText(true);
        TextView des = (TextView) dialog.findViewById(IdRes2.guide_forward_desc);
        des.setText(GameToolsManager.getInstance().getContext().getString(StringIds.moment_guide_forward_tip_desc_1));
        TextView know = (TextView) dialog.findViewById(IdRes2.guide_top_know);
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * 转发接口
     *
     * @param feedItem
     * @param comment
     * @param tags
     */
    private static void sendForwardRequest(FeedItem feedItem, String comment, String tags) {
        // Posts a new moment that forwards feedItem with the comment text and tags, embedding the
        // JSON from buildShareJson. Missing account, game or role data fall back to empty strings
        // and zeros rather than stopping the request.
        String forwardFeedContent = buildShareJson(feedItem);
        String localGameIds = MmkvPrefs.getDefault().getString("gameIds");

        if (TextUtils.isEmpty(localGameIds)) {
            localGameIds = "";
        }
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        String userId = platformAccountInfo != null ? platformAccountInfo.userId : "";
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int curGameId = gameItem != null ? gameItem.f_gameId : 0;
        long roleId = 0;
        int curSAreaId = 0;
        // On the isDNFIP branch, the role is the main role of the current sub-game, and that
        // sub-game's id is also sent as the area id. Otherwise the role is the current role and
        // the area id stays 0.
        if (GameManager.isDNFIP()) {
            GameItem subGame = AccountMgr.getInstance().getCurrentSubGame();
            curSAreaId = subGame != null ? subGame.f_gameId : 0;
            Role mainRole = RoleManager.getInstance().getMainRoleByGameId(curSAreaId);
            roleId = mainRole != null ? mainRole.f_roleId : 0;
        } else {
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            roleId = currentRole != null ? currentRole.f_roleId : 0;
        }

        int sGameId = GameManager.isDNFIP() ? 1 : 2;
        MomentAddScene addScene = new MomentAddScene(userId, curGameId, localGameIds, roleId, sGameId, 7, comment, forwardFeedContent, tags, (int) feedItem.f_feedId, new long[0], null, null, null, "", "");
        addScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int errType, String errMsg, JSONObject errParam, Object scene) {
                // Any non-zero code or type counts as failure and shows the server message; only a
                // full success is reported to StatReporter.
                if (errCode != 0 || errType != 0) {
                    TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                } else {
                    StatReporter.report("600", "23453");
                }
            }
        });
        // The send runs in the background, so the result arrives only through the callback above.
        SceneCenter.getInstance().sendInBackground(addScene);
    }

    private static String buildShareJson(FeedItem feedItem) {
        // Describes the forwarded feed as a JSON string of icon, author name, text, feed id and
        // circles. If a put throws, the fields added so far are still returned, so the result can
        // be partial.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", FeedItemUtils.getIcon(feedItem));
            jsonObject.put("author", FeedItemUtils.getName(feedItem));
            jsonObject.put("content", FeedItemUtils.getText(feedItem));
            jsonObject.put("forwardId", feedItem.f_feedId);
            jsonObject.put("circleIds", feedItem.f_feedCircles);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
