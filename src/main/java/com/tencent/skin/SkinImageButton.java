package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A image button that themed layouts name; skinning itself is done by its subclass's skin helper.
 */
public class SkinImageButton extends AppCompatImageButton {
    public SkinImageButton(Context context) {
        super(context);
    }

    public SkinImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
