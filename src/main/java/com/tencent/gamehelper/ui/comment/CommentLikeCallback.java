/*
 * Carries the result of a like or unlike request back to the main thread. onNetEnd wraps the
 * status and code in a CommentLikeRunnable and posts it to the presenter's handler.
 */
package com.tencent.gamehelper.ui.comment;

import bili.NetEndListener;

import org.json.JSONObject;

final class CommentLikeCallback implements NetEndListener {

    final boolean like;
    final CommentPresenter presenter;

    CommentLikeCallback(CommentPresenter presenter, boolean like) {
        this.presenter = presenter;
        this.like = like;
    }

    @Override
    public void onNetEnd(final int status, final int code, final String errorMsg, final JSONObject json, final Object extra) {
        presenter.handler.post(new CommentLikeRunnable(this, status, code));
    }
}
