package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid view that themed layouts name; skinning itself is done by its subclass's skin helper.
 */
public class SkinGridView extends GridView {
    public SkinGridView(Context context) {
        super(context);
    }

    public SkinGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
