/*
 * Pages a caller-supplied list of grid views through a ViewPager. Each page is the grid at that
 * position: it is added to the container when the pager instantiates it and removed when the pager
 * destroys it, and the grid object itself serves as the page key.
 */
package com.tencent.gamehelper.ui.signin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalendarViewPagerAdapter extends PagerAdapter {
    private List<GridView> gridViews = new ArrayList<>();

    /**
     * The list is kept by reference, not copied, so a later change to it needs
     * notifyDataSetChanged before the pager sees the new count.
     */
    public CalendarViewPagerAdapter(List<GridView> list) {
        this.gridViews = list;
    }

    @Override
    public int getCount() {
        return this.gridViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.gridViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.gridViews.get(position));
        return this.gridViews.get(position);
    }
}
