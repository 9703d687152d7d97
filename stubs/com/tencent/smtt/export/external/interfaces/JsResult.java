// Stand-in for the X5 web view SDK's JsResult (com.tencent.smtt.export.external.interfaces),
// which is not available here: the answer to a page's alert or confirm, passed on to the system
// WebView's android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
