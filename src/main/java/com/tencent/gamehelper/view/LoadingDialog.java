/*
 * Modal loading dialog with a tips label; tips can be given at construction, through the static
 * show helper, or later with setTips. A null tip leaves the layout's own text.
 */
package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import bili.DialogStyles;
import bili.IdRes3;
import bili.LayoutIds4;

public class LoadingDialog extends Dialog {
    private TextView mTvLoadingTips;

    public LoadingDialog(Context context) {
        super(context, DialogStyles.loading_dialog);
        setContentView(LayoutIds4.dialog_loading);
        initViews();
    }

    public LoadingDialog(Context context, String tips) {
        super(context, DialogStyles.loading_dialog);
        setContentView(LayoutIds4.dialog_loading);
        initViews();
        if(tips != null){
            mTvLoadingTips.setText(tips);
        }
    }

    private void initViews() {
        mTvLoadingTips = findViewById(IdRes3.loading_tips);
    }

    /**
     * Builds and shows the dialog in one call, returning it so the caller can dismiss it later.
     */
    public static LoadingDialog show(Context context, String tips){
        LoadingDialog dialog = new LoadingDialog(context, tips);
        dialog.show();
        return dialog;
    }

    public void setTips(String tips) {
        if(tips != null){
            mTvLoadingTips.setText(tips);
        }
    }
}
