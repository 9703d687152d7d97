/*
 * A root layout that infers the soft keyboard's state from its own size changes and reports it to
 * the first PanelLayout descendant. onMeasure turns a change in measured height into
 * onKeyboardShow or onKeyboardHide. onLayout compares the bottom edge with the largest one seen to
 * set the panel's keyboard-showing flag. onGlobalLayout refreshes the panel height when
 * KeyboardUtil classifies a height change as a keyboard change. An optional OnTouchInterceptor can
 * consume touch events before normal dispatch.
 */
package com.tencent.gamehelper.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import bili.KeyboardUtil;

public class CustomRootLayout extends LinearLayout
        implements ViewTreeObserver.OnGlobalLayoutListener  {

    /**
     * Fallback height used when the system status_bar_height dimension cannot be found.
     */
    private int statusBarHeight = 50;
    private boolean statusBarHeightKnown = false; // 默认状态栏高度未知
    /**
     * −1 means no height has been measured yet. Later it holds the last height that counted as a
     * change.
     */
    private int lastMeasuredHeight = -1;
    private PanelLayout panelLayout;
    private boolean panelOpen = false;
    /**
     * The largest bottom edge seen in onLayout. 0 means no layout has happened yet.
     */
    private int maxLayoutHeight = 0;
    private int lastGlobalHeight = 0;
    private long lastLayoutTime;

    public CustomRootLayout(Context context) {
        super(context);
        initStatusBarHeight();
    }


    /**
     * Depth-first search that caches the first PanelLayout found. A null result is not cached, so
     * the tree is searched again on the next call.
     */
    private PanelLayout findPanelLayout(View view){
        if (panelLayout != null){
            return panelLayout;
        } else if (view instanceof PanelLayout) {
            panelLayout = (PanelLayout)view;
            return panelLayout;
        } else if (view instanceof  ViewGroup){
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
                PanelLayout panel = findPanelLayout(((ViewGroup) view).getChildAt(i));
                if (panel != null){
                    panelLayout = panel;
                    return panelLayout;
                }
            }
        }
        return null;
    }

    /**
     * Registers the global layout listener from every constructor. onAttachedToWindow removes it
     * before adding it again, which keeps a single registration.
     */
    private void initStatusBarHeight() {
        final ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(this);

        if (!statusBarHeightKnown) {
            // Looks up the platform's status_bar_height dimension by name. A missing resource
            // returns 0 and keeps the default of 50.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                statusBarHeightKnown = true;
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.removeGlobalOnLayoutListener(this);
        viewTreeObserver.addOnGlobalLayoutListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Records the state and passes it to the panel as its keyboard-showing flag. Without a panel,
     * only the field changes.
     */
    protected void setPanelOpen(boolean open) {
        panelOpen = open;
        PanelLayout panel = findPanelLayout(this);
        if (panel != null){
            panel.setKeyboardShowing(open);
        }
    }

    public interface OnTouchInterceptor{
        public boolean onTouchEvent(MotionEvent ev);
    }

    private OnTouchInterceptor touchInterceptor;
    public void setOnTouchInterceptor(OnTouchInterceptor touchInterceptor){
        this.touchInterceptor = touchInterceptor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the interceptor returns true, the event stops here and no child receives it.
        if (touchInterceptor != null ? touchInterceptor.onTouchEvent(ev) : false){
            return  true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onGlobalLayout() {
        int height = this.getHeight();
        // The first call only records the height. After that, an unchanged height returns early.
        if (lastGlobalHeight == 0){
            lastGlobalHeight = height;
        } else {
            if (lastGlobalHeight == height){
                return;
            }
            int distance = Math.abs(lastGlobalHeight - height);
            lastGlobalHeight = height;
            // Example: height drops from 1800 to 1100, a distance of 700. If KeyboardUtil counts
            // that as a keyboard change and the panel is not already at the stored keyboard
            // height, the panel refreshes its height.
            if (KeyboardUtil.isKeyboardHeightChange(distance)){
                PanelLayout panelLayout = findPanelLayout(this);
                if (panelLayout != null) {
                    if (panelLayout.getHeight() != KeyboardUtil.getKeyboardHeight()) {
                        panelLayout.refreshHeight();
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The bottom edge below its maximum means the keyboard is shrinking the layout, so the
        // panel is open. Back at the maximum means closed. Example: first layout b=1800 only
        // records the maximum, b=1100 opens, and b=1800 closes again.
        if (b >= maxLayoutHeight && maxLayoutHeight != 0) {
            setPanelOpen(false);
            lastLayoutTime = SystemClock.elapsedRealtime();
        } else if (maxLayoutHeight != 0){
            setPanelOpen(true);
        }
        if (maxLayoutHeight < b){
            maxLayoutHeight = b;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height from the measure spec is compared. The spec mode is ignored.
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (height >= 0) {

            if (lastMeasuredHeight >= 0) {
                int distance = lastMeasuredHeight - height;
                // A positive distance means the view shrank, so the keyboard is shown. Growth
                // hides the panel only while it is open. Growth of exactly the status bar height
                // is ignored and leaves lastMeasuredHeight unchanged. Example: 1800 to 1100 gives
                // 700, so onKeyboardShow.
                if (distance != 0 && distance != -statusBarHeight) {
                    lastMeasuredHeight = height;
                    PanelLayout panel = findPanelLayout(this);
                    if (panel != null) {
                        if (distance > 0) {
                            // 键盘弹了出来
                            panel.onKeyboardShow(true);
                        } else if (panelOpen){
                            panel.onKeyboardHide(true);
                        }
                    }
                }
            } else {
                // 这是第一次获取高度
                lastMeasuredHeight = height;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public CustomRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStatusBarHeight();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomRootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStatusBarHeight();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomRootLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initStatusBarHeight();
    }
}
