/*
 * Modal progress dialog that shows a message in its layout. The static show helpers build,
 * configure and display it in one call, and touches outside never cancel it.
 */
package com.tencent.wegame.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import bili.LayoutIds;
import bili.ThemeIds;
import bili.ViewIds;

public class WGProgressDialog extends Dialog {

	private TextView mContentView;

	/**
	 * Builds a dialog without the progress layout, so mContentView stays null on this path.
	 */
	public WGProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static WGProgressDialog show(Context context, String msg) {
		WGProgressDialog dialog = new WGProgressDialog(context, msg);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public WGProgressDialog(Context context, String msg) {
		super(context, ThemeIds.PROGRESS_DIALOG);

		setContentView(LayoutIds.PROGRESS_DIALOG);
		mContentView = (TextView) findViewById(ViewIds.PROGRESS_MESSAGE);
		// A null msg keeps whatever text the layout defines.
		if (msg != null) {
			mContentView.setText(msg);
		}
	}

	public static WGProgressDialog show(Context context, String msg,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		WGProgressDialog dialog = new WGProgressDialog(context, msg);
		// Back-key cancelling follows cancelable, and cancelListener runs when the dialog is
		// cancelled.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

}
