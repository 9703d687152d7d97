/*
 * Applies a comment-info reply to the fragment's comment UI on the main thread.
 * CommentNetCallback.onNetEnd builds it with the reply's values. On success it fills the shared
 * CommentInfo, shows the comment view, hands the view and info to the fragment's comment
 * controller, then calls attachCommentView. A failed reply only calls attachCommentView. A
 * successful reply with a null response or no "data" object does nothing at all.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.view.View;

import bili.NumberUtil;

import org.json.JSONObject;

class CommentDataRunnable implements Runnable {

    final CommentNetCallback netCallback;

    final int result;

    final int returnCode;

    final JSONObject response;

    final Activity activity;

    CommentDataRunnable(CommentNetCallback netCallback, int result, int returnCode, JSONObject
            response, Activity activity) {
        this.netCallback = netCallback;
        this.result = result;
        this.returnCode = returnCode;
        this.response = response;
        this.activity = activity;
    }

    @Override
    public void run() {

        // Both codes must be zero to count as success; any nonzero pair goes straight to the else
        // branch.
        if (result == 0 && returnCode == 0) {
            if (response != null) {

                JSONObject data = response.optJSONObject("data");
                if (data != null) {

                    netCallback.commentInfo.targetId = data.optString("iCmtAticleId");
                    netCallback.commentInfo.source = data.optInt("commentSource");
                    netCallback.commentInfo.liked = data.optInt("like") == 1;
                    netCallback.commentInfo.infoId = NumberUtil.getLong(data, "iInfoId");

                    String domain = data.optString("commentDomain");
                    if (!domain.startsWith("http://") && !domain.startsWith("https://")) {

                        domain =  "http://" + domain;
                    }

                    netCallback.commentInfo.readDomain = domain;
                    netCallback.commentInfo.likeCount = NumberUtil.formatCount(data.optInt("likes"));
                    netCallback.commentInfo.commentCount = NumberUtil.formatCount(data.optInt
                            ("comments"));

                    netCallback.commentView.setVisibility(View.VISIBLE);

                    // The bottom margin is adjusted only when a comment list view exists; the rest
                    // of the setup runs either way.
                    if (netCallback.fragment.commentListView != null) {

                        netCallback.commentView.adjustBottomMargin(netCallback.fragment
                                .commentListView);
                    }

                    // The CommentInfo fields are filled above before attach runs, because attach
                    // receives that same object.
                    netCallback.fragment.commentController.setCommentView(netCallback.commentView);
                    netCallback.fragment.commentController.attach(netCallback.fragment.getActivity(),
                            netCallback.commentInfo);

                    // Runs last, so that videoHelper.init reads the targetId and infoId set above.
                    netCallback.attachCommentView(activity);
                }
            }
        } else {

            netCallback.attachCommentView(activity);
        }
    }
}
