package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The tab row of the moment pages: one tab per page title, the current one in the larger size, a
 * red dot on tabs with news, and a double tap on a tab told to the listener.
 */
public class MomentTabPageIndicator extends HorizontalScrollView {
    private final LinearLayout tabLayout;
    private ViewPager pager;
    private OnTabDoubleTapListener doubleTapListener;
    private int normalTextSize;
    private int selectedTextSize;
    private int indicatorStyle;
    private int highlightedTab = -1;
    private int lastTapPosition = -1;
    private long lastTapTime;
    private MotionEvent lastDown;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public MomentTabPageIndicator(Context context) {
        this(context, null);
    }

    public MomentTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public interface OnTabDoubleTapListener {
        void onTabDoubleTap(int position, View view, MotionEvent event);
    }

    public void setOnTabDoubleTapListener(OnTabDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    /** A text appearance style for the tab titles. */
    public void setIndicatorStyle(int styleRes) {
        this.indicatorStyle = styleRes;
        notifyDataSetChanged();
    }

    /** Title sizes in pixels: of the other tabs, and of the current one. */
    public void setTabSizes(int normalSize, int selectedSize) {
        this.normalTextSize = normalSize;
        this.selectedTextSize = selectedSize;
        if (pager != null) {
            selectTab(pager.getCurrentItem());
        }
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's titles; their dots are cleared. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            tabLayout.addView(createTab(i, adapter.getPageTitle(i)));
        }
        selectTab(pager.getCurrentItem());
    }

    private View createTab(final int position, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        TextView titleView = new TextView(getContext());
        if (indicatorStyle != 0) {
            TextViewCompat.setTextAppearance(titleView, indicatorStyle);
        }
        titleView.setText(title == null ? "" : title);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        tab.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        View dot = new View(getContext());
        GradientDrawable dotShape = new GradientDrawable();
        dotShape.setShape(GradientDrawable.OVAL);
        dotShape.setColor(Color.RED);
        dot.setBackground(dotShape);
        dot.setVisibility(GONE);
        int dotSize = padding / 2;
        tab.addView(dot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        tab.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastDown = MotionEvent.obtain(event);
                }
                return false;
            }
        });
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(position, v);
            }
        });
        return tab;
    }

    private void onTabClicked(int position, View tab) {
        long now = System.currentTimeMillis();
        boolean doubleTap = position == lastTapPosition && now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
        lastTapPosition = doubleTap ? -1 : position;
        lastTapTime = now;
        showRedDot(position, false);
        if (doubleTap && doubleTapListener != null) {
            doubleTapListener.onTabDoubleTap(position, tab, lastDown);
        }
        if (pager != null) {
            pager.setCurrentItem(position, true);
        }
    }

    public void setCurrentItem(int position) {
        if (pager != null) {
            pager.setCurrentItem(position, false);
        }
        selectTab(position);
    }

    public void showRedDot(int position, boolean show) {
        if (position < 0 || position >= tabLayout.getChildCount()) {
            return;
        }
        FrameLayout tab = (FrameLayout) tabLayout.getChildAt(position);
        tab.getChildAt(1).setVisibility(show ? VISIBLE : GONE);
    }

    /** Marks one tab (the friends' moments) with a bold title. */
    public void highlightTab(int position) {
        highlightedTab = position;
        if (pager != null) {
            selectTab(pager.getCurrentItem());
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            FrameLayout tab = (FrameLayout) tabLayout.getChildAt(i);
            TextView title = (TextView) tab.getChildAt(0);
            boolean selected = i == position;
            tab.setSelected(selected);
            int size = selected ? selectedTextSize : normalTextSize;
            if (size > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            title.setTypeface(null, selected || i == highlightedTab ? Typeface.BOLD : Typeface.NORMAL);
            if (selected) {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }
}
