/*
 * Hosts two fixed child pages, 圈子 and 好友, in a ViewPager with a tab indicator, and builds the
 * views lazily on the first content setup. The tab list is filled in the constructor, so the
 * adapter's count and titles are fixed before any view exists. The adapter creates pages through
 * MomentFragmentFactory and passes them this fragment's queryParams. It also records the primary
 * page, so a double tap on this fragment can be forwarded to it. Switching pages posts a video
 * pause event.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import bili.MomentFragmentFactory;
import bili.IdRes2;
import bili.EventCenter;
import bili.LayoutRes;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFixxedCrash;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.moment.FriendMomentFragment;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CF关注Tab主界面
 */
public class CFFocusMainFragment extends MomentBaseFragment {

    private ParentViewPager viewPager;
    private CenterTabPageIndicator tabIndicator;

    private TabPagerAdapter pagerAdapter;
    /**
     * Shared by the adapter (count, titles, page creation) and the page-change listener; only the
     * constructor adds to it.
     */
    private List<MomentMainFragment.TabInfo> tabs = new ArrayList<>();

    /**
     * Tabs are built once per instance here, so setting up the views again does not duplicate
     * them.
     */
    public CFFocusMainFragment() {
        initTabs2();
    }

    /**
     * 初始化圈子和好友两个Tab
     */
    private void initTabs2() {
        MomentMainFragment.TabInfo circle = new MomentMainFragment.TabInfo();
        circle.id = 6;
        circle.type = 1011;
        circle.name = "圈子";
        tabs.add(circle);

        MomentMainFragment.TabInfo friend = new MomentMainFragment.TabInfo();
        friend.id = 1;
        friend.type = 1001;
        friend.name = "好友";
        friend.headType = 0;
        friend.key = "moment_friend_unread_msg";
        try {
            JSONObject recommend = new JSONObject("{\"gameId\":1001,\"type\":1,\"id\":1}");
            friend.recommend = recommend;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tabs.add(friend);
    }

    @Override
    protected int getLazyLayoutId() {
        return LayoutRes.fragmentCfFocusMain;
    }

    @Override
    protected void setupLazyContent(ViewGroup contentView) {
        super.setupLazyContent(contentView);
        initViews(contentView);
    }

    /**
     * Views are created only in setupLazyContent, so viewPager, tabIndicator and pagerAdapter stay
     * null until it runs. The null checks in onDoubleTap and setUserVisibleHint rely on this.
     */
    @Override
    protected boolean shouldLazyLoad() {
        return true;
    }

    private void initViews(View root) {
        viewPager = root.findViewById(IdRes2.cfFocusViewPager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // A limit of 2 covers both tabs, so neither page is destroyed when swiping between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                //切换时停止所有视频播放
                EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, 0L);

                if (position < tabs.size()) {
                    MomentMainFragment.TabInfo tabInfo = tabs.get(position);
                }
            }
        });

        tabIndicator = root.findViewById(IdRes2.cfFocusIndicator);
        tabIndicator.setTabItemLayout(LayoutRes.cfFocusTabItem);
        tabIndicator.setShowIndicator(true);
        tabIndicator.setViewPager(viewPager);
    }

    /**
     * 双击时交给当前页面处理
     */
    @Override
    public void onDoubleTap() {
        super.onDoubleTap();
        // pagerAdapter is null before lazy setup. currentFragment is whatever setPrimaryItem last
        // reported, and pages that are not moment fragments ignore the tap.
        if (pagerAdapter != null) {
            Fragment currentFragment = pagerAdapter.getCurrentFragment();
            TLog.d("CFFocusMainFragment", "currentFragment:" + currentFragment);
            if (currentFragment instanceof MomentBaseFragment) {
                ((MomentBaseFragment) currentFragment).onDoubleTap();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the tab strip each time the fragment becomes visible; before lazy setup the
        // indicator is null and nothing happens.
        if (isVisibleToUser) {
            if (tabIndicator != null) {
                tabIndicator.notifyDataSetChanged();
            }
        }
    }

    class TabPagerAdapter extends FragmentStatePagerAdapterFixxedCrash {

        private Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();
        private Fragment currentFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            // A cached page is returned only while it is still reachable and not yet added;
            // otherwise createFragment builds a new one and replaces the cache entry.
            if (fragmentRefs.containsKey(i)) {
                WeakReference<Fragment> reference = fragmentRefs.get(i);
                if (reference != null) {
                    fragment = reference.get();
                    // 已添加的页面不能复用，重新创建
                    if (fragment != null && fragment.isAdded()) {
                        fragment = createFragment(i);
                    }
                }
            }
            if (fragment == null) {
                fragment = createFragment(i);
            }
            // Friend pages get queryParams and a title-bar state with noTitleBar set to true.
            if (fragment instanceof FriendMomentFragment) {
                FriendMomentFragment friendMomentFragment = (FriendMomentFragment) fragment;
                friendMomentFragment.setQueryParams(queryParams);
                FriendMomentFragment.TitleBarState state = new FriendMomentFragment.TitleBarState();
                state.noTitleBar = true;
                friendMomentFragment.setScrollState(state);
            }
            // Every MomentBaseFragment, including a friend page, receives queryParams each time
            // getItem returns it.
            if (fragment instanceof MomentBaseFragment) {
                ((MomentBaseFragment) fragment).setQueryParams(queryParams);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).name;
        }

        public Fragment createFragment(int i) {
            // A position past the tab list gets an EmptyFragment, which is not cached. A null
            // factory result is returned as is, with no cache entry.
            if (i < tabs.size()) {
                MomentMainFragment.TabInfo tabInfo = tabs.get(i);
                Fragment fragment = MomentFragmentFactory.createFragment(getContext(), tabInfo);
                if (fragment != null) {
                    WeakReference<Fragment> reference = new WeakReference<>(fragment);
                    fragmentRefs.put(i, reference);
                }
                return fragment;
            }
            return new EmptyFragment();
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager reports as primary; onDoubleTap reads it through
            // getCurrentFragment.
            super.setPrimaryItem(container, position, object);
            currentFragment = (Fragment) object;
        }
    }
}
