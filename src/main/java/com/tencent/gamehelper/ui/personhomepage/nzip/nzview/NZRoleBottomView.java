/*
 * Vertical LinearLayout whose shorter constructors chain to the three-argument one, so every
 * creation path sets vertical orientation.
 */
package com.tencent.gamehelper.ui.personhomepage.nzip.nzview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NZRoleBottomView extends LinearLayout {
    public NZRoleBottomView(Context context) {
        this(context, null);
    }

    public NZRoleBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NZRoleBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
    }
}
