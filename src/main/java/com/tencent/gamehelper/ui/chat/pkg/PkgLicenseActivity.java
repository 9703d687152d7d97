/*
 * An activity that shows the packet service agreement in a web view and, once the user ticks the
 * box and agrees, starts the single or group sending screen and records that the agreement has
 * been read. onCreate binds views, shows a loading dialog and configures the web view before
 * loading the page URL from the intent, so the page callbacks find the dialog already created.
 * onDestroy tears the web view down and ignores any error.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import bili.MmkvPrefs;
import bili.ChatEventReporter;
import bili.IdRes4;
import bili.ResourceIds4;
import bili.UiStringIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class PkgLicenseActivity extends BaseActivity implements View.OnClickListener {

    @BindView(IdRes4.webView) WebView mWebView; // 协议展示
    @BindView(IdRes4.btnAgree) Button mBtnAgree; // 同意按钮
    @BindView(IdRes4.cbAgree) CheckBox mCbAgree; // 同意协议 checkbox

    private LoadingDialog loadingDialog;

    private void loadAgreementPage() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("open_url");
        mWebView.loadUrl(url);
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role == null) return;
        // The page loads even without a current role; only the report is skipped.
        ChatEventReporter.reportRoleEvent21803(role.f_gameId, role.f_roleId);
    }

    private void initViews() {
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTips(getString(UiStringIds.loadingTips));
        // Dismissed in onPageFinished, or in onDestroy.
        loadingDialog.show();
        mBtnAgree.setOnClickListener(this);
        // The agree button's enabled state follows the checkbox on every change; its starting
        // state comes from the layout.
        mCbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mBtnAgree.setEnabled(isChecked);
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // The agreement page is fetched fresh on each load instead of from cache, and scripts are
        // allowed to run.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The activity title follows the title reported by the page.
                PkgLicenseActivity.this.setTitle(s);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                loadingDialog.dismiss();
            }

            @Override public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }
        });
    }

    // 根据 intent 参数，判断是走单发还是多发逻辑
    private void navigateNext() {
        Intent intent = getIntent();
        // Missing extras read as -1; receiver, sender and chat type are required, while a missing
        // game id is passed on as -1, which the group screen treats as the current game.
        long receiverRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1);
        long senderRoleId = intent.getLongExtra("PKG_SEND_ROLE_ID", -1);
        int messageType = intent.getIntExtra("key_chat_type", -1);
        int gameId = intent.getIntExtra("PKG_SEND_GAME_ID", -1);

        // On bad parameters the method returns before the flag is written, so the activity stays
        // open on the agreement.
        if (receiverRoleId == -1 || senderRoleId == -1 || messageType == -1) {
            showToast("参数错误");
            return;
        }

        Intent nextIntent = new Intent();
        nextIntent.putExtra("PKG_RECEIVE_ROLE_ID", receiverRoleId);
        nextIntent.putExtra("PKG_SEND_ROLE_ID", senderRoleId);
        nextIntent.putExtra("PKG_ENTER_FROM_LICENSE", true);
        // Type 0 starts the single screen and type 1 the group screen with the member string; any
        // other type starts nothing, but the flag is still written and the activity closes.
        if (messageType == 0) {
            nextIntent.setClass(this, PkgSingleActivity.class);
            nextIntent.putExtra("PKG_SEND_GAME_ID", gameId);
            startActivity(nextIntent);
        } else if (messageType == 1) {
            String members = intent.getStringExtra("PKG_GROUP_MEMBER");
            nextIntent.setClass(this, PkgGroupActivity.class);
            nextIntent.putExtra("PKG_GROUP_MEMBER", members);
            nextIntent.putExtra("PKG_SEND_GAME_ID", gameId);
            startActivity(nextIntent);
        }
        // 标记协议已读
        MmkvPrefs.getDefault().putBooleanCommit(
                "PKG_LICENSE_ALREADY_READ", true);
        finish();
    }

    @Override public void onClick(View v) {
        if (v.getId() == IdRes4.btnAgree) {
            // The event report runs after navigateNext even when it returned early on bad
            // parameters.
            navigateNext();
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role == null) return;
            ChatEventReporter.reportRoleEvent21804(role.f_gameId, role.f_roleId);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.activityPkgLicense);
        initViews();
        loadAgreementPage();
    }

    @Override protected void onDestroy() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (mWebView != null) {
                mWebView.stopLoading();
                // The web view is detached from its parent and its children removed before
                // destroy; any failure during teardown is ignored so super.onDestroy still runs.
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                if (parent != null) {
                    parent.removeView(mWebView);
                }
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Throwable ignore) {
        }
        super.onDestroy();
    }
}
