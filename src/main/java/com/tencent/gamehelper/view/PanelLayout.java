package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bili.KeyboardUtil;

/**
 * The bottom panel (emoji, options) that takes the soft keyboard's place. Its CustomRootLayout
 * tells it when the keyboard comes and goes: while the keyboard is up the panel stays out of the
 * way, and it is kept as tall as the keyboard so switching between the two does not move the
 * content above.
 */
public class PanelLayout extends FrameLayout {
    private boolean keyboardShowing;

    public PanelLayout(Context context) {
        super(context);
    }

    public PanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardShowing(boolean showing) {
        keyboardShowing = showing;
    }

    /** The keyboard came up (found from a layout change when byLayout): the panel gives way. */
    public void onKeyboardShow(boolean byLayout) {
        keyboardShowing = true;
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /** The keyboard went down; the panel stays as it is until its owner shows it. */
    public void onKeyboardHide(boolean byLayout) {
        keyboardShowing = false;
    }

    /** While the keyboard is up the panel takes no height, so the content is not pushed twice. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboardShowing) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Takes the keyboard's last known height; nothing changes while that is unknown. */
    public void refreshHeight() {
        int height = KeyboardUtil.getKeyboardHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (height > 0 && params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
