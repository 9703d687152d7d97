// Stand-in for the legacy IM SDK's file save callback (com.tencent, named bd as the tree's
// TIMFileElem makes it), which is not available here: writes the downloaded bytes to the path and
// tells the caller's callback, on the given handler, that it is saved or why not.
package com.tencent;

import android.os.Handler;

import com.tencent.imcore.IFileCallback;

import java.io.FileOutputStream;
import java.io.IOException;

class bd implements IFileCallback {
    static final int ERR_SAVE_FAILED = 6022;

    private final TIMCallBack callback;
    private final Handler handler;
    private final String path;

    bd(TIMFileElem elem, TIMCallBack callback, Handler handler, String path) {
        this.callback = callback;
        this.handler = handler;
        this.path = path;
    }

    @Override
    public void onDone(byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            onFail(ERR_SAVE_FAILED, "cannot write " + path + ": " + e.getMessage());
            return;
        }
        handler.post(callback::onSuccess);
    }

    @Override
    public void onFail(int code, String desc) {
        handler.post(() -> callback.onError(code, desc));
    }
}
