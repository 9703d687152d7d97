/*
 * Supplies the fan ranking tabs of one group as fragments for a ViewPager. The tabs are copied at
 * construction. getItem maps a tab's key to one of two lazily created FanListFragment instances,
 * whose arguments carry the group id and a list type of 1 or 2. Each created fragment is also kept
 * in fragments, in creation order, for getFragments.
 */
package com.tencent.gamehelper.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tencent.gamehelper.ui.chat.FanListFragment;
import com.tencent.gamehelper.ui.chat.FanRankingFragment;

import java.util.ArrayList;
import java.util.List;

public class FanRankFragmentAdapter extends FragmentPagerAdapter {
    private long groupId;
    private List<FanRankingFragment.RankTab> rankTabs = new ArrayList<>();
    private List<FanListFragment> fragments = new ArrayList<>();
    private FanListFragment contributeFragment;
    private FanListFragment watchFragment;

    public FanRankFragmentAdapter(FragmentManager fm, List<FanRankingFragment.RankTab> pages, long groupId) {
        super(fm);
        this.groupId = groupId;
        rankTabs.clear();
        rankTabs.addAll(pages);
    }

    @Override
    public Fragment getItem(int position) {
        if (position >= 0 && position < rankTabs.size()) {
            FanRankingFragment.RankTab rankTab = rankTabs.get(position);
            if (rankTab != null) {
                return createFragment(rankTab.key);
            }
        }
        return null;
    }

    private Fragment createFragment(String key) {
        // Each known key builds its fragment only once, and later calls return the cached
        // instance. Any other key gives null.
        if (TextUtils.equals(key, "contribute_rank")) {
            if (contributeFragment == null) {
                contributeFragment = new FanListFragment();
                Bundle args = new Bundle();
                args.putLong("GROUP_ID", groupId);
                args.putInt("LIST_TYPE", 1);
                contributeFragment.setArguments(args);
                fragments.add(contributeFragment);
            }
            return contributeFragment;
        } else if (TextUtils.equals(key, "watch_rank")) {
            if (watchFragment == null) {
                watchFragment = new FanListFragment();
                Bundle args = new Bundle();
                args.putLong("GROUP_ID", groupId);
                args.putInt("LIST_TYPE", 2);
                watchFragment.setArguments(args);
                fragments.add(watchFragment);
            }
            return watchFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return rankTabs.size();
    }

    public List<FanListFragment> getFragments() {
        return fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every item as changed whenever notifyDataSetChanged
        // is called.
        return POSITION_NONE;
    }

}
