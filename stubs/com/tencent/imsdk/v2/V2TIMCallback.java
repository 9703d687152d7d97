// Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not available here: part of a small
// in-process replacement (see V2TIMManager).
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
