/*
 * Tabbed home view that stacks a sliding panel, a centered tab indicator and a view pager of tab
 * pages. The constructor builds the views and subscriptions in initView and then calls loadTabs.
 * Two events drive it. A tab data change for the page owner refreshes the tabs, and a moment list
 * scroll state hides or shows the tab icon on the owner's own photo or moment tab. Subscriptions
 * are held in pullRefresher and dropped when the view leaves the window.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import bili.AppHelper;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.LayoutIds;
import bili.TabIndicatorStyle;
import bili.ViewIds3;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

public class SmobaTabHomeView extends BaseTabHomeView implements GameEventListener, View.OnClickListener {
    public SmobaTabHomeView(@NonNull Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
        initView();
        loadTabs();
    }

    private void initView() {
        pullRefresher = new EventSubscriptions();
        pullRefresher.subscribe(EventId.ON_HOMEPAGE_TAB_DATA_CHANGE, this);
        pullRefresher.subscribe(EventId.ON_MOMENT_LIST_STATE, this);
        // Inflated without a parent and then added to this view. If inflation yields null the rest
        // of the setup is skipped, though the constructor still calls loadTabs.
        headerView = LayoutInflater.from(getContext()).inflate(LayoutIds.smoba_tab_home_view, null);
        if (headerView == null) {
            return;
        }
        addView(headerView);
        slidingPanel = headerView.findViewById(ViewIds3.sliding_layout);
        slidingPanel.addPanelSlideListener(panelListener);
        // Pages with loaded info and a nonzero level open expanded, and the panel is locked so it
        // cannot collapse.
        if (this.homeInfo != null && this.homeInfo.level != 0) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            slidingPanel.setPanelLocked(true);
        }

        spacerView = headerView.findViewById(ViewIds3.spacer_view);
        bottomView = headerView.findViewById(ViewIds3.bottom_view);
        pageIndicator = (CenterTabPageIndicator) headerView.findViewById(ViewIds3.tab_indicator);
        CenterTabPageIndicator tabPageIndicator = (CenterTabPageIndicator) pageIndicator;
        tabPageIndicator.setTabStyle(TabIndicatorStyle.center_tab);
        viewPager = headerView.findViewById(ViewIds3.view_pager);
        Activity activity = AppHelper.findActivity(this);
        // The adapter needs a FragmentActivity's fragment manager. Without one, or without a
        // pager, no adapter is created here, and tab data change events are ignored while
        // pagerAdapter is null.
        if (activity != null && activity instanceof FragmentActivity && viewPager != null) {
            pagerAdapter = new InternalAdapter(((FragmentActivity) activity).getSupportFragmentManager(), tabs);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            pageIndicator.setViewPager(viewPager);
        }
        tabIconView = headerView.findViewById(ViewIds3.tab_icon);
        // The tab icon, whose click calls openSubmitMoment, appears only on the owner's own page
        // and is removed with GONE otherwise.
        if (this.homeInfo != null && this.homeInfo.isSelf()) {
            tabIconView.setOnClickListener(this);
        } else {
            tabIconView.setVisibility(GONE);
        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_HOMEPAGE_TAB_DATA_CHANGE:
                // Refreshes only when the event's Long param equals the owner id. For example, an
                // event for id 42 on a page owned by 7 is ignored.
                if (homeInfo != null && pagerAdapter != null && param instanceof Long && ((Long) param).longValue() == homeInfo.ownerId){
                    refreshTabs();
                }
                break;
            case ON_MOMENT_LIST_STATE:
                if (homeInfo != null && homeInfo.isSelf() && param != null && param instanceof ContextWrapper) {
                    // Guards the index lookup: with 3 tabs, a current item of 3 returns instead of
                    // indexing past the list.
                    if (tabs == null || viewPager == null || tabs.size() == 0 ||viewPager.getCurrentItem() >= tabs.size()) {
                        return;
                    }
                    PageTab.TabType tabType = tabs.get(viewPager.getCurrentItem()).type;
                    if (tabType == PageTab.TabType.PHOTO || tabType == PageTab.TabType.MOMENT) {
                        ContextWrapper wrapper = (ContextWrapper) param;
                        Activity activity = homeFragment.getActivity();
                        if (activity != null) {
                            // A scrolling list hides the icon and a resting one shows it. The
                            // change is posted with runOnUiThread so it runs on the main thread,
                            // whichever thread posted the event.
                            final int visibility = wrapper.listScroll ? GONE : VISIBLE;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (tabIconView != null) {
                                        tabIconView.setVisibility(visibility);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (ViewIds3.tab_icon == id) {
            openSubmitMoment();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pullRefresher != null) {
            pullRefresher.unsubscribeAll();
        }
    }
}
