/*
 * A Dialog whose window size, position, gravity, dim and touch and focus flags are stored by
 * setters and written to the window only in onCreate. They must therefore be set before the dialog
 * is first shown. The title, message and two buttons are found by the platform ids title, message,
 * button1 and button2 in the view given to setContentView, so that view must be set first and
 * contain them. Each button dismisses the dialog before calling its listener.
 */
package com.tencent.wegame.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import bili.DialogStyles;

public class CommonDialog extends Dialog {

	private View contentView;

	private int mWindowX;
	private int mWindowY;
	private float mWindowDimAmount = 0.5f;
	private int mWindowGravity = Gravity.CENTER;
	private boolean mWindowTouchable = true;
	private boolean mWindowFocusable = true;
	private boolean mWindowTouchableOutside = false;
	private int mWindowWidth = WindowManager.LayoutParams.WRAP_CONTENT;
	private int mWindowHeight = WindowManager.LayoutParams.WRAP_CONTENT;

	public CommonDialog(Context context) {
		this(context, DialogStyles.DEFAULT);
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private int setBit(int value, int bit, boolean on) {
		// Sets or clears one flag bit: value 0x20 with bit 0x8 gives 0x28 when on, and 0x28 gives
		// back 0x20 when off.
		return on ? value | bit : value & ~bit;
	}

	private void setupWindowAttributes() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = mWindowGravity;

		lp.x = mWindowX;
		lp.y = mWindowY;

		lp.width = mWindowWidth;
		lp.height = mWindowHeight;
		lp.dimAmount = mWindowDimAmount;

		// Each flag is inverted from its field: focusable false sets FLAG_NOT_FOCUSABLE and
		// touchable false sets FLAG_NOT_TOUCHABLE. Touchable-outside true sets
		// FLAG_NOT_TOUCH_MODAL, so touches outside the window reach the windows behind it.
		lp.flags = setBit(lp.flags,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, !mWindowFocusable);
		lp.flags = setBit(lp.flags,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, !mWindowTouchable);
		lp.flags = setBit(lp.flags,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				mWindowTouchableOutside);

		getWindow().setAttributes(lp);
	}

	/**
	 * Return the customized view, null if not set any.
	 */
	public View getContentView() {
		return contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs once, on the first show or create, so setter calls after that never reach
		// the window.
		setupWindowAttributes();
	}

	/**
	 * Do not pass a layout id, use a customized view instead.
	 */
	@Override
	public void setContentView(View view) {
		// Stored so getContentView returns the exact view passed in; the layout-id overload is not
		// overridden and leaves this field unchanged.
		contentView = view;
		super.setContentView(view);
	}

	/**
	 * Set the background dim acount, default value 0.5
	 */
	public void setDimAcount(float dimAmount) {
		this.mWindowDimAmount = dimAmount;
	}

	public void setFocusable(boolean focusable) {
		this.mWindowFocusable = focusable;
	}

	public void setGravity(int gravity) {
		this.mWindowGravity = gravity;
	}

	public void setHeight(int height) {
		this.mWindowHeight = height;
	}

	public CommonDialog setMessage(CharSequence msg) {
		TextView messageView = (TextView) findViewById(android.R.id.message);
		messageView.setText(msg);
		return this;
	}

	public CommonDialog setNegativeButton(CharSequence text,
			OnClickListener listener) {
		// 0xff333333 is an opaque dark grey, the default label colour for both buttons.
		return setNegativeButton(text, 0xff333333, listener);
	}

	/**
	 * The position relative to its parent frame.
	 */
	public void setPosition(int x, int y) {
		this.mWindowX = x;
		this.mWindowY = y;
	}

	public CommonDialog setPositiveButton(CharSequence text,
			OnClickListener listener) {
		return setPositiveButton(text, 0xff333333, listener);
	}

	/**
	 * Set the text of the title view
	 */
	@Override
	public void setTitle(CharSequence title) {
		TextView titleView = (TextView) findViewById(android.R.id.title);
		titleView.setText(title);
	}

	public void setTouchable(boolean touchable) {
		this.mWindowTouchable = touchable;
	}

	public void setTouchableOutside(boolean touchable) {
		this.mWindowTouchableOutside = touchable;
	}

	public void setWidth(int width) {
		this.mWindowWidth = width;
	}

	public CommonDialog setNegativeButton(CharSequence text, int color,
			final OnClickListener listener) {
		Button btn = (Button) findViewById(android.R.id.button2);
		btn.setVisibility(View.VISIBLE);
		btn.setText(text);
		btn.setTextColor(color);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, and the listener receives
				// BUTTON_NEGATIVE as its which argument.
				CommonDialog.this.dismiss();
				if (listener != null) {
					listener.onClick(CommonDialog.this,
							DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});
		return this;
	}

	public CommonDialog setPositiveButton(CharSequence text, int color,
			final OnClickListener listener) {
		Button btn = (Button) findViewById(android.R.id.button1);
		btn.setVisibility(View.VISIBLE);
		btn.setText(text);
		btn.setTextColor(color);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialog.this.dismiss();
				if (listener != null) {
					listener.onClick(CommonDialog.this,
							DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
		return this;
	}

}
