// Stand-in for the X5 web view SDK's WebChromeClient (com.tencent.smtt.sdk), which is not
// available here. WebView passes the system WebView's chrome events on to it; the defaults below
// are what the system client does (false: the web view handles the dialog itself).
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    /** What the page's file input asks for. */
    public static class FileChooserParams {
        FileChooserParams() {
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return false;
    }

    public boolean onConsoleMessage(ConsoleMessage message) {
        return false;
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        return false;
    }

    /** The file chooser of older web views; by default no file is chosen. */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        callback.onReceiveValue(null);
    }

    public View getVideoLoadingProgressView() {
        return null;
    }
}
