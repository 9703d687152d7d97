// Stand-in for the legacy IM core's file transfer callback (com.tencent.imcore), which is not
// available here (the core is native): a download ends with the file's bytes or a failure.
package com.tencent.imcore;

public interface IFileCallback {
    void onDone(byte[] data);

    void onFail(int code, String desc);
}
