// Stand-in for the push SDK's XGIOperateCallback (com.tencent.android.tpush), which is not
// available here: the result of a push operation (data is the token for a registration).
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
