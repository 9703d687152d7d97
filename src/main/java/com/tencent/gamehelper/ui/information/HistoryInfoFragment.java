/*
 * Hosts four history tabs (favorites, browsing, likes, comments) in a ViewPager with a centered
 * tab indicator. initViews builds tabList, wires InternalAdapter to both the pager and the
 * indicator, and reads an optional tagId from the host activity's JSON intent parameter to
 * preselect a tab and report an entry statistic. The tagId codes match the tabs' tabType codes,
 * while pager positions follow the order of tabList, so the code maps one to the other explicitly.
 * Page selections made through the indicator are reported together with the entry tagId.
 */
package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.ColorRes2;
import bili.FlutterNavigator;
import bili.IdRes;
import bili.ResourceIds5;
import bili.StatReporter;
import bili.StyleableIds;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.ui.information.model.HistoryTabInfo;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryInfoFragment extends BaseFragment {
    /**
     * Entry tag parsed from the launching intent; it stays 0 when the parameter is absent or
     * unparsable, and any value that is not positive leaves the first tab selected and reports no
     * entry event.
     */
    private int tagId = 0;
    protected @Nullable
    CenterTabPageIndicator tabIndicator;
    protected @Nullable ViewPager viewPager;
    protected @Nullable PagerAdapter pagerAdapter;
    /**
     * The order built in initTabs fixes pager positions: 0 favorites (type 0), 1 browsing (type
     * 2), 2 likes (type 1), 3 comments (type 3).
     */
    private ArrayList<HistoryTabInfo> tabList = new ArrayList<>(0);

    /**
     * Registered on the pager, but every callback is empty; selection reporting is done by the
     * listener set on the tab indicator.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the inflater does not apply layout params from the layout's root
        // element.
        return inflater.inflate(ResourceIds5.information_history_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * The list is cleared first so that creating the view again does not duplicate tabs. Only the
     * favorites tab gets a Channel; the other tabs leave channel unset and are told apart by
     * tabType alone.
     */
    private void initTabs(){
        tabList.clear();
        Channel collectChannel = new Channel();
        collectChannel.channelName = "我的收藏";
        collectChannel.channelId = -1;
        collectChannel.type = "text";
        collectChannel.cache = true;
        collectChannel.buttonType = 1;
        HistoryTabInfo info = new HistoryTabInfo();
        info.tabType = 0;
        info.tabName = "收藏";
        info.channel = collectChannel;
        tabList.add(info);

        info = new HistoryTabInfo();
        info.tabType = 2;
        info.tabName = "浏览";
        tabList.add(info);

        info = new HistoryTabInfo();
        info.tabType = 1;
        info.tabName = "点赞";
        tabList.add(info);

        info = new HistoryTabInfo();
        info.tabType = 3;
        info.tabName = "评论";
        tabList.add(info);
    }

    private void initViews(){
        tabIndicator = (CenterTabPageIndicator) findViewOrNull(IdRes.information_history_tab);
        // When GameManager.isDNFIP() is true, the indicator is stretched to full width and given a
        // green background.
        if (GameManager.isDNFIP()) {
            tabIndicator.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
            tabIndicator.setBackgroundResource(ColorRes2.b_green);
        }
        tabIndicator.setTabItemLayout(StyleableIds.tab_black_bg_green_text_item_layout);
        tabIndicator.setShowIndicator(true);
        findViewOrNull(IdRes.information_history_shadow_line).setBackgroundColor(getResources().getColor(ColorRes2.border_color));

        viewPager = (ViewPager) findViewOrNull(IdRes.information_view_pager);

        initTabs();

        Activity activity = getActivity();
        // Without an activity no adapter or listeners are set, so the pager stays empty.
        if (activity != null) {
            pagerAdapter = new InternalAdapter(getChildFragmentManager(), tabList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            tabIndicator.setViewPager(viewPager);
            // A limit of 2 keeps up to two pages on each side alive, so from position 1 or 2 all
            // four tab fragments stay created.
            viewPager.setOffscreenPageLimit(2);

            tagId = 0;
            Intent intent = activity.getIntent();
            // The parameter is a JSON object string; a malformed one is printed and leaves tagId
            // at 0.
            if (intent.hasExtra("KEY_HOMEPAGEFUNCTION_PARAM")) {
                String param = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    tagId = jsonObject.optInt("tagId", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (tagId > 0) {
                // Runs 60 ms later on the UI thread rather than right after setAdapter. tagId
                // equals the tab's tabType, so for example tagId 1 (likes) maps to position 2, and
                // any other positive value such as 5 falls back to position 0.
                ThreadPool.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int index = 0;
                        if (tagId == 2) {
                            index = 1;
                        } else if (tagId == 1) {
                            index = 2;
                        } else if(tagId == 3){
                            index = 3;
                        }
                        viewPager.setCurrentItem(index);
                    }
                }, 60);
            }
            // Reports event 70004 with the tagId once per view creation, and only for a positive
            // tag.
            if (tagId > 0) {
                Properties properties = new Properties();
                properties.put("tagId", tagId);
                StatReporter.reportEvent("300", "70004", properties);
            }
            // Positions 1, 2 and 3 report 70001 to 70003 and position 0 reports 70000; every
            // report carries the entry tagId, not the tag of the page selected.
            tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    Properties properties = new Properties();
                    properties.put("tagId", tagId);
                    if (position == 1) {
                        StatReporter.reportEvent("300", "70001", properties);
                    } else if (position == 2) {
                        StatReporter.reportEvent("300", "70002", properties);
                    } else if(position == 3){
                        StatReporter.reportEvent("300", "70003", properties);
                    } else {
                        StatReporter.reportEvent("300", "70000", properties);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Shares the tabList object, so getCount follows its current size. getItem builds a new
     * fragment for each position by tabType: 0 gives InfoFragment, 1 and 2 give
     * InfoReadHistoryFragment, 3 gives a Flutter comment-history fragment, and any other type
     * gives an empty fragment.
     */
    protected class InternalAdapter extends FragmentStatePagerAdapterEx {
        private List<HistoryTabInfo> tabInfos;

        public InternalAdapter(FragmentManager fm, List<HistoryTabInfo> tabInfos) {
            super(fm);
            this.tabInfos = tabInfos;
        }

        @Override
        public int getCount() {
            if (tabInfos != null) {
                return tabInfos.size();
            }
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            // The empty fragment is returned only for a null tab entry; the switch replaces it for
            // every other entry.
            Fragment fragment = EmptyFragment.newInstance(true);
            HistoryTabInfo tabInfo = tabInfos.get(position);
            if(tabInfo == null){
                return fragment;
            }
            switch(tabInfo.tabType){
                case 0:
                    fragment = new InfoFragment();
                    break;
                case 3:
                    fragment = FlutterNavigator.createFragmentWithParams(getActivity(), "comment_history", null, 0, 1, false);
                    break;
                case 1:
                case 2:
                    fragment = new InfoReadHistoryFragment();
                    break;
                default:
                    fragment = EmptyFragment.newInstance(true);
                    break;
            }
            // Existing arguments of the created fragment are kept and extended, and the whole
            // HistoryTabInfo, which must be Parcelable, is stored under the key "channel".
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("channel", tabInfo);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabInfos.get(position).tabName;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it rebuilds all the fragments instead of reusing them.
            return POSITION_NONE;
        }
    }
}
