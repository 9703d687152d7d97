package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout whose spinner can follow the current theme: once skinning is enabled, the
 * spinner takes the theme's accent colour.
 */
public class SkinSwipeRefreshLayout extends SwipeRefreshLayout {
    public SkinSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SkinSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Enabling colours the spinner from the theme's colorAccent; a theme without one leaves the
     * colours as they are. Disabling keeps the colours already set.
     */
    public void setSkinEnabled(boolean enabled) {
        if (!enabled) {
            return;
        }
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            setColorSchemeColors(value.data);
        }
    }
}
