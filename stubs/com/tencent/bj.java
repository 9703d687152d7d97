// Stand-in for the legacy IM SDK's file download callback (com.tencent, named bj as the tree's
// TIMFileElem makes it), which is not available here: hands the downloaded bytes, or the
// failure, to the caller's callback on the given handler.
package com.tencent;

import android.os.Handler;

import com.tencent.imcore.IFileCallback;

class bj implements IFileCallback {
    private final TIMValueCallBack callback;
    private final Handler handler;

    bj(TIMFileElem elem, TIMValueCallBack callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDone(byte[] data) {
        handler.post(() -> callback.onSuccess(data));
    }

    @Override
    public void onFail(int code, String desc) {
        handler.post(() -> callback.onError(code, desc));
    }
}
