/*
 * Progress dialog with a loading-tips text, plus static show helpers that build, configure and
 * display it in one call. Only the message constructor sets the layout and finds the text view, so
 * on a dialog built with the theme constructor setProgressTips changes nothing.
 */
package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import bili.DialogStyles;
import bili.LayoutIds4;
import bili.IdRes3;

/**
 * 带加载提示文字的进度对话框
 */
public class TGTProgressDialog extends Dialog {
    private TextView mTvLoadingTips;

    /**
     * Sets no content view, so mTvLoadingTips stays null.
     */
    public TGTProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public TGTProgressDialog(Context context, String message) {
        super(context, DialogStyles.progress_dialog);
        setContentView(LayoutIds4.dialog_progress);
        mTvLoadingTips = (TextView) findViewById(IdRes3.loading_tips_text);
        // A null message keeps whatever text the layout defines.
        if (message != null) {
            mTvLoadingTips.setText(message);
        }
    }

    public static TGTProgressDialog show(Context context, String message) {
        TGTProgressDialog progressDialog = new TGTProgressDialog(context, message);
        // The back key cancels this dialog but a touch outside it does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    public static TGTProgressDialog show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        TGTProgressDialog progressDialog = new TGTProgressDialog(context, message);
        // Outside touches never cancel; cancelable governs the back key, and cancelListener runs
        // when a cancel happens.
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
        return progressDialog;
    }

    public void setProgressTips(String message) {
        if (mTvLoadingTips != null) {
            mTvLoadingTips.setText(message);
        }
    }
}
