/*
 * Shows the sub-entries of one league menu entry as pages with centered tabs. The MenuInfo in the
 * "menu_item" argument supplies its subList as the pages, each page title being an entry's name,
 * and LeagueFragmentFactory makes each page's fragment, cached by the entry's unique id. When a
 * page is selected while this fragment's user-visible hint is set, that page's attachToPanel is
 * called.
 */
package com.tencent.gamehelper.ui.league;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import bili.IdRes;
import bili.LeagueFragmentFactory;
import bili.ResourceIds5;
import bili.StyleableIds;

import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFixxedCrash;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.ui.league.leagueview.LeagueSubViewPager;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联赛结构化信息展示分类
 */
public class LeagueSubFragment extends LeagueBaseFragment {

    private LeagueSubViewPager viewPager;
    private CenterTabPageIndicator tabIndicator;
    private LeagueSubAdapter adapter;
    private List<MenuInfo> menuItems = new ArrayList<>();

    private LeagueContentFragment getFragmentAt(int position) {
        // instantiateItem returns the fragment already held for this position or makes one through
        // getItem; the cast holds because every page comes from the factory as a
        // LeagueContentFragment.
        Object fragment = adapter.instantiateItem(viewPager, position);
        return (LeagueContentFragment) fragment;
    }

    private void loadMenuItems() {
        // Needs the "menu_item" argument with a subList; the list is cleared first, so calling
        // this again does not add duplicates.
        menuItems.clear();
        MenuInfo menuInfo = (MenuInfo) getArguments().getSerializable("menu_item");
        menuItems.addAll(menuInfo.subList);
    }

    private void initViews(View contentView) {
        viewPager = (LeagueSubViewPager) contentView.findViewById(IdRes.subViewPager);
        tabIndicator = (CenterTabPageIndicator) contentView.findViewById(IdRes.centerTabIndicator);
        adapter = new LeagueSubAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
        adapter.notifyDataSetChanged();
        tabIndicator.setTabStyle(StyleableIds.leagueSubTabStyle);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page fragment is attached only while this fragment is marked visible to the
                // user.
                LeagueContentFragment contentFragment = getFragmentAt(position);
                if (contentFragment != null && getUserVisibleHint()) {
                    contentFragment.attachToPanel();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceIds5.fragmentLeagueSub, null);
        // Menu items are loaded before initViews, so the adapter's count is correct when the pager
        // gets it.
        loadMenuItems();
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Valid only after onCreateView, since viewPager is set in initViews.
     */
    public LeagueContentFragment getCurrentFragment() {
        int currentIndex = viewPager.getCurrentItem();
        return getFragmentAt(currentIndex);
    }

    public class LeagueSubAdapter extends FragmentStatePagerAdapterFixxedCrash {
        /**
         * Keyed by the menu entry's unique id rather than its position, so the same entry maps to
         * the same cached fragment.
         */
        private Map<String, LeagueContentFragment> fragmentCache = new HashMap<>();

        @SuppressLint("UseSparseArrays")
        public LeagueSubAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            MenuInfo info = menuItems.get(position);
            String uniqueId = info.getMenuUniqueId();

            LeagueContentFragment fragment = null;
            if (fragmentCache.containsKey(uniqueId)) {
                fragment = fragmentCache.get(uniqueId);
            }
            // A cached fragment is reused only while it is not added, since one instance cannot be
            // added twice; otherwise the factory makes a new one that replaces it in the cache.
            if (fragment == null || fragment.isAdded()) {
                fragment = LeagueFragmentFactory.create(info);
                fragmentCache.put(uniqueId, fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menuItems.get(position).name;
        }
    }
}
