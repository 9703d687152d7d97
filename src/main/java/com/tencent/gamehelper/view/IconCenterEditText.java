/*
 * An EditText that, while unfocused and empty, shifts its drawing so the left icon and hint sit
 * centred, and that hides the keyboard and calls an OnEnterListener on the enter key. The view is
 * its own focus and key listener, and those callbacks feed the flag onDraw reads.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 带有icon的居中输入框
 */
public class IconCenterEditText extends EditText implements View.OnFocusChangeListener, View.OnKeyListener
{
	private static final String TAG = IconCenterEditText.class.getSimpleName()	;

	/**
	 * Changes only while the text is empty and enter was not the last key, so typed text keeps the
	 * normal left-aligned drawing after focus leaves.
	 */
	private boolean focused = false;

	private boolean enterPressed = false;

	private IconCenterEditText.OnEnterListener enterListener;

	public IconCenterEditText(Context context)
	{
		this(context, null);
		setupListeners();
	}

	public IconCenterEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
		setupListeners();
	}

	public IconCenterEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setupListeners();
	}

	private void setupListeners()
	{
		setOnFocusChangeListener(this);
		setOnKeyListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (focused)
		{
			super.onDraw(canvas);
		}
		else
		{
			Drawable[] icons = getCompoundDrawables();
			if (null != icons)
			{
				Drawable icon = icons[0];
				if (null != icon)
				{
					int iconWidth = icon.getIntrinsicWidth();
					String hint = getHint() == null ? "" : getHint().toString();
					Paint paint = getPaint();
					float hintWidth = paint.measureText(hint);
					int iconPadding = getCompoundDrawablePadding();
					float offsetWidth = hintWidth + iconWidth + iconPadding;
					// Half the spare width shifts the canvas: a 600 px view with a 200 px hint, 40
					// px icon, 10 px icon padding and 30 px side padding gives (600 - 250 - 30) /
					// 2 = 160 px.
					float width = getWidth() - offsetWidth - (getPaddingLeft()+ getPaddingRight());
					float offset = width / 2;
					canvas.translate(offset, 0);
				}
			}
			super.onDraw(canvas);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (!enterPressed && TextUtils.isEmpty(getText().toString()))
		{
			focused = hasFocus;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Set on every key event, so any other key clears it; the listener runs for each enter
		// event whatever its action, and returning false leaves default key handling in place.
		enterPressed = keyCode == KeyEvent.KEYCODE_ENTER;
		if (enterPressed && this.enterListener != null)
		{
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow( v.getApplicationWindowToken() , 0);
			}
			this.enterListener.onEnter(v);
		}
		return false;
	}

	public interface OnEnterListener
	{
		void onEnter(View v);
	}
}
