package com.tencent.gamehelper.ui.account.deactive.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The box where the user types the SMS code: digits only, at most CODE_LENGTH of them, inside a
 * border whose colour tells whether the last code was right. Once the code is complete the
 * listener gets it.
 */
public class PasswordInputView extends AppCompatEditText {
    private static final int CODE_LENGTH = 6;

    public interface OnCompleteListener {
        void onComplete(String code);
    }

    private final GradientDrawable border = new GradientDrawable();
    private OnCompleteListener onCompleteListener;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        border.setColor(Color.TRANSPARENT);
        setBorderColor(Color.GRAY);
        setBackground(border);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && onCompleteListener != null) {
                    onCompleteListener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    public void setBorderColor(int color) {
        border.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), color);
        invalidate();
    }
}
