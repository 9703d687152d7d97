/*
 * Listens for the end of a comment-info request and relays the reply to the UI thread through
 * CommentDataRunnable. It holds the fragment, the comment view and the CommentInfo that the
 * runnable fills in. attachCommentView then wires the fragment's videoHelper to the web view, the
 * comment list and the comment widgets, using that info.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;

import bili.CommentInfo;
import bili.NetEndListener;

import com.tencent.gamehelper.ui.comment.CommentView;

import org.json.JSONObject;

class CommentNetCallback implements NetEndListener {

    final WebViewFragment fragment;

    final CommentView commentView;

    final CommentInfo commentInfo;

    CommentNetCallback(WebViewFragment fragment, CommentInfo commentInfo, CommentView commentView) {
        this.fragment = fragment;
        this.commentInfo = commentInfo;
        this.commentView = commentView;
    }

    /**
     * Does nothing unless both videoHelper and commentListView are set. On the failure path,
     * targetId and infoId keep whatever values they already held.
     */
    final void attachCommentView(Activity activity) {
        if (fragment.videoHelper != null && fragment.commentListView != null) {

            fragment.videoHelper.init(activity, fragment.webView, fragment.commentListView,
                    fragment.commentView.mEditText, fragment.commentView.mBtnSubmit, fragment
                            .commentView.ivComment, fragment.commentView.mTvCommentAmount,
                    commentInfo.targetId, commentInfo.infoId, 0, 0, null, 0L);

            fragment.videoHelper.setScrollable(true);
            fragment.commentView.bindLiveController(fragment.videoHelper);
            fragment.commentController.setInputPanel(fragment.videoHelper);
        }
    }

    @Override
    public void onNetEnd(int result, int returnCode, String msg, JSONObject response, Object
            extra) {
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so the reply is dropped.
        if (activity == null) {

            return;
        }

        // Views are touched only inside the runnable, on the UI thread.
        activity.runOnUiThread(new CommentDataRunnable(this, result, returnCode,
                response, activity));
    }
}
