/*
 * Shows a horizontally scrolling row of tab views inside one IcsLinearLayout and keeps it in step
 * with a ViewPager. A tab click moves the pager, and the pager's onPageSelected comes back through
 * setCurrentItem. That marks the matching tab selected, tells the TabStateListener and centres the
 * tab with a posted smooth scroll. Page events are passed on to an optional OnPageChangeListener.
 * Scrolling also tracks whether the last tab is on screen and reports each change to a
 * VisibilityListener.
 */
package com.tencent.base.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import bili.AppHelper;
import bili.UiThreadExecutor;
import bili.DensityUtil;
import bili.ThemeAttrs;

import com.tencent.gamehelper.view.pagerindicator.IcsLinearLayout;

public class ScrollablePageIndicator extends HorizontalScrollView implements PageIndicator {
    private static final CharSequence EMPTY_TEXT = "";
    /**
     * Holds the latest posted centring scroll so it can be cancelled or posted again, and is
     * cleared once it runs.
     */
    private Runnable pendingScroll;
    private IcsLinearLayout tabContainer;
    private TabStateListener tabStateListener;
    private OnItemReselectListener reselectListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager viewPager;
    /**
     * Last selected position, which onMeasure reuses to recentre the tabs after a width change.
     */
    private int currentPosition;
    private VisibilityListener visibilityListener;
    /**
     * Whether enough of the last tab was on screen at the last scroll; visibilityNotifier reads it
     * when it runs.
     */
    private boolean visible;

    /**
     * Scratch rects reused on every scroll change instead of being allocated each time.
     */
    private Rect childRect = new Rect();
    private Rect parentRect = new Rect();

    public interface VisibilityListener {
        void onVisibilityChanged(final ScrollablePageIndicator view, boolean visible);
    }

    public interface OnItemReselectListener {
        void onItemReselected(int position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            AppHelper.setViewFlag(this, false);
        }

        return super.dispatchTouchEvent(ev);
    }

    public interface TabStateListener {
        void onTabStateChanged(View tab, boolean selected);
    }

    /**
     * Each tab's tag must be its Integer position. The pager jumps without animation, and tapping
     * the tab that is already current also fires the reselect listener, for example tapping tab 2
     * while page 2 is showing.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = (Integer) view.getTag();
            viewPager.setCurrentItem(newSelected, false);
            if (oldSelected == newSelected && reselectListener != null) {
                reselectListener.onItemReselected(newSelected);
            }
        }
    };

    /**
     * Posted with a delay from onScrollChanged, it reports the value of visible at run time, not
     * at posting time.
     */
    private Runnable visibilityNotifier = new Runnable() {
        @Override
        public void run() {
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(ScrollablePageIndicator.this, visible);
            }
        }
    };

    public ScrollablePageIndicator(Context context) {
        super(context);
        init(context);
    }

    public ScrollablePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollablePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Tab 0 returns early and is never scrolled to. Any earlier pending scroll is cancelled so
     * only the latest target runs, and the scroll is posted so it reads tab positions after
     * layout. For example, a tab with left 300 and width 100 in a 400-wide strip gives 300 - (400
     * - 100) / 2 = 150, which puts the tab at 150..250 of the visible 0..400.
     */
    private void scrollToTab(final int tabIndex) {
        if (tabIndex == 0) return;

        final View tabView = tabContainer.getChildAt(tabIndex);
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }

        post(pendingScroll = new Runnable() {
            @Override public void run() {
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                pendingScroll = null;
            }
        });
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView takes a single child, so all tabs live in this container; with
        // clipping off, tabs may draw outside their bounds.
        tabContainer = new IcsLinearLayout(context, ThemeAttrs.pageIndicatorStyle);

        tabContainer.setClipChildren(false);
        tabContainer.setClipToPadding(false);

        addView(tabContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    private void refreshTabs(int selectedTab) {
        for (int i = 0, count = tabContainer.getChildCount(); i < count; i++) {
            tabContainer.getChildAt(i);
        }
    }

    public void setCurrentItem(int item) {
        updateSelection(item, true);
    }

    /**
     * Throws IllegalStateException when no ViewPager is set, and tabStateListener must be set as
     * well. Every tab is visited, so only the tab at item ends selected and the listener hears
     * about each tab, selected or not.
     */
    public void updateSelection(int item, boolean smoothScroll) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentPosition = item;
        viewPager.setCurrentItem(item);

        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            tabStateListener.onTabStateChanged(child, isSelected);
            if (isSelected) {
                scrollToTab(item);
            }
        }

        refreshTabs(item);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A scroll that onDetachedFromWindow removed is posted again when the view returns to a
        // window.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The tab container is stretched to fill the width only when the width is exact, so a
        // short tab set still spans the whole view.
        final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth && viewPager != null) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(currentPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The selection is applied to the tabs before the outer listener hears of it.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // There is nothing to track until tabs exist.
        if (tabContainer == null || tabContainer.getChildCount() == 0) {
            return;
        }

        int childCount = tabContainer.getChildCount();
        View childView = tabContainer.getChildAt(childCount-1);
        // Global rects put the last tab and this view in the same screen coordinates, and vChild
        // is false when the tab is wholly off screen.
        boolean vChild = childView.getGlobalVisibleRect(childRect, null);
        this.getGlobalVisibleRect(parentRect, null);
        // For example, if 20dp is 60px and this view's right edge is at 1080, the last tab counts
        // only when its visible left edge is at 1020 or less.
        int space = DensityUtil.dp2px(getContext(), 20);

        // The last tab counts as visible once at least 20dp of it is on screen
        boolean vp = vChild && ((childRect.left + space) <= parentRect.right);

        // Notifies only when the state flips. Repeated flips within 100 ms on UiThreadExecutor's
        // handler collapse into one call, which reads the latest value of visible.
        if (visible != vp) {
            visible = vp;
            Handler handler = UiThreadExecutor.getHandler();
            handler.removeCallbacks(visibilityNotifier);
            handler.postDelayed(visibilityNotifier, 100);
        }
    }
}
