/*
 * Text field that shows a clear icon at its right edge while it is focused and non-empty, and
 * empties itself when a touch ends over that icon. The text, focus and touch listeners installed
 * in init all go through updateClearIcon to keep the icon in step. setText is overridden so the
 * cursor stays at the end. Unless keepHint is set, the hint is moved into the view tag while the
 * field is focused and restored when focus leaves.
 */
package com.tencent.gamehelper.view.cf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import bili.DrawableIds3;
import bili.StyleableAttrs;

public class ClearEditText extends EditText {

    /**
     * Its bounds are set once in init to its intrinsic size, which setCompoundDrawables needs in
     * order to draw it.
     */
    Drawable clearDrawable;
    /* 是否保留原来的提示语 */
    private boolean keepHint = false;
    /**
     * Default icon resource; the two-argument constructor may override it from the clearIcon
     * attribute before init loads it.
     */
    private int drawableRes = DrawableIds3.clearIcon;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    private void updateClearIcon() {
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        if (!getText().toString().equals("") && isFocused()) {
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearDrawable, getCompoundDrawables()[3]);
		} else {
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }
    }

    private void init() {
        clearDrawable = getResources().getDrawable(drawableRes);
		moveCursorToEnd();
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearIcon();
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getCompoundDrawables()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The hit zone is everything right of the icon's left edge, measured in
                        // from the right padding. Example: width 400, right padding 20 and a 48px
                        // icon make any x above 332 clear the text.
                        boolean touchable = event.getX() > getWidth()
                                - getPaddingRight() - clearDrawable.getIntrinsicWidth();
                        if (touchable) {
                            ClearEditText.this.setText("");
                            updateClearIcon();
                        }
                    }
                }
                // Returning false lets EditText still handle the touch, so focus and cursor
                // placement keep working.
                return false;
            }
        });
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Fires on every edit, including the setText("") from a clear touch.
                updateClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearIcon();
                // The view tag holds the hint between focus and blur, and it is the only copy
                // while the field is focused.
                if (!keepHint) {
                    if (hasFocus) {
                        if (getHint() != null) {
                            String hint = getHint().toString();
                            setTag(hint);
                            setHint("");
                        }
                    } else if (getTag() != null) {
                        String hint = getTag().toString();
                        setHint(hint);
                    }
                }
            }
        });
    }

	private void moveCursorToEnd()
	{
		ClearEditText.this.setSelection(ClearEditText.this.getText().length());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		moveCursorToEnd();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        drawableRes = DrawableIds3.clearIcon;
        // keepHint defaults to false, so the hint hides on focus unless XML asks otherwise.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ClearEditText);
        keepHint = typedArray.getBoolean(StyleableAttrs.ClearEditText_keepHint, false);
        drawableRes = typedArray.getResourceId(StyleableAttrs.ClearEditText_clearIcon, this.drawableRes);
        init();
        typedArray.recycle();

    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        drawableRes = DrawableIds3.clearIcon;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ClearEditText);
        keepHint = typedArray.getBoolean(StyleableAttrs.ClearEditText_keepHint, false);
        init();
        typedArray.recycle();
    }
}
