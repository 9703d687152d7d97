/*
 * Runs a comment list shown beneath an article web view. It switches a toggle icon and label
 * between an article state and a normal state as the list scrolls, and it sends replies typed into
 * an input box. init must run first: it builds the shared CommentParams and the adapter, registers
 * netCallback and scrollListener on the list view, and starts with scrolling off. A reply starts
 * in commentActionListener.onReply, which stores the target and callback. sendReply then posts a
 * sub-comment scene in the background. ReplySendCallback hops back through handler to
 * handleReplySuccess or handleReplyFailure, and these update the input, storage, displayed rows
 * and the ReplyListener.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.information.InfoDetailCalScrollWebView;
import com.tencent.gamehelper.ui.information.comment.CommentListAdapter;
import com.tencent.gamehelper.ui.information.comment.CommentListView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListController {
    static final String TAG = "p91";
    private Context context;
    private String extraKey;
    private boolean scrollable = true;
    private boolean scrolled = false;
    private int scrollTop;
    private CommentListAdapter adapter;
    private CommentListView commentListView;
    private WebView webView;
    private EditText inputEdit;
    private Button sendButton;
    private Comment replyTarget;
    /**
     * Acts only when the adapter has no rows and userData is a Bundle. The ACTION_CHECK_EMPTY flag
     * shows a plain empty state. A Callback stored under ACTION_CHECK_EXCEPTION shows the same
     * hint with a click handler that runs it. When both are present, the second call replaces the
     * first.
     */
    private NetEndListener netCallback = new NetEndListener() {

        @Override
        public void onNetEnd(int resultType, final int errorCode, final String errorMsg, JSONObject jsonObject, Object userData) {
            if (adapter.getCount() == 0 && userData instanceof Bundle) {
                Bundle bundle = (Bundle) userData;
                if (bundle.getBoolean("ACTION_CHECK_EMPTY")) {
                    adapter.showEmptyState(context.getString(StringIds.EMPTY_HINT), null);
                }
                final Object callback = bundle.getSerializable("ACTION_CHECK_EXCEPTION");
                if (callback != null && callback instanceof Callback) {
                    adapter.showEmptyState(context.getString(StringIds.EMPTY_HINT), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Callback) callback).callback();
                        }
                    });
                }
            }
        }
    };
    private CommentListActionListener commentActionListener = new CommentListActionListener() {
        // Result handler for actions started from the comment menu in bindLike. On success it
        // reloads the list from the start and shows a success toast. On any failure it toasts the
        // server's errorMsg. Both toasts are posted to the main handler, so they run on that
        // handler's thread whichever thread delivered the result.
        NetEndListener sendCallback = new NetEndListener() {

            @Override
            public void onNetEnd(
                    int resultType, final int errorCode,
                    final String errorMsg, JSONObject jsonObject, Object response) {
                if (resultType == 0 && errorCode == 0) {
                    if (commentListView != null) {
                        // The success toast is shown only when a list view exists to reload.
                        commentListView.resetAndLoad();
                        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                TGTToast.showToast(StringIds.COMMENT_SUCCESS);
                            }
                        });
                    }
                } else {
                    GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            TGTToast.showToast(errorMsg);
                        }
                    });

                }
            }
        };

        @Override
        public void bindLike(View view, Comment comment, boolean mySelf) {
            // Opens the comment menu using fromTime and params.startTime, the topic id stored by
            // init. Results of menu actions come back through sendCallback.
            CommentSender.showCommentMenu(null, context, fromTime, comment, params.startTime, mySelf, sendCallback);
        }
        @Override
        public void onDismiss() {
            // After the menu closes, the current page is requested again so the rows reflect any
            // change made from it.
            if (commentListView != null)
                commentListView.requestPage();
        }
        @Override
        public void onReply(Comment comment, CommentCallback callback) {
            // Replies to a sub comment written by the current user are ignored
            if (comment == null || (!TextUtils.isEmpty(comment.f_parentCommentId) && params.endTime == MiscUtils.parseLongIfDigits(comment.f_userId))) return;
            // A true result from the phone-bind check aborts the reply before any state changes.
            if (NetworkUtil2.checkPhoneBind(context)) return;
            // Both values are read later: replyTarget by sendReply and handleReplySuccess, and
            // replyCallback when a matching displayed row is updated.
            replyCallback = callback;
            replyTarget = comment;
            // Falls back to the role name when the target has no user name.
            String name = !TextUtils.isEmpty(replyTarget.f_userName) ? replyTarget.f_userName : replyTarget.f_roleName;
            if (inputEdit != null) {
                // Clears the input's compound drawables so only the reply hint shows.
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                inputEdit.setHint("\u56de\u590d "+name);
                if (sendButton != null) {
                    int length = inputEdit.getText().length();
                    // Text may already be in the box from earlier typing, so the send button
                    // follows its current length instead of always starting disabled.
                    sendButton.setEnabled(length > 0);
                }
                inputEdit.requestFocus();
                ViewUtil.setSoftInputVisible(inputEdit, true);
            }
            // Set even when there is no input box. It is cleared when the keyboard hides in
            // onInputFocusChanged, or after a reply succeeds.
            hasReplyTarget = true;
        }
    };
    public boolean hasReplyTarget;
    /**
     * Drives the article/normal toggle from the list position. While the first child is on screen,
     * it also records scrollTop for restoreScrollPosition and toolbarOffset for getVisibleHeight.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int lastScrollState;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // State 0 is AbsListView's idle state. Callbacks that arrive before any scroll
            // gesture, such as those from layout, therefore leave the mode unchanged.
            if (!scrollable || lastScrollState == 0) return;
            boolean flag = true;
            if (firstVisibleItem == 0) {
                View wv = view.getChildAt(0);
                if (wv == null) {
                    return;
                }
                int top = wv.getTop();
                Log.d(TAG, "onScrollTop:"+top+", visibleItemCount:"+visibleItemCount);
                // When only the first child is visible, scrollTop is its top edge. toolbarOffset
                // keeps the smallest top seen. For example, tops of -100 then -300 leave it at
                // -300, and a later -200 does not raise it.
                if (visibleItemCount == 1) {
                    scrollTop = top;
                    if (toolbarOffset > scrollTop) {
                        toolbarOffset = scrollTop;
                    }
                    flag = false;
                } else {
                    // When the first child and others are visible, scrollTop is how far the first
                    // child's bottom sits inside the list. For a 2000 px child in an 800 px list
                    // it is -1200, which places the child's bottom at the list bottom on restore.
                    scrollTop = -(wv.getHeight() - view.getHeight());
                    toolbarOffset = scrollTop;
                    // With the first child visible, the article state turns on only if the last
                    // item is visible too.
                    if (firstVisibleItem + visibleItemCount != totalItemCount) {
                        flag = false;
                    }
                }
            }
            // Any position where the first item has scrolled out of view leaves flag true.
            setArticleMode(flag);
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.i(TAG, "onScrollStateChanged:"+scrollState);
            this.lastScrollState = scrollState;
            // Set on any scroll state change and never reset; isScrolled reports it.
            scrolled = true;
        }
    };
    /**
     * Bound to the thread that constructs the controller. ReplySendCallback posts results here
     * before touching views.
     */
    Handler handler = new Handler();

    private int sourceType;
    private int sourceId;
    private String targetId;
    private long fromTime;

    private ImageView toggleIcon;
    private TextView toggleText;
    private boolean articleMode;
    private CharSequence savedTitle;
    private Drawable normalIcon;
    private Drawable articleIcon;

    /**
     * Starts at 0 and is changed only by scrollListener. getVisibleHeight subtracts it from the
     * screen height.
     */
    private int toolbarOffset = 0;

    private CommentParams params;
    private CommentCallback replyCallback;

    private boolean inputFocused;

    private ReplyListener replyListener;

    /**
     * Called on focus changes of the input. When the keyboard hides after having been shown while
     * a reply target was set, the hint goes back to the default comment prompt and hasReplyTarget
     * is cleared. replyTarget itself is kept, so a later sendReply still uses it.
     */
    public void onInputFocusChanged(View v) {
        boolean isShown = KeyboardUtil.isShown(v);
        if (isShown) {
            inputFocused = true;
        } else {
            // Requiring inputFocused means a hide reported before the keyboard was ever shown for
            // this reply does not cancel it.
            if (hasReplyTarget && inputFocused) {
                if (inputEdit != null) {
                    inputEdit.setHint("\u53d1\u8868\u8bc4\u8bba");
                }
                hasReplyTarget = false;
            }
            inputFocused = false;
        }
    }

    /**
     * Adapter that reports zero rows. setScrollable installs it to hide all comment rows while
     * scrolling is off.
     */
    public static class EmptyCommentAdapter extends ArrayAdapter {

        public EmptyCommentAdapter(Context context) {
            super(context, 0);
        }
        @Override
        public int getCount() {
            return 0;
        }
    }

    /**
     * Forwards to the adapter, which exists only after init.
     */
    public void setCommentSort(String _sort) {
        adapter.setSort(_sort);
    }

    public void setCommentFilter(String _filter) {
        adapter.setFilter(_filter);
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Updates the flag first, because scrollListener ignores callbacks while it is false.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        // Only this web view subclass gets a layout mode: 1 when scrollable, 0 otherwise. The list
        // stops intercepting touches when scrolling is off.
        if (webView instanceof InfoDetailCalScrollWebView) {
            ((InfoDetailCalScrollWebView) webView).setLayoutMode(scrollable ? 1 : 0);
            commentListView.setDisableIntercept(!scrollable);
        }
        // Switches between the real comment adapter and EmptyCommentAdapter.
        if (scrollable) {
            commentListView.bindCommentAdapter(adapter);
        } else {
            commentListView.setAdapter(new EmptyCommentAdapter(context));
        }
    }

    /**
     * Entering the article state jumps to item 1. Leaving it puts item 0 back at the recorded
     * scrollTop. setArticleMode ignores repeat calls, so an identical call from scrollListener
     * during the jump changes nothing.
     */
    public void toggleArticleMode() {
        if (!articleMode) {
            scrollToFirstItem();
        } else {
            restoreScrollPosition();
        }
        setArticleMode(!articleMode);
    }

    private void scrollToFirstItem() {
        // Needs at least two items, because position 1 must exist.
        if (commentListView.getCount() > 1)
            commentListView.setSelection(1);
    }
    private void restoreScrollPosition() {
        commentListView.setSelectionFromTop(0, scrollTop);
    }
    private void setArticleMode(boolean enabled) {
        // Returns early when the state is unchanged. Without this, a second call with true would
        // save the replacement label as savedTitle and lose the real title.
        if (articleMode == enabled || toggleIcon == null || toggleText == null) {
            return;
        }
        if (enabled) {
            toggleIcon.setImageDrawable(articleIcon);
            // Keeps the current label so leaving the article state can restore it.
            savedTitle = toggleText.getText();
            toggleText.setText("\u6587\u7ae0");
        } else {
            toggleIcon.setImageDrawable(normalIcon);
            toggleText.setText(savedTitle);
        }
        articleMode = enabled;
    }

    /**
     * Sends the input text as a reply to replyTarget. Nothing happens without a target, input box
     * or send button.
     */
    public void sendReply() {
        if (replyTarget == null || inputEdit == null || sendButton == null)
            return;
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            TGTToast.showToast("\u8bf7\u8f93\u5165\u8bc4\u8bba\u5185\u5bb9\uff01");
            return;
        }
        // Reports the event with sourceType + 29 as its code, before the request is sent.
        GameStatsReporter.reportCommentEvent(targetId, content, String.valueOf(sourceType + 29), extraKey);
        // Disabled while the request is pending. handleReplyFailure re-enables it. After a success
        // it stays disabled until onReply re-evaluates it.
        sendButton.setEnabled(false);
        // Thread ids: a top-level target is its own root with an empty reply id. A sub comment
        // uses its parent as root and itself as the reply id. For a target "c5" whose parent is
        // "c1", root is "c1" and reply is "c5".
        String root = TextUtils.isEmpty(replyTarget.f_parentCommentId)?replyTarget.f_commentId:replyTarget.f_parentCommentId;
        String reply = TextUtils.isEmpty(replyTarget.f_parentCommentId)?"":replyTarget.f_commentId;
        PostSubCommentScene scene = new PostSubCommentScene(params.startTime, params.elapsed, root, reply, MiscUtils.parseLongIfDigits(replyTarget.f_userId), replyTarget.f_roleName, replyTarget.f_roleId, content);
        // The callback captures the target and text now, so a later onReply does not change which
        // comment the result is applied to.
        scene.setCallback(new ReplySendCallback(replyTarget, content));
        SceneCenter.getInstance().sendInBackground(scene);
        InfoEventReporter.reportInfoTarget("22603", params.startTime, targetId);
    }

    /**
     * Applies a successful reply locally. It resets the input, builds a sub comment from the
     * response and the user's profile, merges it into the thread's top-level comment in storage,
     * and updates the matching displayed rows. A response without a data object changes nothing,
     * and the send button stays disabled.
     */
    final void handleReplySuccess(JSONObject jsonObject, Comment comment, String content) {
        if (jsonObject == null)
            return;
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null)
            return;
        if (inputEdit != null) {
            inputEdit.setText("");
            inputEdit.setHint("\u5199\u8bc4\u8bba");
            inputEdit.clearFocus();
            ViewUtil.setSoftInputVisible(inputEdit, false);
        }
        if (context instanceof FragmentActivity) {
            ActivityTrack.showNotifyTips("InformationDetailCommentListController", (FragmentActivity)context);
        }
        this.hasReplyTarget = false;
        Comment subComment = new Comment();
        subComment.f_replyUserId = MiscUtils.parseLongIfDigits(comment.f_userId);
        subComment.f_replyNickName = comment.f_userName;
        subComment.f_replyRoleId = comment.f_roleId;
        subComment.f_replyRoleName = comment.f_roleName;
        subComment.f_iInfoId = params.startTime;
        // Same root and reply-id rule as in sendReply, so the local copy matches what was sent.
        subComment.f_parentCommentId = TextUtils.isEmpty(comment.f_parentCommentId)?comment.f_commentId:comment.f_parentCommentId;
        subComment.f_subReplyCommentId = TextUtils.isEmpty(comment.f_parentCommentId)?"":comment.f_commentId;
        subComment.f_content = data.optString("message");
        subComment.f_commentId = data.optString("subCommentId");
        subComment.f_type = 2;
        // params.endTime holds the current user's numeric id, parsed in init.
        subComment.f_userId = params.endTime+"";
        // The local clock plus an offset read from the default preferences under long_time_stamp.
        subComment.f_commentTime = System.currentTimeMillis() + MmkvPrefs.getDefault().getLong("long_time_stamp");
        AppContact me = AppContactManager.getInstance().getMySelfContact();
        if (me != null) {
            subComment.f_userIcon = me.f_avatar;
            subComment.f_sex = me.f_sex;
            subComment.f_userName = me.f_nickname;
        }
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        if (currentRole != null) {
            subComment.f_roleId = currentRole.f_roleId;
            subComment.f_areaName = currentRole.f_areaName;
            subComment.f_serverName = currentRole.f_serverName;
            subComment.f_roleJob = currentRole.f_roleJob;
            subComment.f_roleName = currentRole.f_roleName;
            subComment.f_roleDesc = currentRole.f_roleDesc;
        }
        // The new reply is attached to the top-level comment of the thread
        Comment target = comment;
        // A top-level target takes the sub comment directly and is saved as is. Its
        // f_totalReplyNum is not recomputed.
        if (TextUtils.isEmpty(comment.f_parentCommentId)) {
            comment.joinSubComment(subComment);
            InfoCommentStorage.getInstance().addOrUpdate(comment);
        } else {
            // For a sub comment, the parent is looked up in storage. If it is not found, target is
            // null and the displayed rows are left untouched.
            target = InfoCommentStorage.getInstance().getCommentByCommentId(comment.f_parentCommentId);
            if (target != null) {
                target.joinSubComment(subComment);
                // The reply count is recounted as the length of the f_subCommentInfos JSON array.
                // A parse failure is swallowed and also skips the storage update.
                if (!TextUtils.isEmpty(target.f_subCommentInfos))
                    try {
                        target.f_totalReplyNum = new JSONArray(target.f_subCommentInfos).length();
                        InfoCommentStorage.getInstance().addOrUpdate(target);
                    } catch (Exception e) { }
            }
        }
        // Every displayed row with the target's id gets the new sub-comment data and reply count,
        // and showReplyNum goes up by one. replyCallback is notified once per matching row.
        List<Comment> comments = adapter.getDisplayedComments();
        if (target != null && comments != null && comments.size() > 0) {
            String id = target.f_commentId;
            for (Comment c:comments) {
                if (id.equals(c.f_commentId)) {
                    c.f_subCommentInfos = target.f_subCommentInfos;
                    c.f_totalReplyNum = target.f_totalReplyNum;
                    c.showReplyNum++;
                    if (replyCallback != null) replyCallback.onComment(c);
                }
            }
        }
        // The listener receives the new sub comment, not the top-level comment.
        if (replyListener != null)replyListener.onReplySuccess(subComment);
    }

    /**
     * Re-enables sending, shows a message chosen from the codes, reports the result and notifies
     * the listener.
     */
    final void handleReplyFailure(int code, String errorMsg, JSONObject jsonObject) {
        if (sendButton != null) sendButton.setEnabled(true);
        switch (code) {
        // For this code, the real reason is a nested integer in the response's data field. Each
        // known nested value has its own fixed toast, and any other value shows errorMsg.
        case -30415:
            code = 0;
            // code is overwritten here, so the report below carries the nested value, or 0 when
            // there is no response object.
            code = jsonObject != null ? jsonObject.optInt("data"):code;
            switch (code) {
            case 14:
                TGTToast.showToast("\u8bf7\u4e0d\u8981\u53d1\u8868\u91cd\u590d\u7684\u5185\u5bb9\u54e6\uff01 ");
                break;
            case 100:
                TGTToast.showToast("\u8bc4\u8bba\u7cfb\u7edf\u5f00\u5c0f\u5dee\u5566\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                break;
            case 8:
                TGTToast.showToast("\u767b\u5f55\u4fe1\u606f\u5931\u6548\u5566\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01");
                break;
            case 12:
                TGTToast.showToast("\u53d1\u7684\u592a\u5feb\u54af\uff0c\u8bf7\u7b49\u7b49\u518d\u53d1\u5427\uff01");
                break;
            case 9:
                TGTToast.showToast("\u7531\u4e8e\u60a8\u7684\u4e0d\u5f53\u884c\u4e3a\uff0c\u60a8\u5df2\u88ab\u5173\u8fdb\u5c0f\u9ed1\u5c4b\uff01");
                break;
            case 7:
                TGTToast.showToast("\u8bc4\u8bba\u7cfb\u7edf\u5f00\u5c0f\u5dee\u5566\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                break;
            default:
                TGTToast.showToast(errorMsg);
                break;
            }
            break;
        default:
            // For every other code, the toast is skipped when the response sets popup to 1.
            int popup = jsonObject != null ? jsonObject.optInt("popup", 0):0;
            if (popup != 1) {
                TGTToast.showToast(errorMsg);
            }
            break;
        }
        // Reports the final code with sourceType + 33 as the event type.
        GameStatsReporter.reportReturnEvent(code, "", sourceType + 33, sourceId);
        if (replyListener != null) replyListener.onFailed();
    }

    /**
     * Must run before any other method, because it creates params and the adapter and stores every
     * view the controller touches.
     */
    public void init(Activity context, WebView webView, CommentListView commentListView,
                     EditText inputEdit, Button sendButton, ImageView thumb, TextView text,
                     String targetId, long topicId,
                     int sourceType, int sourceId,
                     String extraKey, long fromTime) {
        this.context = context;
        this.webView = webView;
        this.commentListView = commentListView;
        this.inputEdit = inputEdit;
        this.sendButton = sendButton;
        this.toggleIcon = thumb;
        this.toggleText = text;

        params = new CommentParams();
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.extraKey = extraKey;
        this.fromTime = fromTime;

        params.activity = context;
        params.name = targetId;
        params.config = commentActionListener;
        // The topic id becomes params.startTime. It is used as the info id for sent replies, new
        // comments and reports.
        params.startTime = topicId;
        Role role = null;
        // The role comes from the main role of the current sub-game when isDNFIP holds, and from
        // the current role otherwise. onCommentAdded uses the same rule.
        if (GameManager.isDNFIP()) {
            int gameId = AccountMgr.getInstance().getCurrentSubGameId();
            role = RoleManager.getInstance().getMainRoleByGameId(gameId);
        } else {
            role = AccountMgr.getInstance().getCurrentRole();
        }
        // Without a role, params.elapsed keeps its default value.
        if (role != null) params.elapsed = role.f_roleId;
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            params.tag = platformAccountInfo.uin;
            // params.endTime becomes the current user's id. onReply, handleReplySuccess and
            // onCommentAdded compare or copy it.
            params.endTime = MiscUtils.parseLongIfDigits(platformAccountInfo.userId);
        }
        // Created only after params is filled, since the adapter receives it.
        adapter = new CommentListAdapter(context, params);

        commentListView.setActivity(context);
        commentListView.setNetCallback(netCallback);
        commentListView.addScrollListener(scrollListener);

        // Reads the two toggle icons from the current theme. The array is recycled once both
        // drawables are taken.
        TypedArray ta = context.obtainStyledAttributes(new int[] {StyleableIds.normalIcon, StyleableIds.articleIcon});
        normalIcon = ta.getDrawable(0);
        articleIcon = ta.getDrawable(1);
        ta.recycle();
        // Starts with scrolling off, so EmptyCommentAdapter is installed and scroll callbacks are
        // ignored.
        setScrollable(false);
    }

    public boolean isScrolled() {
        return scrolled;
    }

    /**
     * Holds the reply target and text from one sendReply call and routes its result.
     */
    private class ReplySendCallback implements NetEndListener {
        final Comment comment;
        final String content;
        ReplySendCallback(Comment comment, String content) {
            this.comment = comment;
            this.content = content;
        }
        @Override
        public void onNetEnd(final int resultType, final int errorCode,
                             final String errorMsg, final JSONObject jsonObject, Object response) {
            // Both outcomes update views, so they run through handler, not on the delivering
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (resultType == 0 && errorCode == 0) {
                        handleReplySuccess(jsonObject, comment, content);
                    } else {
                        handleReplyFailure(errorCode, errorMsg, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Screen height minus toolbarOffset. Because the offset is zero or a recorded top edge, the
     * result grows as the first child scrolls up: a 1920 px screen with an offset of -300 gives
     * 2220. Returns 0 before init.
     */
    public int getVisibleHeight() {
        if (context == null)
            return 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels - toolbarOffset;
    }

    /**
     * Adds the user's own new top-level comment locally from the server response and the profile.
     * When scrollable, it then jumps to position 1.
     */
    public void onCommentAdded(JSONObject data, String content) {
        // The argument is replaced by its nested data object. A response without one adds nothing.
        data = data.optJSONObject("data");
        if (data == null)
            return;
        Comment comment = new Comment();
        comment.f_iInfoId = params.startTime;
        comment.f_targetId = params.name;
        comment.f_content = content;
        comment.f_commentId = data.optString("commentId");
        comment.f_support = data.optString("support");
        comment.f_supportColor = data.optInt("supportColor");
        comment.f_type = 2;
        comment.f_userId = params.endTime+"";
        // Marked as new and online, with the same timestamp offset as locally built replies.
        comment.f_isNew = 1;
        comment.f_online = 1;
        comment.f_commentTime = System.currentTimeMillis() + MmkvPrefs.getDefault().getLong("long_time_stamp");
        AppContact me = AppContactManager.getInstance().getMySelfContact();
        if (me != null) {
            comment.f_userIcon = me.f_avatar;
            comment.f_sex = me.f_sex;
            comment.f_vipTips = me.f_vipTips;
            comment.f_userName = me.f_nickname;
            comment.medalInfos = me.getMedalInfos();
            comment.f_userExtInfo = me.f_userExtInfo;
            comment.f_border = me.f_border;
            comment.f_color =me.f_nickNameColor;
        }
        Role currentRole = null;
        if (GameManager.isDNFIP()) {
            int gameId = AccountMgr.getInstance().getCurrentSubGameId();
            currentRole = RoleManager.getInstance().getMainRoleByGameId(gameId);
        } else {
            currentRole = AccountMgr.getInstance().getCurrentRole();
        }
        if (currentRole != null) {
            comment.f_roleId = currentRole.f_roleId;
            comment.f_areaName = currentRole.f_areaName;
            comment.f_serverName = currentRole.f_serverName;
            comment.f_roleJob = currentRole.f_roleJob;
            comment.f_roleName = currentRole.f_roleName;
            comment.f_roleDesc = currentRole.f_roleDesc;
        }
        adapter.addNewComment(comment);

        adapter.notifyDataSetChanged();
        if (isScrollable()) {
            commentListView.setSelection(1);
        }
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public interface ReplyListener {
        void onReplySuccess(Comment top);
        void onFailed();
    }
}
