package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that themed layouts name; skinning itself is done by its subclass's skin helper.
 */
public class SkinButton extends AppCompatButton {
    public SkinButton(Context context) {
        super(context);
    }

    public SkinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
