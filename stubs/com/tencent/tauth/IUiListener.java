// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth), which is not available here:
// the answer to a sign-in, share or query.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
