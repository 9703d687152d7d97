/*
 * Shows one URL in a plain WebView, with the URL and title taken from the launching intent.
 * JavaScript and DOM storage are enabled. start builds that intent. onCreate loads the page and
 * sets the title from the extra, then from page titles as they arrive. onKeyDown handles the back
 * key by stepping back through WebView history under a few limits, and otherwise finishes.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;

import java.util.ArrayList;

public class NativeWebViewActivity extends BaseActivity {
    private WebView webView;
    private String url;
    private String title;
    /**
     * Every URL passed to shouldOverrideUrlLoading is appended here.
     */
    private ArrayList<String> history;
    /**
     * Holds the page that was current at the last back press, so a second back press on that same
     * page finishes instead of going back again.
     */
    private String lastBackUrl;
    
    public NativeWebViewActivity() {
        this.url = "";
        this.title = "";
        this.history = new ArrayList<String>();
        this.lastBackUrl = "";
    }
    
    /**
     * Does nothing when context is null or webUrl is empty. webTitle may be null.
     */
    public static void start(final Context context, final String webUrl, final String webTitle) {
        if (context != null) {
            if (!TextUtils.isEmpty(webUrl)) {
                final Intent intent = new Intent(context, NativeWebViewActivity.class);
                intent.putExtra("KEY_WEB_URL", webUrl);
                intent.putExtra("KEY_WEB_TITLE", webTitle);
                if (!(context instanceof Activity)) {
                    // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK in order to start an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }
    
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Intent intent = this.getIntent();
        // With no intent, onCreate returns before webView is assigned. onKeyDown then catches the
        // resulting exception and finishes.
        if (intent == null) {
            return;
        }
        this.url = intent.getStringExtra("KEY_WEB_URL");
        this.title = intent.getStringExtra("KEY_WEB_TITLE");
        this.setContentView(LayoutIds.activityNativeWebView);
        this.webView = (WebView)this.findViewById(ViewIds3.nativeWebView);
        this.webView.loadUrl(this.url);
        if (!TextUtils.isEmpty(this.title)) {
            this.setTitle(this.title);
        }
        this.webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(final WebView webView, final String loadingUrl) {
                NativeWebViewActivity.this.history.add(loadingUrl);
                // Calls through to super, so the WebView still handles the URL itself; the
                // override only records it.
                return super.shouldOverrideUrlLoading(webView, loadingUrl);
            }
        });
        final WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(final WebView webView, final int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
            
            public void onReceivedTitle(final WebView webView, final String receivedTitle) {
                super.onReceivedTitle(webView, receivedTitle);
                // Skips empty titles and "about:blank", so a blank page does not overwrite the
                // intent's title.
                if (!TextUtils.isEmpty(receivedTitle) && !TextUtils.equals("about:blank", receivedTitle)) {
                    NativeWebViewActivity.this.setTitle(receivedTitle);
                }
            }
        });
    }
    
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String originalUrl;
            try {
                // Any exception here, such as a null webView or no current item, is treated as
                // having no URL, and the activity finishes.
                originalUrl = this.webView.copyBackForwardList().getCurrentItem().getOriginalUrl();
            }
            catch (Exception ex) {
                originalUrl = null;
            }
            if (TextUtils.isEmpty(originalUrl)) {
                this.finish();
                return super.onKeyDown(keyCode, keyEvent);
            }
            // Worked case: start at A and open B. Back on B records B and returns to A. Back on A
            // matches url, so the activity finishes.
            if (this.webView.canGoBack() && !originalUrl.equals(this.url) && !originalUrl.equals(this.lastBackUrl)) {
                this.lastBackUrl = originalUrl;
                this.webView.goBack();
                return true;
            }
            // After finish, the key still goes to the default handling below.
            this.finish();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
