/*
 * Receives the network result of posting a top-level comment. It hands the result, with the posted
 * text and cache key, to a PostCommentTask on the fragment's handler, so the fragment is touched
 * only from that handler's thread.
 */
package com.tencent.gamehelper.ui.information.comment;

import bili.NetEndListener;

import org.json.JSONObject;

class PostCommentCallback implements NetEndListener {

    final CommentNewFragment fragment;
    final String content;
    final String cacheKey;

    PostCommentCallback(CommentNewFragment fragment, String content, String cacheKey) {
        this.fragment = fragment;
        this.content = content;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onNetEnd(int code, int subCode, String errorMessage, JSONObject response, Object data) {
        fragment.handler.post(new PostCommentTask(this, code, subCode, response, errorMessage));
    }
}
