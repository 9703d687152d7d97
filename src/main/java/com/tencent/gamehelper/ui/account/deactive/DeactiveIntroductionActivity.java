/*
 * First screen of the deactivation flow. It loads the conditions notice page in a web view and
 * enables the next button only after the page has finished loading. Next opens the agreement
 * screen with request 900, and a result of 10000 for that request closes this screen as well.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import bili.CancelButtonHelper;
import bili.LayoutIds;
import bili.StringIds;
import bili.ViewIds;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class DeactiveIntroductionActivity extends DeactiveBaseActivity {

    WebView webView;
    View nextButton;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.deactiveIntroduction);
        setTitle("注销条件提示");
        nextButton = findViewById(ViewIds.submitButton);
        // The button stays disabled until onPageFinished, so the user can only move on after the
        // notice has loaded.
        nextButton.setEnabled(false);
        webView = findViewById(ViewIds.webView);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        String introUrl = getResources().getString(StringIds.introUrl);
        // The three named bridge interfaces are removed from the web view before loadUrl runs.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                nextButton.setEnabled(true);
            }
        });
        webView.loadUrl(introUrl);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeactiveIntroductionActivity.this, DeactiveAgreementActivity.class);
                // The agreement screen, and every screen after it, starts the next one with 900,
                // so the final 10000 travels back to this point.
                startActivityForResult(intent, 900);
            }
        });
        CancelButtonHelper.setupCancelButton(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        // super (DeactiveBaseActivity) also sets result 10000 on this pair before finishing, so
        // the screen that opened this one receives the same signal.
        if(requestCode == 900 && resultCode == 10000) {
            finish();
        }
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
