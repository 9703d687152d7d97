/*
 * Applies one reply result on the fragment's handler. When both codes are zero, it passes the
 * response and the replied comment to onReplySucceeded, reports comment mode 1 and removes the
 * cacheKey entry from LruStringCache. Otherwise it calls showCommentError, and the cached entry
 * stays in place.
 */
package com.tencent.gamehelper.ui.information.comment;

import bili.LruStringCache;

import org.json.JSONObject;

class ReplyCommentTask implements Runnable {

    final ReplyCommentCallback callback;
    final int code;
    final int subCode;
    final JSONObject json;
    final String errorMessage;

    ReplyCommentTask(ReplyCommentCallback callback, int code, int subCode, JSONObject json, String errorMessage) {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
        this.json = json;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (code == 0 && subCode == 0) {
            callback.fragment.onReplySucceeded(json, callback.comment, callback.content);
            //上报发回复类型
            callback.fragment.reportCommentMode(1);
            LruStringCache.INSTANCE.removeCached(callback.cacheKey);
        } else {
            callback.fragment.showCommentError(subCode, errorMessage, json);
        }
    }

}
