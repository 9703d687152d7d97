package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress bar that themed layouts name; skinning itself is done by its subclass's skin helper.
 */
public class SkinProgressBar extends ProgressBar {
    public SkinProgressBar(Context context) {
        super(context);
    }

    public SkinProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
