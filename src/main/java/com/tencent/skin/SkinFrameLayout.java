package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame layout that themed layouts name; skinning itself is done by its subclass's skin helper.
 */
public class SkinFrameLayout extends FrameLayout {
    public SkinFrameLayout(Context context) {
        super(context);
    }

    public SkinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
