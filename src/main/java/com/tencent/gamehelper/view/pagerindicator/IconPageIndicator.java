/*
 * Shows one ImageView per pager page in a horizontally scrolling row, taking each icon from the
 * pager adapter as a TabIconProvider. setViewPager registers the indicator as the pager's page
 * change listener and builds the row. Every later page selection tears the row down and rebuilds
 * it through notifyDataSetChanged. The row lives in an IcsLinearLayout, which may draw dividers
 * between icons. The three page callbacks forward to pageChangeListener when it is non-null.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import bili.AttrRes;
import bili.IndicatorSource;
import bili.RealCountAdapter;
import bili.ResourcesHelper;
import bili.StyleableRes;
import bili.TabIconProvider;

/**
 * 图片指示器
 */

public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Holds the icon views; it is created once in the constructor, then emptied and refilled on
     * each rebuild.
     */
    private final IcsLinearLayout iconContainer;
    private ViewPager viewPager;
	/**
	 * Pixel margins read from the PagerIndicatorItem attributes; they are 0 when the layout omits
	 * them.
	 */
	private int itemRightMargin;
	private int itemLeftMargin;

	public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.PagerIndicatorItem, 0, 0);
	    itemLeftMargin = typedArray.getDimensionPixelSize(StyleableRes.PagerIndicatorItem_leftMargin, 0);
	    itemRightMargin = typedArray.getDimensionPixelSize(StyleableRes.PagerIndicatorItem_rightMargin, 0);
        typedArray.recycle();

        iconContainer = new IcsLinearLayout(context, AttrRes.pagerIndicatorStyle);
        // The container wraps its content and is centered inside the scroll view, so a short row
        // sits in the middle and a long one scrolls.
        addView(iconContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * 最大展示数
     */
    private int getPageCount() {
        // An adapter with no instance yields 0 icons. A RealCountAdapter's real count, or an
        // IndicatorSource's dot count, takes precedence over getCount.
        if(viewPager.getAdapter() == null) {
            return 0;
        }

        if(viewPager.getAdapter() instanceof RealCountAdapter) {
            return ((RealCountAdapter) viewPager.getAdapter()).getRealCount();
        } else if (viewPager.getAdapter() instanceof IndicatorSource) {
            return ((IndicatorSource) viewPager.getAdapter()).getIndicatorCount();
        } else {
            return viewPager.getAdapter().getCount();
        }

    }

    /**
     * A repeat of the current pager is ignored. The old pager is unregistered before the adapter
     * check, so a pager without an adapter throws with the old one already detached.
     */
    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        iconContainer.removeAllViews();
        // The adapter must implement TabIconProvider, or this cast throws ClassCastException.
        TabIconProvider iconAdapter = (TabIconProvider)viewPager.getAdapter();
        final int count = getPageCount();
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getContext(), null, AttrRes.pagerIndicatorStyle);
            // If the icon lookup throws, the trace is printed and the ImageView stays in the row
            // with no drawable.
            try {
                view.setImageDrawable(ResourcesHelper.getDrawable4(getContext(), iconAdapter.getIconRes(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Icons are fixed at 32 by 32 raw pixels. Only the first icon drops its left margin:
            // with left 8 and right 4, icon 0 gets margins 0/4 and icon 1 gets 8/4.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(32,32);
	        params.leftMargin = i==0?0:itemLeftMargin;
	        params.rightMargin = itemRightMargin;
	        params.gravity = Gravity.CENTER_VERTICAL;

           iconContainer.addView(view, params);
        }

        requestLayout();
    }

    public  void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Every selection rebuilds all icons before the event is forwarded.
     */
    public  void onPageSelected(int position) {
        notifyDataSetChanged();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }
}
