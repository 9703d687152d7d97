// Stand-in for the X5 web view SDK's JsPromptResult (com.tencent.smtt.export.external.interfaces),
// which is not available here: the answer to a page's prompt, passed on to the system WebView.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult extends JsResult {
    private final android.webkit.JsPromptResult result;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
        this.result = result;
    }

    public void confirm(String value) {
        result.confirm(value);
    }
}
