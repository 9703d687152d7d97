/*
 * Receives the network result of a reply and forwards it to a ReplyCommentTask on the fragment's
 * handler. It keeps the comment that was replied to, the reply text and the cache key, all of
 * which the task needs later.
 */
package com.tencent.gamehelper.ui.information.comment;

import bili.NetEndListener;

import com.tencent.gamehelper.model.Comment;

import org.json.JSONObject;

class ReplyCommentCallback implements NetEndListener {

    final CommentNewFragment fragment;
    final Comment comment;
    final String content;
    final String cacheKey;

    ReplyCommentCallback(CommentNewFragment fragment, Comment comment, String content, String cacheKey) {
        this.fragment = fragment;
        this.comment = comment;
        this.content = content;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onNetEnd(int code, int subCode, String errorMessage, JSONObject response, Object data) {
        fragment.handler.post(new ReplyCommentTask(this, code, subCode, response, errorMessage));
    }
}
