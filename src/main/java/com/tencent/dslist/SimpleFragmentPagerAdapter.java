/*
 * Backs a ViewPager with fragments described by TabPageMetaData entries. getItem creates each
 * fragment and tags its arguments with the page key and position; getItemPosition reads those tags
 * back to report a fragment as gone, moved or to be rebuilt. getItemId mixes the key hash with a
 * per-key generation that rises when a page is flagged for recreation.
 */
package com.tencent.dslist;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import bili.TabPageMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<TabPageMetaData> pages = new ArrayList<>();
    private SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Per-key generation count; no entry means the page has not been recreated.
     */
    private Map<String, Integer> pageGenerations = new HashMap<>();

    public SimpleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 按照key查找页面
     *
     * @param key 页面的key
     * @return 返回位置, -1没找到
     */
    private int findPageIndex(String key) {
        for (int index = 0; index < pages.size(); ++index) {
            TabPageMetaData page = pages.get(index);
            if (page.key.equals(key)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        if ((position < 0) || (position >= pages.size())) {
            return null;
        }
        TabPageMetaData page = pages.get(position);
        Fragment fragment = null;
        try {
            // Needs an accessible no-argument constructor; otherwise the exception is logged and
            // null is returned.
            fragment = page.clazz.newInstance();
            // The page's own args Bundle goes onto the fragment, so the position written here is
            // what getItemPosition later compares.
            page.args.putString("_page_key", page.key);
            page.args.putInt("_page_position", position);
            fragment.setArguments(page.args);
            // Clearing the flag stops later getItemId calls from raising the generation again.
            page.clearNeedRecreated();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
            return null;
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
            return null;
        }
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        if ((position < 0) || (position >= pages.size())) {
            return 0;
        }
        TabPageMetaData page = pages.get(position);
        Integer generation = pageGenerations.get(page.key);
        if (page.getNeedRecreated()) {
            // A page flagged for recreation gets a new id, so the held fragment is not reused.
            generation = (generation == null) ? 1 : generation + 1;
            pageGenerations.put(page.key, generation);
        }
        // The key hash sits in the low bits and the generation is added above bit 32: hash 5 with
        // generation 2 gives 5 + 2 × 2^32 = 8589934597.
        return page.key.hashCode() + ((generation == null) ? 0L : ((long) generation << 32));
    }

    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
        Bundle args = fragment.getArguments();
        String key = args.getString("_page_key");
        int position = args.getInt("_page_position");
        int index = findPageIndex(key);
        if (index < 0) { // 不存在的页面
            return PagerAdapter.POSITION_NONE;
        }

        TabPageMetaData page = pages.get(index);
        // A flagged page is reported as removed so the pager destroys the old fragment and
        // requests a new one.
        if (page.getNeedRecreated()) {
            return PagerAdapter.POSITION_NONE;
        }
        if (index == position) { // 位置不变, 保存
            return PagerAdapter.POSITION_UNCHANGED;
        }
        // Storing the new index keeps the next call from reporting the same move again.
        args.putInt("_page_position", index);
        return index; // 位置变化了, 返回最新的位置
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if ((position < 0) || (position >= pages.size())) {
            return null;
        }
        TabPageMetaData page = pages.get(position);
        return page.pageTitle;
    }
}
