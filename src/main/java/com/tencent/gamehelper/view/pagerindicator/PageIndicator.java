package com.tencent.gamehelper.view.pagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * An indicator bound to a ViewPager: it follows the pager's page changes, and is rebuilt from the
 * pager's adapter on notifyDataSetChanged.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void notifyDataSetChanged();
}
