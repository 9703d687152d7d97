package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box that themed layouts name; skinning itself is done by its subclass's skin helper.
 */
public class SkinCheckBox extends AppCompatCheckBox {
    public SkinCheckBox(Context context) {
        super(context);
    }

    public SkinCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
