package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view that themed layouts name; skinning itself is done by its subclass's skin helper.
 */
public class SkinView extends View {
    public SkinView(Context context) {
        super(context);
    }

    public SkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
