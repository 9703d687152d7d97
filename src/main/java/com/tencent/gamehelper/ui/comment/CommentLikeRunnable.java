/*
 * Applies a finished like request on the main thread. On success it records the new liked state
 * and moves the numeric like count by one. It then reports the event and refreshes the view's
 * thumb-up state whether or not the request succeeded.
 */
package com.tencent.gamehelper.ui.comment;

import android.text.TextUtils;

import bili.StatisticsReporter;

import java.util.Properties;

final class CommentLikeRunnable implements Runnable {

    final int status;
    final int code;
    final CommentLikeCallback callback;

    CommentLikeRunnable(CommentLikeCallback callback, int status, int code) {
        this.callback = callback;
        this.status = status;
        this.code = code;
    }

    @Override
    public void run() {
        // Both status and code must be 0; otherwise liked and likeCount keep their values.
        if (status == 0 && code == 0) {
            callback.presenter.info.liked = callback.like;
            if (!TextUtils.isEmpty(callback.presenter.info.likeCount)) {
                try {
                    // Only a plain digit string is changed. For example, "12" becomes "13" on like
                    // and "11" on unlike, and any other text is left as it was.
                    if (TextUtils.isDigitsOnly(callback.presenter.info.likeCount)) {
                        int curLikeCount = Integer.valueOf(callback.presenter.info.likeCount);
                        if (callback.like) {
                            curLikeCount++;
                        } else {
                            curLikeCount--;
                        }
                        callback.presenter.info.likeCount = "" + curLikeCount;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Both the report and the refresh are skipped once detach has cleared the activity or the
        // view.
        if (callback.presenter.activity != null) {
            Properties properties = new Properties();
            properties.put("currentPage", callback.presenter.activity.getClass().getSimpleName());
            properties.put("isLike", callback.like);
            StatisticsReporter.forwardToIgWithProps("7400", "73021", properties);
        }
        if (callback.presenter.commentView != null) {
            callback.presenter.commentView.updateThumbUp(callback.presenter.info);
        }
    }
}
