// Stand-in for the QQ open SDK's DefaultUiListener (com.tencent.tauth), which is not available
// here: an IUiListener whose answers the app overrides as it needs; the rest are ignored.
package com.tencent.tauth;

public class DefaultUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    public void onWarning(int code) {
    }
}
