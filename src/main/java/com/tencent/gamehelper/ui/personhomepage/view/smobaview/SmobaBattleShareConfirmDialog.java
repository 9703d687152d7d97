/*
 * Shows a full-width confirm dialog at the top of the screen and reports the choice once through a
 * ConfirmListener. Each button calls doAction and then dismisses the dialog, and onDismiss calls
 * doAction(false). Because doAction clears the listener, a confirm tap reports true and the
 * dismiss that follows reports nothing.
 */
package com.tencent.gamehelper.ui.personhomepage.view.smobaview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import bili.LayoutIds;
import bili.StyleIds2;
import bili.ViewIds3;

/**
 * 分享战绩确认dialog.
 */
public class SmobaBattleShareConfirmDialog extends Dialog
        implements DialogInterface.OnDismissListener {
    public interface ConfirmListener {
        void onResult(boolean isConfirm);
    }

    private ConfirmListener onConfirmListener = null;

    public SmobaBattleShareConfirmDialog(Activity context) {
        super(context, StyleIds2.shareConfirmDialog);
        setContentView(LayoutIds.smobaBattleShareConfirmDialog);
        initViews();
        // If adding the window flags fails, the exception is ignored and the dialog shows without
        // them.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
        }
    }

    /**
     * Clearing the listener means each setOnConfirmListener yields at most one result. Later calls
     * do nothing until a listener is set again.
     */
    private void doAction(boolean isConfirm) {
        if (null != onConfirmListener) {
            onConfirmListener.onResult(isConfirm);
        }
        onConfirmListener = null;
    }

    private void initViews() {
        findViewById(ViewIds3.shareCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAction(false);
                dismiss();
            }
        });
        findViewById(ViewIds3.shareConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAction(true);
                dismiss();
            }
        });
        setOnDismissListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.TOP);
        window.setAttributes(layoutParams);
        // Touching outside does not close the dialog. The back key still dismisses it, which
        // reports false.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        doAction(false);
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        onConfirmListener = listener;
    }
}
