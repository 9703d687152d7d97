/*
 * Supplies banner pages to a ViewPager as fragments, presenting a list of more than one item as
 * 1000 virtual pages that wrap back onto the list by modulo. Each page fragment gets its own copy
 * of the shared argument bundle, plus a wrapped position and the indicator margin, and is handed
 * its item. With looping on and exactly four items, the real count and real position fold to two.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import bili.BannerItem;
import bili.RealCountAdapter;

import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFixxedCrash;
import com.tencent.gamehelper.ui.information.BannerFragment;

import java.util.List;

/**
 * 循环轮播banner的fragment adapter
 */
public class BannerFragmentAdapter extends FragmentStatePagerAdapterFixxedCrash implements RealCountAdapter {
    private List<BannerItem> items;
    private Bundle baseArguments;
    private int indicatorMargin;
    private boolean looping = false;

    /**
     * 构建adapter对象
     *
     * @param fragmentManager fragmentManager对象
     * @param items           page需要展示的item列表
     * @param baseArguments   传递给每个page的bundle参数
     */
    public BannerFragmentAdapter(FragmentManager fragmentManager, List<BannerItem> items, Bundle baseArguments) {
        super(fragmentManager);
        this.items = items;
        this.baseArguments = baseArguments;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getCount() {
        // Example: 3 items give 1000 pages, and page 7 shows item 7 % 3 = 1; an empty or one-item
        // list reports that many pages, so there is no wrapping.
        return items.size() <= 1 ? items.size() : 1000;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on a data change, so existing
        // pages pick up new items and a new margin.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        BannerFragment f = new BannerFragment();
        if (baseArguments == null) {
            baseArguments = new Bundle();
        }
        // Copies the shared bundle so the per-page keys put below never land in it or leak between
        // pages.
        Bundle arguments = new Bundle(baseArguments);
        int totalCount = getRealCount();
        // Stores the index after this one, wrapped by the real count; looping with 4 items gives a
        // count of 2, so page 5 stores (5 + 1) % 2 = 0, while the data below uses 5 % 4 = 1.
        arguments.putInt("position", totalCount != 0 ? (position + 1) % totalCount : 0);
        arguments.putInt("indicatorMargin", indicatorMargin);
        f.setArguments(arguments);
        f.setBannerData(items.get(toRealPosition(position)));
        return f;
    }

    @Override
    public int getRealCount() {
        if (looping && items.size() == 4) {
            //开启循环且有4个item时，只展示两个
            return 2;
        }
        return items.size();
    }

    @Override
    public int getRealPosition(int position) {

        if (looping == false) return toRealPosition(position);
        // With looping and four items, pages alternate between real positions 0 and 1; page 5 maps
        // to 1.
        if (items.size() == 4) {
            return position % 2;
        } else {
            return toRealPosition(position);
        }
    }

    public int toRealPosition(int position) {

        int realCount = items.size();
        // Guards the modulo against division by zero on an empty list.
        if (realCount == 0) {
            return 0;
        }
        return position % realCount;
    }

    /**
     * Read only when a page is built, so pages that already exist keep the old margin until they
     * are rebuilt.
     */
    public void setIndicatorMargin(int indicatorMargin) {
        this.indicatorMargin = indicatorMargin;
    }

    /**
     * Affects only the real count and real position; getCount still returns 1000 for more than one
     * item.
     */
    public void setLooping(boolean enable) {
        looping = enable;
    }
}
