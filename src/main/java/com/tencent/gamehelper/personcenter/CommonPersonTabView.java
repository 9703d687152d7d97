/*
 * Builds the tabbed home page: a sliding panel, a tab indicator, a view pager and a publish
 * button, then loads the tabs. initViews subscribes to home page, gallery, moment list and contact
 * events through one EventSubscriptions object. eventProc turns those events into tab refreshes,
 * tab selection, relayouts or publish button visibility changes, and posts the UI work to the main
 * thread. The subscriptions stay active until onDetachedFromWindow drops them all. A click on the
 * publish button opens a moment editor or a works publish dialog, chosen by the TabType stored in
 * the button's tag.
 */
package com.tencent.gamehelper.personcenter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import bili.AppHelper;
import bili.ColorRes4;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GameIdMapping;
import bili.LayoutIds;
import bili.PublishReporter;
import bili.TabIndicatorRes;
import bili.ViewIds3;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab.TabType;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

/**
 * Acts as the GameEventListener for every subscription made in initViews. Its only click target is
 * the publish button.
 */
public class CommonPersonTabView extends BaseTabHomeView implements GameEventListener, View.OnClickListener {
    static final String TAG = CommonPersonTabView.class.getSimpleName();

    /**
     * initViews runs before loadTabs, so the panel, indicator, pager and adapter fields are
     * assigned by the time the tabs load.
     */
    public CommonPersonTabView(@NonNull Context context, HomePageBaseFragment homePageBaseFragment) {
        super(context, homePageBaseFragment);

        initViews();
        loadTabs();
    }

    protected void initViews() {
        // All subscriptions go into one object so that onDetachedFromWindow can cancel them with a
        // single unsubscribeAll call.
        pullRefresher = new EventSubscriptions();
        pullRefresher.subscribe(EventId.ON_HOMEPAGE_TAB_DATA_CHANGE, this);
        pullRefresher.subscribe(EventId.ON_MOMENT_LIST_STATE, this);
        pullRefresher.subscribe(EventId.ON_GALLERY_TAB_CHANGE, this);
        pullRefresher.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        pullRefresher.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        pullRefresher.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
        pullRefresher.subscribe(EventId.ON_HOMEPAGE_TAB_TAB_CHANGED, this);
        pullRefresher.subscribe(EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN, this);

        // The layout is inflated into this view itself, so the findViewById calls below search the
        // inflated layout.
        LayoutInflater.from(getContext()).inflate(LayoutIds.view_common_person_tab, this);

        slidingPanel = (SlidingUpPanelLayout) findViewById(ViewIds3.sliding_layout);
        slidingPanel.addPanelSlideListener(panelListener);
        // When platformId is 1002 and homeInfo has a level other than 0 or 1002, the panel opens
        // expanded and is locked so it can't be slid back down.
        if (GameIdMapping.platformId == 1002) {
            if (homeInfo != null && homeInfo.level != 0
                    && homeInfo.level != 1002) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                slidingPanel.setPanelLocked(true);
            }
        }

        spacerView = findViewById(ViewIds3.spacer_view);
        bottomView = findViewById(ViewIds3.bottom_view);

        //头tab
        pageIndicator = (CenterTabPageIndicator) findViewById(ViewIds3.tab_indicator);
        // The CF style keeps the indicator's own width and spaces the tabs with margins. The DNF
        // style and the normal style stretch the indicator to the full parent width.
        if (GameManager.isCFIP()) {
            ((CenterTabPageIndicator) pageIndicator).setTabStyle(TabIndicatorRes.cf_tab);
            ((CenterTabPageIndicator) pageIndicator).setMarginTabs(true);
        } else {
            if (GameManager.isDNFIP()) {
                ((CenterTabPageIndicator) pageIndicator).setTabStyle(TabIndicatorRes.dnf_tab);
            } else {
                ((CenterTabPageIndicator) pageIndicator).setTabStyle(TabIndicatorRes.normal_tab);
            }
            ((CenterTabPageIndicator) pageIndicator).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Only when platformId is 1001 does the tab bar get its own background color.
        if (GameIdMapping.platformId == 1001) {
            findViewById(ViewIds3.tab_indicator_bar).setBackgroundColor(getResources().getColor(ColorRes4.tab_bar_bg));
        }

        viewPager = (ViewPager) findViewById(ViewIds3.view_pager);
        Activity activity = AppHelper.findActivity(CommonPersonTabView.this);
        // The adapter is built only when the host is a FragmentActivity and both the pager and
        // homeFragment exist. If not, pagerAdapter is not set here, and the data-change and
        // tab-change handlers in eventProc then do nothing.
        if (activity != null && activity instanceof FragmentActivity && viewPager != null && homeFragment != null) {
            pagerAdapter = new InternalAdapter(homeFragment.getChildManager(), tabs);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            pageIndicator.setViewPager(viewPager);

            // Keeps two pages on each side of the current page alive, so nearby tabs are not
            // rebuilt when the user swipes.
            viewPager.setOffscreenPageLimit(2);
        }

        /**
         * 发布
         */
        tabIconView = findViewById(ViewIds3.publish_btn);
        // The publish button works only on the user's own page. On another user's page it is
        // hidden and gets no click listener.
        if (homeInfo != null && homeInfo.isSelf()) {
            tabIconView.setOnClickListener(this);
        } else {
            tabIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Waits 200 ms on the UI thread, then refreshes the current tab and asks the bottom view to
     * lay out again.
     */
    protected void relayoutLater() {
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCurrentTab();
                bottomView.requestLayout();
            }
        }, 200);
    }


    private void openTab(TabType tabType) {
        selectTab(tabType);
    }

    @Override
    public void eventProc(EventId id, Object event) {
        switch (id) {
            // The event is an owner id of type Long. If it matches homeInfo.ownerId, the tabs
            // refresh after 100 ms. A different id refreshes them at once, but only in CF.
            case ON_HOMEPAGE_TAB_DATA_CHANGE: {
                if (homeInfo != null && pagerAdapter != null)
                    if (event instanceof Long) {
                        if (((Long) event).longValue() == homeInfo.ownerId) {
                            TLog.d(TAG, "2 ON_HOMEPAGE_TAB_DATA_CHANGE:" + this);
                            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 刷新tab
                                    refreshTabs();
                                }
                            }, 100);
                        } else {
                            if (GameManager.isCFIP()) {
                                ThreadPool.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 刷新tab
                                        refreshTabs();
                                    }
                                });
                            }
                        }
                    }
            }
            break;
            case ON_MOMENT_LIST_STATE: {
                // Applies only to the user's own page. A wrapper whose sourceType is 1 hides the
                // publish button while its list scrolls and shows it again when scrolling stops.
                if (homeInfo == null || !homeInfo.isSelf())
                    break;
                if (event != null && (event instanceof ContextWrapper)) {
                    ContextWrapper wrapper = (ContextWrapper) event;
                    Activity activity = homeFragment.getActivity();
                    // These returns leave eventProc entirely when the fragment has no activity or
                    // is not visible to the user.
                    if (activity == null)
                        return;
                    if (!homeFragment.getUserVisibleHint())
                        return;
                    LogUtil.debug(TAG, "onListScrollStateChange:" + wrapper.sourceType);
                    if (wrapper.sourceType == 1) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (tabIconView != null)
                                    tabIconView.setVisibility(wrapper.listScroll ? View.GONE : View.VISIBLE);
                            }
                        });
                    }
                }
            }
            break;
            case ON_GALLERY_TAB_CHANGE: {
                // Refreshes the current tab on the host activity's UI thread. The event is dropped
                // when the fragment has no activity.
                Activity activity = homeFragment.getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshCurrentTab();
                    }
                });
            }
            break;
            // Any contact add, change or delete triggers the delayed refresh and relayout in
            // relayoutLater.
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                relayoutLater();
                break;
            case ON_HOMEPAGE_TAB_TAB_CHANGED:
                // Expects an Object[] of {owner id as Long, TabType} with at least two entries.
                // For example, {42L, TabType.MOMENT} on a page whose ownerId is 42 selects the
                // moment tab.
                if (homeInfo != null && pagerAdapter != null) {
                    if (event == null)
                        return;
                    Object[] args = (Object[]) event;
                    if (args.length > 1) {
                        Object roleId = args[0];
                        if (roleId instanceof Long && ((Long) roleId).longValue() == homeInfo.ownerId) {
                            if (args[1] instanceof TabType) {
                                ThreadPool.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectTab((TabType) args[1]);
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            case ON_OPEN_DEFAULT_TAB_FROEM_MAIN:
                // The string is mapped by TabType.get, and the resulting type is opened on the UI
                // thread.
                if (event instanceof String) {
                    final TabType type = TabType.get(((String) event));
                    ThreadPool.runOnUiThread(() -> openTab(type));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Expects the button's tag to hold a TabType. MOMENT opens the moment editor, WORKS shows
        // the publish dialog and reports it, and any other tag does nothing.
        if (v.getId() == ViewIds3.publish_btn) {
            TabType type = (TabType) v.getTag();
            if (type == TabType.MOMENT) {
                openSubmitMoment();
            } else if (type == TabType.WORKS) {
                showPublishDialog();
                PublishReporter.reportWorksPublish();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TLog.d(TAG, "onDetachFromWindow");
        // Removes every subscription made in initViews, so a detached view stops receiving events.
        if (pullRefresher != null) {
            pullRefresher.unsubscribeAll();
        }
    }
}
