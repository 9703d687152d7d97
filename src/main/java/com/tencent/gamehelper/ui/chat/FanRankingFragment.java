/*
 * Builds a two-tab ranking pager for one group, using the id from the "GROUP_ID" argument.
 * onViewCreated binds the pager and indicator before setupPager, which uses both. The adapter
 * receives the tab list and the group id, the indicator is bound to the same tabs, and page
 * changes move the indicator's selected tab. Selecting page 0 on a pager that is already at 0 does
 * not fire onPageSelected, so a posted task selects tab 0 on the indicator once the adapter has
 * fragments.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import bili.GameToolsManager;
import bili.IdRes4;
import bili.ResourceIds4;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.ui.adapter.FanRankFragmentAdapter;
import com.tencent.gamehelper.view.FanRankIndicator;

import java.util.ArrayList;
import java.util.List;

public class FanRankingFragment extends BaseFragment {

    private ViewPager viewPager;
    private FanRankFragmentAdapter pagerAdapter;
    private FanRankIndicator indicator;

    private void setupPager(){
         // The order here fixes page indices: index 0 is "contribute_rank" and index 1 is
         // "watch_rank", each paired with its title string.
         List<RankTab> rankTabs = new ArrayList<>();
         rankTabs.add(new RankTab("contribute_rank", "\u4eba\u6c14\u8d21\u732e\u699c"));
         rankTabs.add(new RankTab("watch_rank", "\u89c2\u770b\u65f6\u957f\u699c"));
         long groupId = getArguments().getLong("GROUP_ID", 0);
         pagerAdapter = new FanRankFragmentAdapter(getChildFragmentManager(), rankTabs, groupId );
         viewPager.setAdapter(pagerAdapter);
         indicator.bindTabs(rankTabs, viewPager);
         viewPager.addOnPageChangeListener(pageChangeListener);
         viewPager.setCurrentItem(0);
        // Posted so it runs after the current main-thread work; it is skipped if the adapter has
        // no fragments yet.
        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(pagerAdapter.getFragments() != null && pagerAdapter.getFragments().size() > 0){
                    pageChangeListener.onPageSelected(0);
                }
            }
        });
    }

    private void bindViews(View view){
        viewPager = view.findViewById(IdRes4.rankViewPager);
        indicator = view.findViewById(IdRes4.rankIndicator);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds4.fragmentFanRanking,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupPager();
    }

    /**
     * Reads viewPager and pagerAdapter directly, so it depends on the view having been created
     * first. The count > currentTab check keeps getItem in range; for example, currentTab 1 with
     * count 2 passes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        int currentTab = viewPager.getCurrentItem();
        int count = pagerAdapter.getCount();
        if(isVisibleToUser && count > currentTab){
            Fragment fragment = pagerAdapter.getItem(currentTab);
            if(fragment instanceof FanListFragment){

            }
        }
    }

    /**
     * Acts only on page selection, keeping the indicator in step with the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            indicator.selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Pairs a tab key with its display title; the constructor takes the key first and the title
     * second.
     */
    public static class RankTab {
        public String title;
        public String key;

        public RankTab(String key, String title) {
            this.title = title;
            this.key = key;
        }
    }
}
