/*
 * Adds indicator icons to the banner adapter: an indicator slot is drawn as selected when it
 * equals the real position of the current page of the pager given at construction.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import bili.BannerItem;
import bili.DrawableRes;
import bili.TabIconProvider;

import java.util.List;

public class BannerFragmentExAdapter extends BannerFragmentAdapter implements TabIconProvider {

    private ViewPager viewPager;

    public BannerFragmentExAdapter(FragmentManager fragmentManager, List<BannerItem> items, Bundle baseArguments, ViewPager viewPager) {
        super(fragmentManager, items, baseArguments);
        this.viewPager = viewPager;
    }

    @Override
    public int getIconRes(int position) {
        // Example: page 7 with 3 items and no looping maps to 1, so only slot 1 gets the selected
        // icon.
        int realPos = getRealPosition(viewPager.getCurrentItem());
        if (realPos == position) {
            return DrawableRes.indicator_selected;
        }
        return DrawableRes.indicator_normal;
    }
}
