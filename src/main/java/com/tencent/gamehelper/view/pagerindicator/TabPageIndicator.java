package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.R;

/**
 * A scrolling row of text tabs, one per page of a ViewPager (the adapter's page titles). A tap
 * selects the page, the selected tab is kept in view and underlined with the indicator bar. The
 * tabs take the style that setTabStyle gives (tabIndicatorStyle until then); a tab badge shows
 * beside the title until the tab is selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    private final LinearLayout tabLayout;
    private final Paint indicatorPaint = new Paint();
    private final SparseIntArray badges = new SparseIntArray();
    private ViewPager viewPager;
    private int selectedIndex;
    private int defStyleAttr = R.style.tabIndicatorStyle;
    private int indicatorWidth;
    private int indicatorHeight;

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = tabLayout.indexOfChild(view);
            if (viewPager != null && index >= 0) {
                viewPager.setCurrentItem(index);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xFF3399FF);
    }

    /**
     * The style resource that tabs are built with from the next notifyDataSetChanged on.
     */
    public void setDefStyleAttr(int defStyleAttr) {
        this.defStyleAttr = defStyleAttr;
    }

    public void setTabStyle(int styleRes) {
        setDefStyleAttr(styleRes);
        notifyDataSetChanged();
    }

    public void setIndicatorStyle(int styleRes) {
        setTabStyle(styleRes);
    }

    /**
     * The bar under the selected tab; a width of 0 or less spans the whole tab.
     */
    public void setIndicatorSize(int width, int height) {
        indicatorWidth = width;
        indicatorHeight = height;
        invalidate();
    }

    public void setTabBadge(int index, int drawableRes) {
        badges.put(index, drawableRes);
        if (index != selectedIndex) {
            updateTab(index);
        }
    }

    @Override
    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext(), null, 0, defStyleAttr);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(tabClickListener);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
        setCurrentItem(viewPager == null ? selectedIndex : viewPager.getCurrentItem());
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (viewPager != null && viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        selectedIndex = item;
        badges.delete(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
            updateTab(i);
        }
        final View tab = tabLayout.getChildAt(item);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    private void updateTab(int index) {
        View child = tabLayout.getChildAt(index);
        if (child instanceof TextView) {
            ((TextView) child).setCompoundDrawablesWithIntrinsicBounds(0, 0, badges.get(index), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabLayout.getChildAt(selectedIndex);
        if (tab == null || indicatorHeight <= 0) {
            return;
        }
        int width = indicatorWidth > 0 ? Math.min(indicatorWidth, tab.getWidth()) : tab.getWidth();
        int left = tab.getLeft() + (tab.getWidth() - width) / 2;
        canvas.drawRect(left, getHeight() - indicatorHeight, left + width, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
