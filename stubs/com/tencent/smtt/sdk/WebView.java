// Stand-in for the X5 web view SDK's WebView (com.tencent.smtt.sdk), which is not available here.
// It stands on Android's WebView: a FrameLayout that holds a system WebView (getView()), passes
// the calls on to it and its page and chrome events back to this SDK's clients (a loaded URL
// starts, reaches 100%, gets its address as its title and finishes at once, as nothing here
// fetches it). There is no X5 core, so getX5WebViewExtension() is null and the core version is 0.
// A "javascript:" URL runs in the page (evaluateJavascript, which logs each script under the tag
// X5WebView, as a web view's console would) and leaves its URL, as a web view does; a loaded page
// is one screen tall (its content size), as nothing here lays pages out.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebView extends FrameLayout {

    public interface PictureListener {
        void onNewPicture(WebView view, Picture picture);
    }

    /** What an X5 core adds to the view; absent on the system WebView. */
    public interface X5WebViewExtension {
        Object invokeMiscMethod(String method, Bundle args);

        int getQQBrowserVersion();

        void snapshotVisible(Canvas canvas, boolean... options);
    }

    private final SystemWebView view;
    private WebSettings settings;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        view = new SystemWebView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** 0: no X5 core is installed. */
    public static int getTbsCoreVersion(Context context) {
        return 0;
    }

    /** What an X5 core adds to a crash report; empty, as there is none. */
    public static String getCrashExtraMessage(Context context) {
        return "";
    }

    public View getView() {
        return view;
    }

    public X5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(view.getSettings());
        }
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        view.setWebViewClient(client == null ? null : new SystemClient());
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
        view.setWebChromeClient(client == null ? null : new SystemChromeClient());
    }

    public void setDownloadListener(final DownloadListener listener) {
        view.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void setPictureListener(final PictureListener listener) {
        view.setPictureListener(listener == null ? null
                : (android.webkit.WebView v, Picture picture) -> listener.onNewPicture(this, picture));
    }

    public void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            view.loadUrl(url);
            view.requestLayout();
            loaded(url);
        }
    }

    /** The load that is under way, until its clients have heard it finish. */
    private Runnable loading;

    /**
     * The page loads as on a device: its clients hear it start, reach 100%, get its title and
     * finish, unless the load is stopped or the view destroyed before.
     */
    private void loaded(String url) {
        removeCallbacks(loading);
        loading = () -> {
            if (webViewClient != null) {
                webViewClient.onPageStarted(this, url, null);
            }
            if (webChromeClient != null) {
                webChromeClient.onProgressChanged(this, 100);
                // a page without a title (nothing fetches it) is titled by its address, as a web view's is
                webChromeClient.onReceivedTitle(this, url);
            }
            if (webViewClient != null) {
                webViewClient.onPageFinished(this, url);
            }
        };
        post(loading);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        view.requestLayout();
    }

    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        Log.i("X5WebView", "runs " + script);
        view.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public void addJavascriptInterface(Object object, String name) {
        view.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        view.removeJavascriptInterface(name);
    }

    /** Pauses the page (timers, media) while its screen is in the background. */
    public void onPause() {
        view.onPause();
    }

    public void onResume() {
        view.onResume();
    }

    public void stopLoading() {
        removeCallbacks(loading);
        view.stopLoading();
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    public boolean canGoBackOrForward(int steps) {
        return view.canGoBackOrForward(steps);
    }

    public void goBackOrForward(int steps) {
        view.goBackOrForward(steps);
    }

    public void clearHistory() {
        view.clearHistory();
    }

    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(view.copyBackForwardList());
    }

    public String getUrl() {
        return view.getUrl();
    }

    public String getTitle() {
        return view.getTitle();
    }

    /** The page's height in CSS pixels: one screen once a page is loaded. */
    public int getContentHeight() {
        return (int) (contentHeight() / getResources().getDisplayMetrics().density);
    }

    private int contentHeight() {
        return view.getUrl() == null ? 0 : getResources().getDisplayMetrics().heightPixels;
    }

    @SuppressWarnings("deprecation")
    public float getScale() {
        return view.getScale();
    }

    public int getWebScrollY() {
        return view.getScrollY();
    }

    /** Removes the views the page added, not the web view itself. */
    @Override
    public void removeAllViews() {
        view.removeAllViews();
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        if (view != null) {
            view.setVerticalScrollBarEnabled(enabled);
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        if (view != null) {
            view.setHorizontalScrollBarEnabled(enabled);
        }
    }

    public void destroy() {
        removeCallbacks(loading);
        view.destroy();
    }

    /** The system WebView inside; its scrolling is reported as this view's. */
    private final class SystemWebView extends android.webkit.WebView {
        SystemWebView(Context context) {
            super(context);
        }

        /** As wide as it is let be, and as tall as the page where its height is not fixed. */
        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                    ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthSpec);
            int height = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec)
                    : MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST
                    ? Math.min(contentHeight(), MeasureSpec.getSize(heightSpec)) : contentHeight();
            setMeasuredDimension(width, height);
        }

        /** Its place in this view: here no web engine is there to keep the frame it is given. */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            setLeft(l);
            setTop(t);
            setRight(r);
            setBottom(b);
            super.onLayout(changed, l, t, r, b);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            WebView.this.onScrollChanged(l, t, oldl, oldt);
        }
    }

    private final class SystemClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView v, android.webkit.WebResourceRequest request) {
            return webViewClient.shouldOverrideUrlLoading(WebView.this, new WebResourceRequest(request));
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
            return webViewClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
            webViewClient.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView v, String url) {
            webViewClient.onPageFinished(WebView.this, url);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(android.webkit.WebView v, int errorCode, String description, String failingUrl) {
            webViewClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @SuppressWarnings("deprecation")
        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView v, String url) {
            WebResourceResponse response = webViewClient.shouldInterceptRequest(WebView.this, url);
            return response == null ? null : response.toSystem();
        }
    }

    private final class SystemChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView v, int newProgress) {
            webChromeClient.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView v, String title) {
            webChromeClient.onReceivedTitle(WebView.this, title);
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView v, String url, String message, android.webkit.JsResult result) {
            return webChromeClient.onJsAlert(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView v, String url, String message, android.webkit.JsResult result) {
            return webChromeClient.onJsConfirm(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView v, String url, String message, String defaultValue,
                android.webkit.JsPromptResult result) {
            return webChromeClient.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult(result));
        }

        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage message) {
            return webChromeClient.onConsoleMessage(new ConsoleMessage(message));
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView v, android.webkit.ValueCallback<Uri[]> callback,
                FileChooserParams params) {
            return webChromeClient.onShowFileChooser(WebView.this, callback::onReceiveValue,
                    new WebChromeClient.FileChooserParams());
        }

        @Override
        public View getVideoLoadingProgressView() {
            return webChromeClient.getVideoLoadingProgressView();
        }
    }
}
