package com.tencent.gamehelper.captcha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bili.CaptchaManager;

/**
 * Shows the captcha page the server sent and waits for the user to solve it. The page ends by
 * going to an address that carries the solution as its "ticket" and "randstr" parameters; the
 * stopped requests then go on (CaptchaManager.onVerified). Leaving the page cancels them.
 */
public class VerifyPopupActivity extends Activity {
    private static final String EXTRA_URL = "VERIFY_URL";
    private static final String EXTRA_TYPE = "VERIFY_TYPE";

    private boolean verified;

    public static void show(Context context, String url, int type) {
        Intent intent = new Intent(context, VerifyPopupActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                return onPageAddress(target);
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    /** True when the address carried the solution (the popup then closes). */
    boolean onPageAddress(String target) {
        Uri uri = Uri.parse(target);
        String ticket = uri.getQueryParameter("ticket");
        String randstr = uri.getQueryParameter("randstr");
        if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(randstr)) {
            return false;
        }
        verified = true;
        CaptchaManager.getInstance().onVerified(ticket, randstr);
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (!verified) {
            CaptchaManager.getInstance().onCancelled();
        }
        super.onDestroy();
    }
}
