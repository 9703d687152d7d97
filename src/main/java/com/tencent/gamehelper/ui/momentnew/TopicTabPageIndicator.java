/*
 * A horizontally scrolling tab strip tied to a ViewPager: it builds one tab per adapter page from
 * the page titles, styles the selected tab's text apart from the others, and sends taps back to
 * the pager. setViewPager registers this view as the pager's page-change listener and calls
 * notifyDataSetChanged, which rebuilds the tab container and reapplies selectedIndex through
 * setCurrentTab. setCurrentTab must only run after a pager is bound, and it posts a deferred
 * scroll to the chosen tab. Measuring caps each tab at a share of the available width, and layout
 * caps the strip itself at maxWidth.
 */
package com.tencent.gamehelper.ui.momentnew;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.ColorRes;
import bili.IdRes2;
import bili.FloatDensityUtil;
import bili.PageIndicatorAttrs;

import com.tencent.gamehelper.view.pagerindicator.IcsLinearLayout;
import com.tencent.gamehelper.view.pagerindicator.PageIndicator;

public class TopicTabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Listener interface to notify when a tab has been reselected.
     */
    public interface OnTabReselectedListener {
        /**
         * Callback when a tab has been reselected.
         *
         * @param position Position of the reselected tab.
         */
        void onTabReselected(int position);
    }

    public TopicTabPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Reads layout_height and the indicator style attributes, then builds an empty tab container
     * before any pager is bound.
     */
    public TopicTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load the layout attrs
        layoutAttrs = new int[]{ android.R.attr.layout_width, android.R.attr.layout_height, };

        TypedArray a0 = context.obtainStyledAttributes(attrs, layoutAttrs);
        // Index 1 is android.R.attr.layout_height in layoutAttrs, and the -1 fallback equals
        // MATCH_PARENT.
        layoutHeight = a0.getLayoutDimension(1, -1);
        a0.recycle();

        // Load the indicator style attrs
        TypedArray a1 = context.obtainStyledAttributes(attrs, PageIndicatorAttrs.indicatorAttrs);
        // readStyleAttributes recycles a1 itself, so a1 must not be read after this call.
        readStyleAttributes(a1);
        initTabLayout();
        paint = new Paint();
        paint.setStrokeWidth(0);
        // Upper bound in pixels for this view's own width (250 dp converted), enforced by onLayout
        // and checked again in onDraw and onMeasure.
        maxWidth = FloatDensityUtil.dp2px(context, 250);
    }

    /**
     * The TabView constructor already created a title TextView with id tab_title, which
     * findViewById relies on here. A null title becomes the empty title, and each tab wraps its
     * width while filling the container's height.
     */
    private void addTab(int index, CharSequence text) {
        TabView tabView = new TabView(getContext());
        tabView.tabIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        TextView mTitle = tabView.findViewById(IdRes2.tab_title);
        mTitle.setText(text == null ? EMPTY_TITLE : text);
        mTitle.setSingleLine();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabLayout.addView(tabView, params);
    }

    /**
     * Each tab is a vertical LinearLayout built with styleRes and holding exactly one centred
     * title TextView; setCurrentTab depends on that TextView being child 0.
     */
    private class TabView extends LinearLayout {

        private int tabIndex;


        public TabView(Context context) {
            // styleRes stays 0 until applyStyle sets it, and 0 means no default style resource.
            super(context, null, 0, styleRes);
            setOrientation(LinearLayout.VERTICAL);
            setSelected(true);

            TextView mTitle = new TextView(context);
            LayoutParams titleParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTitle.setId(IdRes2.tab_title);
            mTitle.setGravity(Gravity.CENTER);
            addView(mTitle, titleParams);
        }

        public int getTabIndex() {
            return tabIndex;
        }

        /**
         * maxTabWidth comes from the outer onMeasure; when it is positive and the natural width
         * exceeds it, the tab is measured again at exactly that width. With a cap of 300 px, a tab
         * that measures 420 px is re-measured to 300 px.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Re-measure if we went beyond our maximum size.
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth,
                        MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    /**
     * The current item is read before switching, so the reselect callback fires only when the
     * tapped tab was already the pager's page. A real page change reaches setCurrentTab through
     * onPageSelected.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null || !(v instanceof TabView)) {
                return;
            }
            TabView tabView = (TabView) v;
            int cItem = viewPager.getCurrentItem();
            int index = tabView.getTabIndex();
            viewPager.setCurrentItem(index);
            if (cItem == index) {
                if (onTabReselectedListener != null) {
                    onTabReselectedListener.onTabReselected(index);
                }
            }
        }
    };

    /**
     * At most one deferred scroll is kept, so the attach and detach hooks can repost or cancel it.
     */
    private Runnable pendingScroll;

    /**
     * The previous scroll is cancelled so only the latest selection wins. Posting defers the read
     * of getLeft until after the pending layout, when tab positions are valid.
     */
    private void scrollToTab(final int tabIndex) {
        final View tabView = tabLayout.getChildAt(tabIndex);
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        pendingScroll = new Runnable() {
            public void run() {
                // Scrolls so the tab starts 100 px from the left edge. For the first tab the value
                // is negative, and smoothScrollTo clamps it into the scroll range.
                final int scrollPos = tabView.getLeft() - 100;
                smoothScrollTo(scrollPos, 0);
                pendingScroll = null;
            }
        };

        post(pendingScroll);
    }

    /**
     * -1 marks an absent attribute, and the selected size and colour then fall back to the normal
     * ones. Because -1 is also opaque white as a colour int, a selected colour of white is
     * replaced by the normal colour too.
     */
    private void readStyleAttributes(TypedArray a) {
        try {
            normalTextSize = a.getDimension(PageIndicatorAttrs.normalTextSize, -1);
            selectTextSize = a.getDimension(PageIndicatorAttrs.selectTextSize, -1);
            if (selectTextSize == -1) {
                selectTextSize = normalTextSize;
            }
            normalTextColor = a.getColor(PageIndicatorAttrs.normalTextColor, -1);
            selectedTextColor = a.getColor(PageIndicatorAttrs.selectedTextColor, -1);
            if (selectedTextColor == -1) {
                selectedTextColor = normalTextColor;
            }
            dividerColor = a.getColor(PageIndicatorAttrs.backgroundColor, ContextCompat.getColor(getContext(), ColorRes.tab_indicator_bg));
        } finally {
            // Recycling in finally releases the array even if a read throws.
            a.recycle();
        }
    }

    /**
     * Discards every child, including any existing tabs, and builds a fresh wrapper holding a new
     * IcsLinearLayout container, so callers must re-add tabs afterwards.
     */
    private void initTabLayout() {
        removeAllViews();
        Context context = getContext();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, params);
        tabLayout = new IcsLinearLayout(context, styleRes);
        ViewGroup.LayoutParams layParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabLayout.setId(IdRes2.tab_container);
        // Right gravity packs tabs against the right edge when they do not fill the width.
        tabLayout.setGravity(Gravity.RIGHT);
        linearLayout.addView(tabLayout, layParams);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Binding the same pager again does nothing. A pager without an adapter throws before any
     * state changes, and the old pager's listener is cleared.
     */
    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null)
            viewPager.setOnPageChangeListener(null);
        final PagerAdapter adpter = view.getAdapter();
        if (adpter == null)
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        viewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the container on every call, even before a pager is bound. It then adds one tab per
     * page and keeps selectedIndex in range.
     */
    @Override
    public void notifyDataSetChanged() {
        initTabLayout();
        if (viewPager == null || tabLayout == null)
            return;
        tabLayout.removeAllViews();

        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null)
            return;

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null)
                title = EMPTY_TITLE;
            addTab(i, title);
        }
        // If the third page was selected and the adapter shrinks to two pages, selectedIndex 2
        // becomes 1. With zero pages the index is left as it is.
        if (selectedIndex >= count && count > 0) {
            selectedIndex = count - 1;
        }
        setCurrentTab(selectedIndex);
        requestLayout();
    }

    /**
     * The value is used directly as the paint colour in onDraw, so it must be a colour int, and it
     * takes effect on the next draw.
     */
    public void setDividerColor(int id) {
        dividerColor = id;
    }

    /**
     * Throws until a pager is bound. It moves the pager, then restyles every tab, and only the
     * selected one triggers a scroll.
     */
    public void setCurrentTab(int item) {
        if (viewPager == null)
            throw new IllegalStateException("ViewPager has not been bound.");

        selectedIndex = item;
        viewPager.setCurrentItem(item);

        final int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabLayout.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            ViewGroup vg = (ViewGroup) child;
            TextView textView = (TextView) vg.getChildAt(0);
            if (isSelected) {
                scrollToTab(item);
                textView.setTextColor(selectedTextColor);
                // Sizes are in pixels because the attributes were read with getDimension.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize);
            } else {
                textView.setTextColor(normalTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
        }
    }

    /**
     * Like setSelectedTextColor, this only changes tabs on the next setCurrentTab call.
     */
    public void setNormalTextColor(int textColor) {
        normalTextColor = textColor;
    }

    public void setSelectedTextColor(int textColor) {
        selectedTextColor = textColor;
    }

    /**
     * Reposts a scroll that was cancelled on detach, so a selection made while detached still
     * scrolls after reattaching.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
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

    /**
     * Fills the background from x 0 to whichever is wider, the view or the last tab's right edge,
     * so scrolled content is covered too. A 600 px view whose last tab ends at 900 px gets a 900
     * px wide rect.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int w = getWidth();
        View lastView = tabLayout.getChildAt(tabLayout.getChildCount() - 1);
        int sWidth = lastView != null ? lastView.getRight() : 0;
        sWidth = sWidth >= w ? sWidth : w;
        final int h = getHeight();
        paint.setColor(dividerColor);
        paint.setStrokeWidth(0);
        canvas.drawRect(0, 0, sWidth, h, paint);
        if (getWidth() > maxWidth) {
            requestLayout();
        }
    }

    /**
     * When the view is wider than maxWidth, its layout params width is set to maxWidth and another
     * layout is requested. The cast requires the parent to supply MarginLayoutParams.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boolean isLayout = false;
        ViewGroup.MarginLayoutParams mlp = ViewGroup.MarginLayoutParams.class.cast(getLayoutParams());
        if (getWidth() > maxWidth) {
            mlp.width = maxWidth;
            isLayout = true;
        }
        setLayoutParams(mlp);
        if (isLayout) {
            requestLayout();
        }
    }

    /**
     * The viewport is filled only under an EXACTLY width. With more than one tab and a bounded
     * width, each tab is capped at width divided by the tab count: 900 px with 3 tabs gives 300
     * and with 2 tabs gives 450. One tab or an UNSPECIFIED width gives -1, which means no cap.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        final int childCount = tabLayout.getChildCount();

        if (childCount > 1 &&
                (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * (1f / childCount));
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        // The width before measuring is kept so a size change can be detected afterwards.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // Reapplying the selection re-targets the scroll at the selected tab for the new width.
        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentTab(selectedIndex);
        }
        if (getWidth() > maxWidth) {
            requestLayout();
        }
    }

    /**
     * Forwarded only when pageChangeListener is non-null, as in onPageScrolled.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    /**
     * Swipes update the tab highlight before the event is forwarded.
     */
    @Override
    public void onPageSelected(int arg0) {
        setCurrentTab(arg0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(arg0);
        }
    }

    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Survives rebuilds of the container and is clamped to the page count in notifyDataSetChanged.
     */
    private int selectedIndex;
    private IcsLinearLayout tabLayout;

    private Paint paint;
    private int dividerColor = -1;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Per-tab width cap in pixels, recomputed on every measure; -1 or 0 disables it.
     */
    private int maxTabWidth;
    private int styleRes;


    /**
     * These four use -1 to mean unset until readStyleAttributes or the setters assign them.
     */
    private float selectTextSize = -1f;
    private float normalTextSize = -1f;
    private int selectedTextColor = -1;
    private int normalTextColor = -1;
    private int maxWidth;
    private ViewPager viewPager;
    private OnTabReselectedListener onTabReselectedListener;

    int[] layoutAttrs;
    private int layoutHeight;

    /**
     * Reads attributes from the style resource alone, with no attribute set. Keeping resId lets
     * newly built tabs and the container use the style, and notifyDataSetChanged returns early
     * when no pager is bound.
     */
    public void applyStyle(int resId) {
        styleRes = resId;
        TypedArray a1 = getContext().obtainStyledAttributes(null, PageIndicatorAttrs.indicatorAttrs, 0, resId);
        readStyleAttributes(a1);
        initTabLayout();
        notifyDataSetChanged();
    }

    /**
     * The value is in pixels because setCurrentTab applies it with COMPLEX_UNIT_PX, and it takes
     * effect on the next setCurrentTab, as does setSelectTextSize.
     */
    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public void setSelectTextSize(float selectTextSize) {
        this.selectTextSize = selectTextSize;
    }
}
