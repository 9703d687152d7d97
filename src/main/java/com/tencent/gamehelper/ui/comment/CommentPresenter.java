/*
 * Connects a CommentView to the comment network requests. attach resets the paging state, gives
 * the view its listener, may load the first page, and then either shows the count already in info
 * or fetches it. The listener routes the view's events to four actions: submitting a comment
 * (commentMode 1 posts an info comment, any other mode uses a separate request), loading the next
 * page, liking, or opening the full comment screen. Network callbacks post to the main handler
 * before they touch the view or the paging fields. The CommentInfo passed in is changed in place:
 * its comment count, like count and liked flag are rewritten as results arrive.
 */
package com.tencent.gamehelper.ui.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import bili.ConfigHolder;
import bili.CommentInfo;
import bili.StringRes;
import bili.CommentTimelineScene;
import bili.CommentRequest;
import bili.NetEndListener;
import bili.CommentListController;
import bili.NumberUtil;
import bili.SplashAdCache;
import bili.CommentAmountScene;
import bili.ActivityTrack;
import bili.PostInfoCommentScene;
import bili.UriParamUtil;
import bili.NetSceneQueue;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.StatisticsReporter;
import bili.CommentListScene;
import bili.InfoLikeScene;
import bili.AppContext;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.LiveComment;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.information.InformationCommentActivity;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论区跟CommentView的桥梁
 */
public class CommentPresenter {
    /**
     * Used for the page name in event reports and for the notify tips; detach clears it, so every
     * use checks for null.
     */
    Activity activity;
    /**
     * Set by attach. Several paths, such as loading, submitting and openCommentActivity, read it
     * without a null check, so attach must run before them.
     */
    CommentInfo info;
    /**
     * Package-visible so CommentLikeRunnable can refresh it; it may be null, and every use checks
     * first.
     */
    CommentView commentView;
    /**
     * Main-thread handler that every network result is posted to before it reaches the view.
     */
    Handler handler = AppContext.getInstance().getMainHandler();
    /**
     * Reset to true by attach, set to false at the start of each response, and then set from the
     * server's flag. A response with no usable data therefore stops further paging.
     */
    private boolean hasMore;
    /**
     * Set by loadMore before a request and cleared when the response arrives, so only one page
     * request is in flight.
     */
    private boolean loading;
    /**
     * Set through setVisible; while true, loadMore sends nothing.
     */
    private boolean hidden;
    /**
     * 1-based page to request next; it advances only after a response with a non-empty list.
     */
    private int page;
    private CommentListController inputPanel;
    /**
     * Bridges the view's events to this presenter. It is installed on the view only by attach.
     */
    private CommentView.CommentListener commentViewListener = new CommentView.CommentListener() {
        @Override
        public void onSubmit(String content) {
            // Empty input shows a toast and sends no request.
            if (TextUtils.isEmpty(content)) {
                TGTToast.showToast("请输入评论内容！");
                return;
            }
            // When the input panel has a reply target, the panel sends its own reply and the
            // content passed here is not used.
            if (null != inputPanel && inputPanel.hasReplyTarget) { //如果是回复某人
                inputPanel.sendReply();
            } else {
                if (null != info) {
                    if (info.commentMode == 1) {
                        submitComment(content);
                    } else { //牛评评论
                        submitNiupingComment(content);
                    }
                }
            }
        }

        @Override
        public void onCommentClick() {
            openCommentActivity();
        }

        @Override
        public void onLoadMore() {
            loadMore();
        }

        @Override
        public void onThumbUpChanged(boolean like) {
            likeComment(like);
        }
    };

    /**
     * 提交牛评评论
     * @param content String
     */
    private void submitNiupingComment(String content) {
        // Posts the content against targetId and source. The response's data object becomes the
        // new Comment.
        LegacyNetScene netScene = new CommentRequest(info.targetId, content, info.source);
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int status, final int code, String errorMsg, final JSONObject json, Object extra) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == 0 && code == 0) {
                            // A successful response without a data object adds nothing.
                            JSONObject jsonData = json != null ? json.optJSONObject("data") : null;
                            if (jsonData == null) {
                                return;
                            }
                            try {
                                // Adds the target id and copies commentid into id before the data
                                // object is parsed into a Comment.
                                jsonData.put("targetid", info.targetId);
                                jsonData.put("id", jsonData.optString("commentid", ""));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            Comment comment = new Comment(jsonData);
                            showNewComment(comment);
                            if (activity instanceof FragmentActivity) {
                                ActivityTrack.showNotifyTips("CommentPresenter submitCommentToNiuping", (FragmentActivity) activity);
                            }
                            reportCommentEvent(true);
                        } else {
                            // No error is shown when the response sets popup to 1; a missing json
                            // counts as 0.
                            int popUp = json != null ? json.optInt("popup", 0) : 0;
                            if (popUp != 1) {
                                InformationDetailActivity.showCommentError(code);
                            }
                        }
                    }
                });
            }
        });
        // Sent with sendInBackground, like the other requests in this class.
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    private void submitComment(String message) {
        // Without a current role, the comment is sent with role id 0.
        Role role = AccountMgr.getInstance().getCurrentRole();
        LegacyNetScene netScene;
        if (role != null) {
            netScene = new PostInfoCommentScene(info.infoId, role.f_roleId, message);
        } else {
            netScene = new PostInfoCommentScene(info.infoId, 0L, message);
        }
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int status, final int code, final String errorMsg, final JSONObject json, final Object extra) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == 0 && code == 0) {
                            if (json == null) {
                                return;
                            }
                            JSONObject jsonData = json.optJSONObject("data");
                            if (jsonData == null) {
                                return;
                            }
                            // Built field by field from the response; the type is fixed at 2 and
                            // the comment is marked new.
                            Comment comment = new Comment();
                            comment.f_isNew = 1;
                            comment.f_iInfoId = info.infoId;
                            comment.f_targetId = info.targetId;
                            comment.f_content = jsonData.optString("message");
                            comment.f_commentId = jsonData.optString("commentId");
                            comment.f_support = jsonData.optString("support");
                            comment.f_supportColor = jsonData.optInt("supportColor");
                            comment.f_type = 2;
                            // The time is the device clock plus the long value stored under
                            // long_time_stamp.
                            comment.f_commentTime = System.currentTimeMillis() + SplashAdCache.getInstance().getLong("long_time_stamp");
                            showNewComment(comment);

                            //添加评论成功后视图更新
                            if (inputPanel != null && inputPanel.isScrollable()) {
                                inputPanel.onCommentAdded(json, comment.f_content);
                            }
                            if (activity instanceof FragmentActivity) {
                                ActivityTrack.showNotifyTips("CommentPresenter submitCommentToServer", (FragmentActivity) activity);
                            }
                            reportCommentEvent(false);
                        } else {
                            // Code -30415 passes the numeric data field to showCommentError
                            // instead of showing errorMsg.
                            if (code == -30415) {
                                InformationDetailActivity.showCommentError(json.optInt("data"));
                            } else {
                                // As in the other submit path, no error toast is shown when popup
                                // is 1.
                                int popUp = json != null ? json.optInt("popup", 0) : 0;
                                if (popUp != 1) {
                                    TGTToast.showToast(errorMsg);
                                }
                            }
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Nothing is sent before attach has set info. Like maps to 1 and unlike to 0. The result
     * reaches the view through CommentLikeCallback and then CommentLikeRunnable.
     */
    private void likeComment(boolean like) {
        if (this.info == null) {
            return;
        }
        LegacyNetScene netScene = new InfoLikeScene(this.info.infoId, like ? 1 : 0);
        netScene.setCallback(new CommentLikeCallback(this, like));
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Fills in the author from the own contact and the current role, whichever exist. It then
     * shows the comment in the view, raises the count and stores the comment locally.
     */
    private void showNewComment(Comment comment) {
        if (comment == null) {
            return;
        }
        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if (contact != null) {
            comment.f_userId = "" + contact.f_userId;
            comment.f_userIcon = contact.f_avatar;
            comment.f_sex = contact.f_sex;
            comment.f_userName = contact.f_nickname;
        }
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            comment.f_roleId = role.f_roleId;
            comment.f_areaName = role.f_areaName;
            comment.f_serverName = role.f_serverName;
            comment.f_roleJob = role.f_roleJob;
            comment.f_roleName = role.f_roleName;
            comment.f_roleDesc = role.f_roleDesc;
        }
        Context context = AppContext.getInstance().getContext();
        List<LiveComment> liveComments = new ArrayList<>();
        // The avatar loads into a new ImageView that is never attached to a window; the adapter
        // later copies its drawable into the row.
        LiveComment liveComment = new LiveComment(comment.f_content, comment.f_userIcon, 1, new ImageView(context), comment.f_support, comment.f_supportColor);
        ImageViewLoader.loadWithOptions(comment.f_userIcon, liveComment.imageView, ConfigHolder.primaryConfig);
        liveComments.add(liveComment);
        // Only a plain digit count is raised, so "12" becomes "13"; other text is left unchanged.
        if (!TextUtils.isEmpty(info.commentCount)) {
            try {
                if (TextUtils.isDigitsOnly(info.commentCount)) {
                    int count = Integer.valueOf(info.commentCount);
                    info.commentCount = "" + (count + 1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Refreshes the count shown, empties the input and appends the new comment, in that order.
        if (commentView != null) {
            commentView.updateThumbUp(info);
            commentView.clearInput();
            commentView.addComments(liveComments);
        }
        // The comment is stored even when no view is attached; the success toast follows.
        InfoCommentStorage.getInstance().add(comment);
        TGTToast.showToast("评论成功");
    }

    /**
     * Requests the given page for infoId. The same response both feeds the view and updates local
     * storage.
     */
    private void loadLiveComments() {
        CommentListScene netScene = new CommentListScene(info.infoId, page);
        netScene.setFrom(1);
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int status, final int code, String errorMsg, final JSONObject json, Object extra) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both flags are cleared first, so a null json ends the load and stops
                        // paging.
                        loading = false;
                        hasMore = false;
                        if (json == null) {
                            return;
                        }
                        Context context = AppContext.getInstance().getContext();
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // whiteStatus from the page is passed to every comment parsed from it.
                            int whiteStatus = data.optInt("whiteStatus");
                            hasMore = data.optBoolean("hasMore");
                            JSONArray list = data.optJSONArray("commentInfos");
                            if (list != null && list.length() > 0) {
                                int length = list.length();
                                List<LiveComment> liveComments = new ArrayList<>();
                                List<Comment> comments = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    final Comment comment = Comment.parseComment(list.optJSONObject(i), whiteStatus);
                                    comment.f_targetId = info.targetId;
                                    comments.add(comment);

                                    // Two blank entries built with -1 go ahead of the first
                                    // comment of page 1. For example, a first page of 3 comments
                                    // yields 5 entries for the view.
                                    if (page == 1 && i == 0) {
                                        LiveComment emptyComment = new LiveComment(-1, "", "", null, "", 0);
                                        liveComments.add(emptyComment);
                                        liveComments.add(emptyComment);
                                    }
                                    LiveComment liveComment = new LiveComment(comment.f_content, comment.f_userIcon, new ImageView(context), comment.f_support, comment.f_supportColor);
                                    ImageViewLoader.loadWithOptions(comment.f_userIcon, liveComment.imageView, ConfigHolder.primaryConfig);
                                    liveComments.add(liveComment);
                                }
                                if (liveComments.size() > 0 && commentView != null) {
                                    commentView.addComments(liveComments);
                                }
                                // The whole parsed page is stored, adding new comments and
                                // updating known ones.
                                InfoCommentStorage.getInstance().addOrUpdateList(comments);
                                page++;
                            }
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Loads comments for targetId from the timeline request. It reads the same data shape under
     * different keys: hasnext and commentid.
     */
    private void loadComments() {
        String gameCode = UriParamUtil.getGameCode(info.readDomain);
        // Without a game code derived from readDomain, no request is sent.
        if (TextUtils.isEmpty(gameCode)) {
            return;
        }
        LegacyNetScene sceneCommentCommentList = new CommentTimelineScene(info.targetId, page, info.source, info.readDomain);
        sceneCommentCommentList.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int status, final int code, final String errorMsg, final JSONObject json, final Object extra) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // Cleared first, as in loadLiveComments, so a response without data stops
                        // paging.
                        hasMore = false;
                        if (json == null) {
                            return;
                        }
                        Context context = AppContext.getInstance().getContext();
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            hasMore = data.optBoolean("hasnext");
                            JSONArray list = data.optJSONArray("commentid");
                            if (list != null && list.length() > 0) {
                                int length = list.length();
                                List<LiveComment> liveComments = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    final JSONObject jsonObject = list.optJSONObject(i);
                                    Comment comment = new Comment(jsonObject);
                                    comment.f_isHotComment = false;
    
                                    //如果已经拉取过，就使用之前的roleIcon
                                    Comment oldComment = InfoCommentStorage.getInstance().getCommentByCommentId(comment.f_commentId);
                                    if (oldComment != null) {
                                        comment.f_roleIcon = oldComment.f_roleIcon;
                                    }
    
                                    if (page == 1 && i == 0) {
                                        LiveComment emptyComment = new LiveComment(-1, "", "", null, "", 0);
                                        liveComments.add(emptyComment);
                                        liveComments.add(emptyComment);
                                    }
                                    // The role icon is preferred, and the user icon is used when
                                    // no role icon exists.
                                    String icon = !TextUtils.isEmpty(comment.f_roleIcon) ? comment.f_roleIcon : comment.f_userIcon;
                                    LiveComment liveComment = new LiveComment(comment.f_content, icon, new ImageView(context), comment.f_support, comment.f_supportColor);
                                    ImageViewLoader.loadWithOptions(icon, liveComment.imageView, ConfigHolder.primaryConfig);
                                    liveComments.add(liveComment);
                                }
                                if (liveComments.size() > 0 && commentView != null) {
                                    commentView.addComments(liveComments);
                                }
                                // As with live comments, the page advances only when the list was
                                // non-empty.
                                page++;
                            }
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendAsync(sceneCommentCommentList);
    }

    /**
     * Synchronized so two callers cannot both pass the loading check. All four conditions must
     * hold, and commentMode 1 picks the live comment request.
     */
    private synchronized void loadMore() {
        if (info != null && hasMore && !loading && !hidden) {
            loading = true;
            if (info.commentMode == 1) {
                loadLiveComments();
            } else {
                loadComments();
            }
        }
    }

    /**
     * Fetches the count only when a targetId and a game code from readDomain are present.
     */
    private void refreshCommentCount() {
        if (info == null || TextUtils.isEmpty(info.targetId)) {
            return;
        }
        String gameCode = UriParamUtil.getGameCode(info.readDomain);
        if (TextUtils.isEmpty(gameCode)) {
            return;
        }
        LegacyNetScene commentNumNetScene = new CommentAmountScene(info.targetId, info.source, info.readDomain);
        commentNumNetScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int sceneStatus, int errorCode, String errorMes, JSONObject json, Object obj) {
                if (json != null) {
                    // The body's own errCode must be 0; a missing errCode counts as -1 and aborts.
                    int errCode = json.optInt("errCode", -1);
                    if (errCode != 0) {
                        return;
                    }
                    JSONArray jsonArray = json.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                        // Takes commentnum from the first array element and formats it with
                        // NumberUtil. info is written in the network callback itself, and only the
                        // view refresh is posted to the main thread.
                        info.commentCount = NumberUtil.formatCount(jsonObject.optInt("commentnum"));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (commentView != null) {
                                    commentView.updateThumbUp(info);
                                }
                            }
                        });
                    }
                }
            }
        });
        NetSceneQueue.getInstance().sendAsync(commentNumNetScene);
    }


    private void reportCommentEvent(boolean isNiuPing) {
        // Nothing is reported after detach has cleared the activity.
        if (activity != null) {
            Properties properties = new Properties();
            properties.put("currentPage", activity.getClass().getSimpleName());
            properties.put("isNiuPing", isNiuPing);
            properties.put("mode", 0);
            StatisticsReporter.forwardToIgWithProps("7400", "73020", properties);
        }
    }

    public void setVisible(boolean visible) {
        // hidden is what makes loadMore refuse while the view is gone.
        this.hidden = !visible;
        if (commentView != null) {
            commentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Must be called before attach, because attach configures and clears only a view that is
     * already set.
     */
    public void setCommentView(CommentView commentView) {
        this.commentView = commentView;
    }

    public void detach() {
        // The layout listener is removed before the reference is dropped. Later callbacks then
        // find a null view and skip their updates.
        if (commentView != null) {
            commentView.unregisterLayoutListener();
        }
        commentView = null;
        activity = null;
    }

    public CommentInfo getInfo() {
        return info;
    }

    /**
     * @param activity activity
     * @param info CommentInfo
     */
    public void attach(Activity activity, CommentInfo info) {
        // Paging state is reset, so each attach starts again from page 1 with loading allowed.
        page = 1;
        hasMore = true;
        loading = false;
        hidden = false;
        this.activity = activity;
        this.info = info;
        if (commentView != null) {
            commentView.setCommentConfig(info);
            commentView.setListener(commentViewListener);
            commentView.clearComments();
        }
        // Only autoLoad 1 fetches the first page right away; otherwise the first load waits for
        // the view's load-more event.
        if (this.info.autoLoad == 1) {
            loadMore();
        }
        // Mode 1 shows the count already in info; other modes fetch it through
        // refreshCommentCount.
        if (this.info.commentMode == 1) {
            if (commentView != null) {
                commentView.updateThumbUp(info);
            }
        } else {
            refreshCommentCount();
        }
    }

    /**
     * 打开评论页
     */
    public void openCommentActivity() {
        //如果当前是文章模式
        if (null != inputPanel && inputPanel.isScrollable()) {
            inputPanel.toggleArticleMode();
        } else {
            // Passes the identifiers and the comment mode to the comment screen.
            Context context = AppContext.getInstance().getContext();
            Intent intent = new Intent(context, InformationCommentActivity.class);
            intent.putExtra("information_comment_target_id", info.targetId);
            intent.putExtra("KEY_INFORMATION_INFO_ID", info.infoId);
            intent.putExtra("comment_source_value", info.source);
            intent.putExtra("comment_read_domain", info.readDomain);
            intent.putExtra("KEY_COMMENT_NEW", info.commentMode);
            intent.putExtra("weaponId", info.weaponId);
            intent.putExtra("fromWebview", true);
            // enableComment is true only when commentEnabled equals 1. commentLimitTips falls back
            // to a string resource when info has no tips of its own.
            boolean commentEnabled = info == null || info.commentEnabled == 1;
            intent.putExtra("enableComment", commentEnabled);
            boolean needGray = info != null && !TextUtils.isEmpty(info.commentLimitTips);
            String tips = needGray ? info.commentLimitTips : context.getString(StringRes.gray_comment_tips);
            intent.putExtra("commentLimitTips", tips);
            // Needed because the activity is started from the application context rather than from
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void setInputPanel(CommentListController inputPanel) {
        // While this panel is scrollable, a comment click toggles article mode, and new info
        // comments are handed to it. A panel with a reply target takes over submission.
        this.inputPanel = inputPanel;
    }
}
