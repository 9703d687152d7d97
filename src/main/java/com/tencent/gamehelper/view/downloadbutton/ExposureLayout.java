package com.tencent.gamehelper.view.downloadbutton;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import bili.ExposureListener;

/**
 * A container that watches whether it is on screen: it counts as shown while it is attached,
 * visible and at least the show ratio of its area lies inside the window. Each change calls the
 * listener's onShow or onHide; a change to shown also calls onExposure, once until
 * resetExposure in the default mode, on every showing in mode 1 (pages and list rows that come
 * back into view).
 */
public class ExposureLayout extends FrameLayout {
    private final Rect visibleRect = new Rect();
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            checkExposure();
            return true;
        }
    };
    private ExposureListener exposureListener;
    private float showRatio;
    private int exposureMode;
    private boolean shown;
    private boolean exposed;

    public ExposureLayout(Context context) {
        super(context);
    }

    public ExposureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExposureLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setExposureListener(ExposureListener exposureListener) {
        this.exposureListener = exposureListener;
        shown = false;
        checkExposure();
    }

    /**
     * The part of the area (0 to 1) that must be on screen; 0 means any part.
     */
    public void setShowRatio(float showRatio) {
        this.showRatio = showRatio;
    }

    public void setExposureMode(int exposureMode) {
        this.exposureMode = exposureMode;
    }

    /**
     * Lets the next showing report an exposure again.
     */
    public void resetExposure() {
        exposed = false;
        shown = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
        updateShown(false);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        checkExposure();
    }

    private void checkExposure() {
        float area = (float) getWidth() * getHeight();
        boolean visible = isAttachedToWindow() && isShown() && area > 0 && getGlobalVisibleRect(visibleRect);
        if (visible) {
            float visibleArea = (float) visibleRect.width() * visibleRect.height();
            visible = visibleArea > 0 && visibleArea >= area * showRatio;
        }
        updateShown(visible);
    }

    private void updateShown(boolean visible) {
        if (visible == shown) {
            return;
        }
        shown = visible;
        if (exposureListener == null) {
            return;
        }
        if (!visible) {
            exposureListener.onHide();
            return;
        }
        exposureListener.onShow();
        if (!exposed || exposureMode == 1) {
            exposed = true;
            exposureListener.onExposure();
        }
    }
}
