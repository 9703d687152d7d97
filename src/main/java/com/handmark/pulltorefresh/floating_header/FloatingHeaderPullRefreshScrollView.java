/*
 * Pull-to-refresh scroll view whose inner ScrollView reports scrolling to a PullToRefreshHeader
 * and to an optional ScrollPositionListener. i creates InternalScrollViewSDK9. Its onScrollChanged
 * and scrollTo both call notifyHelperScroll and pass on the vertical offset. Its overScrollBy
 * hands the deltas and the scroll range to a_2.c after the normal over-scroll handling. Save,
 * restore and the N to Q callbacks go to the helper once the superclass has handled them.
 */
package com.handmark.pulltorefresh.floating_header;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import bili.PullToRefreshHeader;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.a_2;

public class FloatingHeaderPullRefreshScrollView extends PullToRefreshScrollView {

    private PullToRefreshHeader headerHelper;

    /**
     * Receives the new vertical offset after each scroll change, and also when scrollTo leaves the
     * position unchanged.
     */
    private ScrollPositionListener scrollPositionListener;

    public FloatingHeaderPullRefreshScrollView(Context context) {
        super(context);
        initHelper(null);
    }

    private void initHelper(AttributeSet attrs) {
        headerHelper = new PullToRefreshHeader(this, attrs);
    }

    /**
     * headerHelper is set only after the superclass constructor returns, so the check covers
     * scrolls reported before then.
     */
    private void notifyHelperScroll() {
        if (headerHelper != null)
            headerHelper.onScrolled();
    }

    @Override
    protected void L(Bundle bundle) {
        super.L(bundle);
        headerHelper.onSaveState(bundle);
    }

    @Override
    protected void M(Bundle bundle) {
        super.M(bundle);
        headerHelper.onRestoreState(bundle);
    }

    @Override
    protected void N() {
        super.N();
        if (headerHelper != null)
            headerHelper.onPullStart();
    }

    @Override
    protected void O(boolean doScroll) {
        super.O(doScroll);
        if (headerHelper != null)
            headerHelper.onRefreshing();
    }

    @Override
    protected void P() {
        super.P();
        if (headerHelper != null)
            headerHelper.onReleaseToRefresh();
    }

    @Override
    protected void Q() {
        super.Q();
        if (headerHelper != null)
            headerHelper.onReset();
    }

    @Override
    protected ScrollView i(Context context, AttributeSet attrs) {
        return new InternalScrollViewSDK9(context, attrs);
    }

    public FloatingHeaderPullRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(attrs);
    }

    public FloatingHeaderPullRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
        initHelper(null);
    }

    public FloatingHeaderPullRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        initHelper(null);
    }

    @TargetApi(9)
    public class InternalScrollViewSDK9 extends ScrollView {

        public InternalScrollViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // The superclass runs first and its result is returned unchanged. a_2.c then gets the
            // outer view, both deltas and offsets, the computed scroll range and the touch flag.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            a_2.c(FloatingHeaderPullRefreshScrollView.this, deltaX,
                    scrollX, deltaY, scrollY, getScrollRange(), isTouchEvent);

            return returnValue;
        }

        /**
         * The range is how far the first child overflows the padded viewport, never below 0. For
         * example, a child of 1500 in a view of 1000 with padding of 20 top and 30 bottom gives
         * 1500 - 950 = 550; with no child the range is 0.
         */
        private int getScrollRange() {
            int scrollRange = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                scrollRange = Math.max(0, child.getHeight()
                        - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return scrollRange;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // A disabled view never intercepts, so touches stay with its children.
            return isEnabled() && super.onInterceptTouchEvent(ev);
        }

        @Override
        protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
            // Never auto-scroll to bring a child rectangle on screen
            return 0;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // super runs first, so getScrollY already equals t when the helper and the listener
            // react.
            super.onScrollChanged(l, t, oldl, oldt);
            notifyHelperScroll();
            if (scrollPositionListener != null)
                scrollPositionListener.onScrollPositionChanged(t);
        }

        @Override
        public void scrollTo(int x, int y) {
            // The old offsets are captured before super.scrollTo so the comparison below can tell
            // whether anything moved.
            int oldX = getScrollX();
            int oldY = getScrollY();
            super.scrollTo(x, y);

            //位置未变时不会回调onScrollChanged，此处补发通知
            boolean isScrolled = oldX != getScrollX() || oldY != getScrollY();
            // When the position did change, onScrollChanged has already sent both notifications,
            // so sending them here as well would duplicate them.
            if (!isScrolled) {
                notifyHelperScroll();
                if (scrollPositionListener != null)
                    scrollPositionListener.onScrollPositionChanged(getScrollY());
            }
        }
    }

    /**
     * Callback for the inner ScrollView's vertical scroll offset in pixels.
     */
    public interface ScrollPositionListener {
        void onScrollPositionChanged(int scrollY);
    }
}
