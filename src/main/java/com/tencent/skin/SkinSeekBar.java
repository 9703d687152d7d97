package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that themed layouts name; skinning itself is done by its subclass's skin helper.
 */
public class SkinSeekBar extends AppCompatSeekBar {
    public SkinSeekBar(Context context) {
        super(context);
    }

    public SkinSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
