// Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not available here: part of a small
// in-process replacement (see V2TIMManager).
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T value);

    void onError(int code, String desc);
}
