/*
 * Shows the logged-in account's avatar and name, and lets the user mark the account for unbinding.
 * Whether unbinding is in progress is kept as a boolean in SplashAdCache under
 * "unbinding_login_account_label". initData() reads that flag to pick the status colour and button
 * text, and the click listener sets it. onCreate() runs initViews() before initData(), because
 * initData() writes into the views that initViews() looks up. Once the flag is set, a further
 * click opens a dialog with a count label and close and confirm buttons.
 */
package com.tencent.gamehelper.ui.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bili.AccountHelper;
import bili.ColorRes4;
import bili.IdRes;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.SplashAdCache;
import bili.StringRes;

import com.tencent.gamehelper.BaseActivity;

public class UnBindAccountActivity extends BaseActivity {

    private ImageView avatarView;
    private TextView accountText;
    private Button unbindButton;
    private TextView statusText;

    /**
     * Mirrors the stored flag for this screen and decides what a button click does.
     */
    private boolean unbinding = false;

    private AlertDialog dialog;
    private TextView countText;

    /**
     * The value written into the dialog's count label each time the dialog is built.
     */
    private int countdown;

    private void initData() {
        setTitle("登录账号");

        ImageViewLoader.loadInto(AccountHelper.getAvatar(), avatarView);
        // The account name arrives as the "login_account" intent extra and fills the format
        // string; a missing extra passes null into the format.
        String loginAccount = getIntent().getStringExtra("login_account");
        accountText.setText(getString(StringRes.loginAccountFormat, loginAccount));

        unbinding = SplashAdCache.getInstance().isSet("unbinding_login_account_label");
        // Both branches set the colour and button label to match the stored flag, but only the
        // branch that is not unbinding sets the status text.
        if (unbinding) {
            statusText.setTextColor(getResources().getColor(ColorRes4.unbindingStatusColor));
            unbindButton.setText("取消解绑");
        } else {
            statusText.setTextColor(getResources().getColor(ColorRes4.normalStatusColor));
            statusText.setText(StringRes.unbindStatusTip);
            unbindButton.setText("账号解绑");
        }

    }

    private void initViews() {
        avatarView = (ImageView) findViewById(IdRes.accountAvatar);
        accountText = (TextView) findViewById(IdRes.accountName);
        statusText = (TextView) findViewById(IdRes.unbindStatus);

        unbindButton = (Button) findViewById(IdRes.unbindButton);
        unbindButton.setOnClickListener(clickListener);
    }

    /**
     * While unbinding, a click opens the confirmation dialog; otherwise it writes the flag as true
     * and switches the screen into the unbinding state.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (unbinding) {
                showUnbindDialog();
            } else {
                SplashAdCache.getInstance().putBoolean("unbinding_login_account_label", true);
                unbinding = true;
                statusText.setTextColor(getResources().getColor(ColorRes4.unbindingStatusColor));
                unbindButton.setText("取消解绑");
            }
        }
    };

    private void showUnbindDialog() {
        // Each call inflates a fresh view and replaces both the dialog and countText fields. The
        // close button reads the dialog field when clicked, so it dismisses the most recently
        // built dialog.
        View dialogView = LayoutInflater.from(this).inflate(LayoutRes.dialogUnbindAccount, null);

        countText = (TextView) dialogView.findViewById(IdRes.unbindCount);
        countText.setText("" + countdown);
        dialogView.findViewById(IdRes.unbindDialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogView.findViewById(IdRes.unbindDialogConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        // A touch outside the dialog does not dismiss it; the close button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityUnbindAccount);

        initViews();

        initData();
    }
}
