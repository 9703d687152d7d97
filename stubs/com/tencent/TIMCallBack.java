// Stand-in for the legacy IM SDK's TIMCallBack (com.tencent), which is not available here: the
// result of an IM operation.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
