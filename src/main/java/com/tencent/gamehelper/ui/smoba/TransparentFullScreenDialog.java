/*
 * Shows a dialog over the given activity with a fixed transparent full-screen style and a fixed
 * layout, and adds no behavior of its own.
 */
package com.tencent.gamehelper.ui.smoba;

import android.app.Activity;
import android.app.Dialog;

import bili.LayoutIds;
import bili.StyleIds2;

public class TransparentFullScreenDialog extends Dialog {
    public TransparentFullScreenDialog(Activity activity) {
        super(activity, StyleIds2.TransparentFullScreenDialogStyle);
        setContentView(LayoutIds.dialog_transparent_full_screen);
    }
}
