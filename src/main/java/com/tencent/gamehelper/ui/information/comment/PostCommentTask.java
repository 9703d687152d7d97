/*
 * Applies one post-comment result on the fragment's handler. Success, meaning both codes are zero,
 * adds the comment through onCommentSucceeded, reports comment mode 0 and drops the cacheKey entry
 * from LruStringCache. Any other result goes to showCommentError, and the cached entry is kept.
 */
package com.tencent.gamehelper.ui.information.comment;

import bili.LruStringCache;

import org.json.JSONObject;

/**
 * 处理发表评论的结果
 */
class PostCommentTask implements Runnable {

    final int code;
    final int subCode;
    final JSONObject json;
    final String errorMessage;

    final PostCommentCallback callback;

    PostCommentTask(PostCommentCallback callback, int code, int subCode, JSONObject json, String errorMessage) {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
        this.json = json;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (code == 0 && subCode == 0) {
            callback.fragment.onCommentSucceeded(json, callback.content);
            //上报发评论类型
            callback.fragment.reportCommentMode(0);
            LruStringCache.INSTANCE.removeCached(callback.cacheKey);
        } else {
            callback.fragment.showCommentError(subCode, errorMessage, json);
        }
    }

}
