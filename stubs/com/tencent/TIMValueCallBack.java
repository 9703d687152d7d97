// Stand-in for the legacy IM SDK's TIMValueCallBack (com.tencent), which is not available here:
// the result of an IM operation that answers with a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
