/*
 * Shows the right compound drawable as a clear button only while the field has focus and holds
 * text, and empties the text when a tap is released over it. Focus and text callbacks both drive
 * setClearIconVisible; clearing the text re-enters onTextChanged, which hides the icon again.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Kept here because hiding the icon removes it from the view's drawables, so it cannot be read
     * back later.
     */
    private Drawable clearDrawable;
    /**
     * Saved by onFocusChange; onTextChanged toggles the icon only while this is true.
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // 获取EditText的DrawableRight
        clearDrawable = getCompoundDrawables()[2];
        // setCompoundDrawables draws with the bounds a drawable already has, so they must be set
        // here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        // 默认隐藏清除图标
        setClearIconVisible(false);
        // 添加焦点改变监听，失去时隐藏图标
        setOnFocusChangeListener(this);
        // 添加输入内容监听，来控制显示或隐藏图标
        addTextChangedListener(this);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], 
            rightDrawable, getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // Hit when x falls between the drawable's left edge (width minus total right
                // padding) and the plain right padding; e.g. width 300, total padding 60, plain
                // padding 10 accepts 240 < x < 290.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (isInnerWidth) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


}
