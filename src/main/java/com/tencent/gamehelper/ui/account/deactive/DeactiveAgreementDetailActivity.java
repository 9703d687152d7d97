/*
 * Shows the full deactivation agreement in a web view on its own screen, opened from the agreement
 * link; it loads the page and returns nothing to its caller.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import bili.LayoutIds;
import bili.ViewIds;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class DeactiveAgreementDetailActivity extends BaseActivity {

    /**
     * Started with startActivity rather than for a result, so the caller is left as it was when
     * this screen closes.
     */
    public static final void start(Activity activity) {
        Intent intent = new Intent(activity, DeactiveAgreementDetailActivity.class);
        activity.startActivity(intent);
    }

    WebView webView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.deactiveAgreementDetail);
        setTitle("账号注销协议");
        webView = findViewById(ViewIds.webView);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // As on the other deactivation web screens, JavaScript is enabled and the three named
        // bridge interfaces are removed before the page loads.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        String introUrl = "https://agreement.example/account_cancellation_agreement.shtml";
        webView.loadUrl(introUrl);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view when the screen ends, if it was set.
        if(webView != null) {
            webView.destroy();
        }
    }
}
