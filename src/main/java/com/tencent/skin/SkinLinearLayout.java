package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout that themed layouts name; skinning itself is done by its subclass's skin helper.
 */
public class SkinLinearLayout extends LinearLayout {
    public SkinLinearLayout(Context context) {
        super(context);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
