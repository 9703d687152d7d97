/*
 * Supplies ViewPager pages from a list of title and fragment pairs that the caller supplies,
 * reading each page's fragment and title from the entry at its index. A null list makes the
 * adapter report no pages. The adapter also records the fragment the pager makes primary and logs
 * each page it instantiates.
 */
package com.tencent.base.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;

import java.util.List;

public class ViewTabAdapter extends FragmentStatePagerAdapterEx {
    final static String TAG = "ViewTabAdapter";

    /**
     * Pairs a tab title with a fragment that is already built; only the three-argument constructor
     * sets position.
     */
    public static class TabInfo {
        private int position;
        private CharSequence title;
        private Fragment fragment;

        public TabInfo(CharSequence title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public CharSequence getTitle() {
            return title;
        }

        public TabInfo(int position, String title, Fragment fragment) {
            this.position = position;
            this.title = title;
            this.fragment = fragment;
        }

        public TabInfo() {

        }
    }

    private List<TabInfo> tabs;
    private Fragment primaryFragment2;

    /**
     * The list is kept by reference, so later changes to it show through getCount, getItem and
     * getPageTitle.
     */
    public ViewTabAdapter(FragmentManager fragmentManager, List<TabInfo> tabList) {
        super(fragmentManager);
        tabs = tabList;
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (tabs == null) {
            return null;
        }
        return tabs.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (tabs == null) {
            return null;
        }
        return tabs.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TLog.d(TAG, "instantiateItem:" + position);
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (primaryFragment2 != object) {
            primaryFragment2 = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Because every page reports POSITION_UNCHANGED, notifyDataSetChanged never removes or moves a
     * page the pager already holds.
     */
    @Override
    public int getItemPosition(Object object) {
        return androidx.viewpager.widget.PagerAdapter.POSITION_UNCHANGED;
    }
}
