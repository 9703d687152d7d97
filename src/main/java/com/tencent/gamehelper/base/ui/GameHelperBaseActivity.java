package com.tencent.gamehelper.base.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.tencent.bible.app.LifecycleActivity;

import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;

/**
 * Root of the app's activities: builds the content through {@link #initContent} once the activity
 * is created, and owns the one progress dialog that a screen shows while it waits.
 */
public class GameHelperBaseActivity extends LifecycleActivity {
    /** The divider of the title bar, when the subclass's title layout has one. */
    protected View mNavSplitView;

    private TGTProgressDialog progressDialog;
    private DialogInterface.OnDismissListener progressDismissListener;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(savedInstanceState);
    }

    /** Where subclasses set up their content; called from onCreate. Nothing to set up here. */
    protected void initContent(Bundle savedInstanceState) {
    }

    public void showProgress() {
        showProgress(null);
    }

    public void hideInternalActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Shows the progress dialog with the message (null keeps the default text). While one is
     * already showing only its message changes. A finishing activity shows nothing.
     */
    public void showProgress(String message) {
        if (isFinishing() || destroyed) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            if (message != null) {
                progressDialog.setProgressTips(message);
            }
            return;
        }
        progressDialog = TGTProgressDialog.show(this, message);
        progressDialog.setOnDismissListener(progressDismissListener);
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isShowingProgress() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void setProgressTips(String message) {
        if (progressDialog != null) {
            progressDialog.setProgressTips(message);
        }
    }

    /** Shows the message as a short toast over this screen. */
    public void showToast(String message) {
        TGTToast.showToast(this, message, 0);
    }

    /** Shows the message as a short toast in the middle of this screen. */
    public void showToastCenter(String message) {
        TGTToast.showToastCenter(this, message, 0);
    }

    /** Told whenever the progress dialog closes, also for one already showing. */
    public void setOnProgressDismissListener(DialogInterface.OnDismissListener listener) {
        progressDismissListener = listener;
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(listener);
        }
    }

    /** True from onDestroy on. */
    public boolean isDestroyed_() {
        return destroyed;
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        destroyed = true;
        super.onDestroy();
    }
}
