/*
 * Hosts the comment list for one information item: it reads the item, author and account details
 * into a CommentParams, builds the list adapter and state view, and routes list actions back to
 * itself. A post goes from submitComment or submitReply to a background scene, then to
 * PostCommentCallback or ReplyCommentCallback, whose task on the handler calls onCommentSucceeded,
 * onReplySucceeded or showCommentError. A successful post is added locally to the adapter and
 * InfoCommentStorage instead of being fetched again, and each one fires a comment-count event.
 * Report-success events remove reported items, and canDrag lets a drag-to-dismiss container move
 * only while the list is at its top.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ListViewCompat;
import androidx.fragment.app.DialogFragment;

import bili.CommentCallback;
import bili.PlatformAccountInfo;
import bili.GameStatsReporter;
import bili.InfoStringIds;
import bili.GameToolsManager;
import bili.InfoDetailRouter;
import bili.NetworkUtil2;
import bili.StatsReporter;
import bili.NetEndListener;
import bili.EventCenter;
import kotlin.Unit;
import bili.MiscUtils;
import bili.CommentSender;
import bili.PostInfoCommentScene;
import bili.MmkvPrefs;
import bili.PostSubCommentScene;
import bili.CommentParams;
import bili.SceneCenter;
import bili.DeviceInfoHelper;
import bili.StateViewHelper;
import bili.CommentViewIds;
import bili.CommentListActionListener;

import com.flyco.roundview.RoundRelativeLayout;
import com.tencent.common.util.Callback;
import com.tencent.gamehelper.broadcastevents.EventReportSuccess;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.information.comment.floatdialog.DragDismissView;
import com.tencent.gamehelper.view.TGTToast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新评论列表
 */
public class CommentNewFragment extends BaseCommentFragment implements DragDismissView.CanDragCallback {

    /**
     * Created in initArguments but attached to the list view only after a 250 ms delay; the
     * success methods and the report handler write into it directly.
     */
    private CommentListAdapter adapter;
    /**
     * Shared request context: startTime holds the info id argument, elapsed the current role id
     * and endTime the numeric account user id; the posting scenes and the locally built comments
     * all read from it.
     */
    private CommentParams params;
    private CommentListView commentListView;
    private RoundRelativeLayout roundLayout;
    /**
     * Passed to the comment menu in bindLike; stays 0 when the userId argument is missing.
     */
    private long authorId = 0;                    // 作者id

    /**
     * Main-looper handler, used only for the delayed adapter binding in initArguments.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper());
    private int state = 0;

    /**
     * Fills params from the arguments and account state, then sets up the list, the state view and
     * the optional info header. It dereferences getView(), so the fragment view must already
     * exist; any missing argument key falls back to 0.
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        View view = getView();
        Bundle arg = getArguments();

        commentListView = (CommentListView) view.findViewById(CommentViewIds.comment_list_view);
        roundLayout = (RoundRelativeLayout) view.findViewById(CommentViewIds.round_layout);

        params = new CommentParams();
        params.activity = this.activity;
        params.name = this.targetId;
        params.config = listEventListener;
        // startTime later keys the posting scenes, the count-change event and the f_iInfoId of
        // each locally built comment.
        params.startTime = arg.getLong("KEY_INFORMATION_INFO_ID", 0);

        authorId = arg.getLong("userId", 0);

        Log.d("CAN_TEST", "--------->>>mAuthorId:" + authorId);

        params.taskId = arg.getLong("weaponId", 0);

        int isShowCloseIcon = arg.getInt("IS_SHOW_CLOSE_ICON", 0);

        // The close icon appears only when IS_SHOW_CLOSE_ICON is exactly 1 and the screen is not
        // landscape; for example, a value of 1 shows it in portrait but not in landscape.
        boolean showT = isShowCloseIcon == 1;
        boolean flag = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (showT && !flag) {
            // 竖屏且需要关闭按钮：设置圆角并显示关闭按钮
            int px = DeviceInfoHelper.dpToPx(getContext(), 16.0F);
            roundLayout.getDelegate().i(px);
            roundLayout.getDelegate().j(px);
            View closeV = view.findViewById(CommentViewIds.close_icon);
            closeV.setVisibility(View.VISIBLE);
            closeV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Inside a dialog the parent DialogFragment is dismissed; otherwise the host
                    // activity handles the tap as a back press.
                    if (getParentFragment() instanceof DialogFragment) {
                        ((DialogFragment) getParentFragment()).dismiss();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });
            // Posted to the list view's queue, so the padding is cleared on a later pass and not
            // during this setup.
            commentListView.post(new Runnable() {
                @Override
                public void run() {
                    commentListView.setPadding(0, 0, 0, 0);
                }
            });
        }

        // The role depends on isDNFIP(): when it is false the current role is used; otherwise the
        // main role of the current sub-game is used, and only when that sub-game id is positive.
        // With no role, params.elapsed keeps its default.
        Role currentRole = null;
        if (!GameManager.isDNFIP()) {
            currentRole = AccountMgr.getInstance().getCurrentRole();

        } else {

            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (subGameId > 0) {
                currentRole = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            }
        }
        if (currentRole != null) {
            params.elapsed = currentRole.f_roleId;
        }

        // tag keeps the raw user id string and endTime its numeric parse; endTime is compared with
        // comment authors in onReply and stamped onto locally built comments.
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (accountInfo != null) {
            params.tag = accountInfo.userId;
            params.endTime = MiscUtils.parseLongIfDigits(accountInfo.userId);
        }

        adapter = new CommentListAdapter(getContext(), params);
        commentListView.setActivity(this.activity);
        commentListView.setRefreshView(refreshLayout, null);
        commentListView.setNetCallback(listLoadCallback);

        // The adapter is bound 250 ms later on the main looper and not at once; until then the
        // state view below shows loading.
        this.handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentListView.bindCommentAdapter(adapter);
            }
        }, 250);

        // listAdapter is the state view (loading, content, message or error) over the state
        // container, not the list's adapter.
        listAdapter = new StateViewHelper(this.context, (LinearLayout) view.findViewById(CommentViewIds.state_container), refreshLayout);
        listAdapter.showLoading();

        //判断是否需要增加文章信息的header
        showInfoHeader();
    }

    /**
     * This field is initialised at construction, so it is already set when initArguments hands it
     * to params.config. The list calls back into it for the menu, dismiss and reply actions.
     */
    private CommentListActionListener listEventListener = new CommentListActionListener() {
        @Override
        public void bindLike(View target, Comment comment, boolean isHot) {
            // Opens the comment menu for this comment; requests made from that menu finish in
            // netEndListener below.
            CommentSender.showCommentMenu(commentListView, context, authorId, comment, params.startTime, isHot, netEndListener);
        }

        NetEndListener netEndListener = new NetEndListener() {
            @Override
            public void onNetEnd(final int code, int errCode, final String msg, JSONObject responseObject, Object handleValue) {
                // Success needs both codes to be zero; the list is then reset and reloaded. Toasts
                // go through the main handler and are not shown from the callback directly.
                if (code == 0 && errCode == 0) {
                    if (commentListView != null) {
                        commentListView.resetAndLoad();
                        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                TGTToast.showToast(InfoStringIds.operation_success);
                            }
                        });
                    }
                } else {
                    GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            TGTToast.showToast(msg);
                        }
                    });

                }
            }
        };

        @Override
        public void onDismiss() {
            // When the menu closes, the current page is requested again; nothing happens if the
            // list view was never found.
            if (commentListView != null) {
                commentListView.requestPage();
            }
        }

        @Override
        public void onReply(Comment comment, CommentCallback callback) {

            // The reply is abandoned when checkPhoneBind returns true.
            if (NetworkUtil2.checkPhoneBind(getContext())) {
                return;
            }
            if (comment == null) {
                return;
            }
            // A sub-comment written by the current account cannot be replied to. For example, with
            // endTime 1001, a sub-comment whose f_userId is "1001" returns here, while a top-level
            // comment by the same account still passes.
            if (!TextUtils.isEmpty(comment.f_parentCommentId) && params.endTime == MiscUtils.parseLongIfDigits(comment.f_userId)) {
                return;
            }

            // replyCallback is invoked later by onReplySucceeded to refresh the row that was
            // replied to.
            replyCallback = callback;
            replyComment = comment;
            // The hint names the user, falling back to the role name when the user name is empty;
            // the cache key joins infoId and the comment id.
            String nickName = !TextUtils.isEmpty(replyComment.f_userName) ? replyComment.f_userName : replyComment.f_roleName;

            showInputPanel("回复 " + nickName, true, infoId + comment.f_commentId);
        }
    };

    private CommentCallback replyCallback;

    /**
     * Tells listeners that this item gained one comment; both new comments and replies send a
     * changeCount of 1.
     */
    private void notifyCommentCountChanged() {
        HashMap<String, Object> data = new HashMap<String, Object>() {{
            put("iInfoId", params.startTime);
            put("changeCount", 1);
        }};
        EventCenter.getInstance().postEventWithData(EventId.COMMENT_COUNT_CHANGE, data);
    }


    /**
     * Shows a failure toast and reports the code. For subCode -30415 the code is read from the
     * response's data field and replaces subCode, so the report carries that value; for example,
     * data 12 shows the too-fast message and reports 12. Any other subCode shows the server
     * message unless the response has popup equal to 1.
     */
    final void showCommentError(int subCode, String msg, JSONObject json) {
        if (subCode == -30415) {
            // A null response gives 0, which falls to the default case and shows msg.
            subCode = json != null ? json.optInt("data") : 0;
            switch (subCode) {
                case 7:
                    TGTToast.showToast("评论系统开小差啦，请稍后再试！");
                    break;
                case 8:
                    TGTToast.showToast("登录信息失效啦，请重新登录！");
                    break;
                case 9:
                    TGTToast.showToast("由于您的不当行为，您已被关进小黑屋！");
                    break;
                case 12:
                    TGTToast.showToast("发的太快咯，请等等再发吧！");
                    break;
                case 14:
                    TGTToast.showToast("请不要发表重复的内容哦！ ");
                    break;
                case 100:
                    TGTToast.showToast("评论系统开小差啦，请稍后再试！");
                    break;
                default:
                    TGTToast.showToast(msg);
                    break;
            }
        } else {
            int flag = json != null ? json.optInt("popup", 0) : 0;
            if (flag != 1) {
                TGTToast.showToast(msg);
            }
        }
        //返回错误码上报
        GameStatsReporter.reportReturnEvent(subCode, "", eventId + 33, modId);
    }

    /**
     * Adds the new comment locally from the response without reloading. A missing data object
     * returns early, but only after the state view has switched to content and loaded is set.
     */
    final void onCommentSucceeded(JSONObject json, String msg) {
        Comment comment;

        listAdapter.showContent();
        loaded = true;

        json = json.optJSONObject("data");
        if (json == null) {
            return;
        }

        comment = new Comment();
        comment.f_iInfoId = params.startTime;
        comment.f_targetId = params.name;
        comment.f_content = json.optString("message");
        comment.f_commentId = json.optString("commentId");
        comment.f_support = json.optString("support");
        comment.f_supportColor = json.optInt("supportColor");
        comment.f_type = 2;
        // Falls back to the numeric account id, which is replaced by the contact's user id when
        // the user's own contact is known.
        comment.f_userId = "" + params.endTime;
        comment.f_isNew = 1;
        // The time is the local clock plus the long_time_stamp value stored in MmkvPrefs, the same
        // adjustment used for replies.
        comment.f_commentTime = System.currentTimeMillis() + MmkvPrefs.getDefault().getLong("long_time_stamp");
        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if (contact != null) {
            comment.f_userId = "" + contact.f_userId;
            comment.f_userIcon = contact.f_avatar;
            comment.f_sex = contact.f_sex;
            comment.f_userName = contact.f_nickname;
            comment.medalInfos = contact.getMedalInfos();
            comment.f_userExtInfo = contact.f_userExtInfo;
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
        // The adapter is updated first so the row shows at once; storage, the stats report and the
        // count event follow.
        adapter.addNewComment(comment);
        adapter.notifyDataSetChanged();
        showToast("评论成功！");
        InfoCommentStorage.getInstance().add(comment);

        //评论成功上报
        reportComment(comment.f_content);

        // 主动抛出一个信息资讯评论数目变化的事件
        notifyCommentCountChanged();
    }

    // 从按钮或新评论列表进入时，显示文章信息头
    private void showInfoHeader() {
        // Runs only for an activity intent with fromButton or fromNewCommentList set to true and a
        // non-empty JSON parameter whose notInfo is not true; otherwise the header is left
        // untouched.
        final Intent intent = activity.getIntent();
        View view = getView();
        if (view == null) {
            return;
        }
        if (!intent.getBooleanExtra("fromButton", false) && !intent.getBooleanExtra("fromNewCommentList", false)) {

            return;
        }
        try {

            final String param = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");

            if (!TextUtils.isEmpty(param)) {

                JSONObject json = new JSONObject(param);
                if (json.optBoolean("notInfo")) {
                    return;
                }
                View head = view.findViewById(CommentViewIds.info_header);
                head.setVisibility(View.VISIBLE);
                TextView item_title = head.findViewById(CommentViewIds.info_title);
                TextView item_author = head.findViewById(CommentViewIds.info_author);
                item_title.setText(json.optString("title"));
                item_author.setText(getString(InfoStringIds.info_author, json.optString("author")));
                String releaseTime = json.optString("releaseTime");
                // releaseTime is parsed and reformatted with the same pattern, so only a value in
                // that pattern is appended after two spaces; an empty or differently formatted
                // value is dropped, and only the author shows.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date temp = sdf.parse(releaseTime);
                    item_author.append("  " + sdf.format(temp));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                head.findViewById(CommentViewIds.info_header_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the info detail page with the game id from the launching
                        // intent and the same JSON parameter.
                        Intent intent2 = new Intent(context, InfoDetailRouter.getInfoDetailClass(context));
                        intent2.putExtra("game_ID", intent.getIntExtra("gameId", 0));

                        intent2.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", param);
                        startActivity(intent2);

                    }
                });
            }
        } catch (JSONException e) {
            // Malformed JSON leaves the header as it was.
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to EventReportSuccess through EventHandleHelper, bound to this fragment.
        registerEvents();
    }

    private void registerEvents() {
        // 评论列表页面监听，举报处理
        EventHandleHelper.from(this)
                .registerEventClasses(EventReportSuccess.class)
                .addEventHandler(event -> handleReportSuccess(event));
    }

    /**
     * Removes a reported item from the adapter. The id is the second underscore-separated part of
     * originKey, so "x_42" yields "42". Type 4 removes a comment and type 5 a sub-comment; other
     * types, and keys without an underscore, are ignored. It returns null because the handler
     * lambda expects a Unit.
     */
    private Unit handleReportSuccess(Object event) {
        // 处理评论、子评论的举报结果回调
        if (event instanceof EventReportSuccess) {
            EventReportSuccess eventReportSuccess = (EventReportSuccess) event;
            String originKey = eventReportSuccess.getOriginKey();
            if (originKey != null) {
                String[] arr = originKey.split("_");
                if (arr.length > 1) {
                    String id = arr[1];
                    if (eventReportSuccess.getType() == 4) {
                        adapter.removeCommentById(id);
                    } else if (eventReportSuccess.getType() == 5) {
                        adapter.removeSubCommentById(id);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds the new sub-comment locally. A missing response or data object returns before any
     * change.
     */
    final void onReplySucceeded(JSONObject json, Comment reply, String msg) {
        Comment parent;

        if (json == null) {
            return;
        }

        JSONObject content = json.optJSONObject("data");
        if (content == null) {
            return;
        }

        listAdapter.showContent();
        loaded = true;

        Comment comment = new Comment();
        comment.f_replyUserId = MiscUtils.parseLongIfDigits(reply.f_userId);
        comment.f_replyNickName = reply.f_userName;
        comment.f_replyRoleId = reply.f_roleId;
        comment.f_replyRoleName = reply.f_roleName;
        comment.f_iInfoId = params.startTime;
        // Mirrors submitReply. Replying to a top-level comment makes it the parent, with an empty
        // sub-reply id; replying to a sub-comment keeps that sub-comment's parent and records its
        // id. For example, a reply to "s1" under "p1" gives parent "p1" and sub-reply "s1".
        comment.f_parentCommentId = TextUtils.isEmpty(reply.f_parentCommentId) ? reply.f_commentId : reply.f_parentCommentId;
        comment.f_subReplyCommentId = TextUtils.isEmpty(reply.f_parentCommentId) ? "" : reply.f_commentId;
        comment.f_content = json.optJSONObject("data").optString("message");
        comment.f_commentId = json.optJSONObject("data").optString("subCommentId");
        comment.f_type = 2;
        // Unlike a new comment, the author id here stays the numeric account id; the contact
        // supplies only the icon, sex and name.
        comment.f_userId = "" + params.endTime;
        comment.f_commentTime = System.currentTimeMillis() + MmkvPrefs.getDefault().getLong("long_time_stamp");

        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if (contact != null) {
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

        // For a top-level target, the reply object itself gains the child and is stored. Otherwise
        // the parent is loaded from InfoCommentStorage and reply is reassigned to it, so the row
        // search below looks for the parent.
        if (TextUtils.isEmpty(reply.f_parentCommentId)) {
            reply.joinSubComment(comment);
            InfoCommentStorage.getInstance().addOrUpdate(reply);
        } else {
            parent = InfoCommentStorage.getInstance().getCommentByCommentId(reply.f_parentCommentId);
            reply = parent;
            if (parent != null) {
                parent.joinSubComment(comment);

                if (!TextUtils.isEmpty(parent.f_subCommentInfos)) {
                    try {
                        // The reply total is recounted from the stored sub-comment JSON array; if
                        // the array is empty or fails to parse, the parent is not saved.
                        parent.f_totalReplyNum = new JSONArray(parent.f_subCommentInfos).length();
                        InfoCommentStorage.getInstance().addOrUpdate(parent);
                    } catch (Exception e) {
                    }
                }
            }
        }


        List<Comment> comments = adapter.getDisplayedComments();
        // Each displayed row whose id matches the parent takes the updated sub-comments and total,
        // shows one more reply, and is handed to the callback saved in onReply.
        if (reply != null && comments != null && comments.size() > 0) {
            String parentCommentId = reply.f_commentId;
            for (Comment child : comments) {

                if (parentCommentId.equals(child.f_commentId)) {
                    child.f_subCommentInfos = reply.f_subCommentInfos;
                    child.f_totalReplyNum = reply.f_totalReplyNum;
                    child.showReplyNum += 1;
                    if (this.replyCallback != null) {
                        replyCallback.onComment(child);
                    }
                }
            }
        }


        showToast("回复评论成功！");

        //评论成功上报
        reportComment(comment.f_content);
        notifyCommentCountChanged();
    }

    /**
     * Sets the state view after each list load. Any rows mean content. With no rows, the Bundle
     * flags choose an empty message, a retry error whose click runs the supplied Callback, or
     * both; non-Bundle data with no rows changes nothing.
     */
    private NetEndListener listLoadCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int subCode, String errMessage, JSONObject json, Object data) {
            int count = adapter.getCount();
            if (count > 0) {
                listAdapter.showContent();
            } else {
                if (data instanceof Bundle) {
                    final Bundle bundle = (Bundle) data;
                    boolean checkEmpty = bundle.getBoolean("ACTION_CHECK_EMPTY");
                    if (checkEmpty) {
                        if (count == 0) {
                            //布置一下无评论的样式
                            final Context context = GameToolsManager.getInstance().getContext();
                            String text = context.getString(InfoStringIds.comment_empty);
                            listAdapter.showMessage(text);
                        }
                    }

                    Object callback = bundle.getSerializable("ACTION_CHECK_EXCEPTION");
                    if (callback != null && callback instanceof Callback) {
                        final Callback exceptionCallback = (Callback) callback;
                        if (count == 0) {
                            listAdapter.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exceptionCallback.callback();
                                }
                            });
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Sends the new comment with the info id and role id in the background. The result returns
     * through PostCommentCallback, which keeps the text and cacheKey; the stats event id is
     * eventId plus 29.
     */
    @Override
    protected void submitComment(String comment, String cacheKey) {
        LegacyNetScene scene = new PostInfoCommentScene(
                params.startTime,
                params.elapsed,
                comment);

        scene.setCallback(new PostCommentCallback(this, comment, cacheKey));
        SceneCenter.getInstance().sendInBackground(scene);

        //评论上报
        GameStatsReporter.reportCommentEvent(targetId, comment, "" + (eventId + 29), this.title);
    }

    /**
     * Sends a reply to comment, choosing the parent and sub-reply ids as onReplySucceeded does,
     * and passes the target's numeric user id, role name and role id. The same stats event as
     * submitComment is sent first, and a separate event is sent after the scene.
     */
    @Override
    protected void submitReply(Comment comment, String content, String cacheKey) {
        GameStatsReporter.reportCommentEvent(targetId, content, "" + (eventId + 29), this.title);

        String parentCommentId = TextUtils.isEmpty(comment.f_parentCommentId) ? comment.f_commentId : comment.f_parentCommentId;
        String subReplyCommentId = TextUtils.isEmpty(comment.f_parentCommentId) ? "" : comment.f_commentId;
        LegacyNetScene scene = new PostSubCommentScene(params.startTime, params.elapsed,
                parentCommentId, subReplyCommentId, MiscUtils.parseLongIfDigits(comment.f_userId), comment.f_roleName, comment.f_roleId, content);
        scene.setCallback(new ReplyCommentCallback(this, comment, content, cacheKey));
        SceneCenter.getInstance().sendInBackground(scene);

        StatsReporter.reportEvent("22603", this.params.startTime, this.targetId);
    }

    //传入这个dragview。列表不在顶部时禁止拖动
    @Override
    public boolean canDrag() {
        // canScrollList with -1 is true while the list can still scroll up, so dragging is allowed
        // only at the top.
        boolean canScrollVertically = ListViewCompat.canScrollList(commentListView, -1);
        String tag = mTag;
        Log.d(tag, "canDrag:" + canScrollVertically);
        return !canScrollVertically;
    }
}
