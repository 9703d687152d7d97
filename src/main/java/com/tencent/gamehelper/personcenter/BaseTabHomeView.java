/*
 * Hosts a home page's tabs: a ViewPager of fragments inside a sliding-up panel, with a page
 * indicator and a floating publish icon. Tab lists come from loadTabs, which reads the owner's
 * contact record on a worker thread and falls back to defaultTabs or fallbackTabs, or from
 * refreshTabs, which uses the page info. Both paths end in applyTabs, which replaces the shared
 * tabs list on the UI thread, clears the adapter's fragment cache, notifies adapter and indicator,
 * and reselects the saved tab. InternalAdapter builds each page as a ShellFragment whose visible
 * listener creates the real content, and each content it shows calls back into refreshCurrentTab
 * so the panel follows the current page's scrollable view and the icon matches the tab. Nothing
 * here assigns viewPager, pagerAdapter, slidingPanel or the other views, so most methods return
 * early until they are set.
 */
package com.tencent.gamehelper.personcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.ColorRes4;
import bili.EventTracker;
import bili.EventSubscriptions;
import bili.SafeCollectionUtils;
import bili.AppContext;
import bili.FloatDensityUtil;
import bili.NetworkUtil2;
import bili.EventCenter;
import bili.ScrollableViewProvider;
import bili.NumberUtil;
import bili.GameIdMapping;
import bili.SplashAdCache;
import bili.Router;
import bili.SubmitWorkRouter;
import bili.IdRes;
import bili.MenuPopup;
import bili.DrawableIds3;
import bili.IndexMapper;
import bili.StatisticsReporter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.club.ClubMainFragment;
import com.tencent.gamehelper.ui.information.ColumnInfoFragment;
import com.tencent.gamehelper.ui.information.InformationFragment;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.BlackFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.main.ShellFragment;
import com.tencent.gamehelper.ui.moment.ContactMomentFragment;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.FriendMomentFragment;
import com.tencent.gamehelper.ui.moment.GalleryMainFragment;
import com.tencent.gamehelper.ui.moment.GameFragment;
import com.tencent.gamehelper.ui.moment.MineMomentFragment;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageFragmentV2;
import com.tencent.gamehelper.ui.personhomepage.common.NewRoleCardListFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.gamehelper.view.pagerindicator.PageIndicator;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.gamehelper.webview.WebViewFragment;
import com.tencent.mars.xlog.Log;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseTabHomeView extends FrameLayout {
    /**
     * Host fragment given to the constructor and never reassigned; it supplies the panel
     * listeners, the activity, the bottom padding and the parent link for role content.
     */
    protected HomePageBaseFragment homeFragment;
    /**
     * Same object as the host fragment's page info, so the tabsEnabled and currentTab writes made
     * here are visible to the fragment; stays null if the fragment had no info at construction.
     */
    @Nullable
    protected HomePageInfo homeInfo;

    /**
     * Tab视图
     */
    @Nullable
    protected ViewPager viewPager;

    /**
     * When this is an InternalAdapter, its fragment cache, tab lookup and primary fragment are
     * used as well; other adapter types only get the generic calls.
     */
    @Nullable
    protected PagerAdapter pagerAdapter;

    /**
     * headerView is declared for subclasses and is not read in this class.
     */
    @Nullable
    protected View headerView;
    /**
     * Its height is forced to the host fragment's bottom padding in onMeasure and subtracted from
     * the panel height.
     */
    @Nullable
    protected View spacerView;
    /**
     * Only checked for having layout params before onMeasure sets the panel height; its size is
     * not used.
     */
    @Nullable
    protected View bottomView;
    /**
     * Given the current page's scrollable view by refreshCurrentTab and sized in onMeasure.
     */
    @Nullable
    protected SlidingUpPanelLayout slidingPanel;
    /**
     * Its only use here is unsubscribeAll in pauseRefresher.
     */
    @Nullable
    protected EventSubscriptions pullRefresher;
    /**
     * Redrawn after every tab change and when a works badge is cleared; hidden when there is at
     * most one tab.
     */
    @Nullable
    protected PageIndicator pageIndicator;

    /**
     * Publish icon for the current tab; its tag holds the current tab type and updateTabIcon sets
     * its visibility, image and gravity.
     */
    @Nullable
    protected View tabIconView;

    /**
     * Final list whose contents are replaced only in applyTabs on the UI thread; the loaders treat
     * an empty list as "no tabs yet" and skip their results otherwise.
     */
    protected final List<PageTab> tabs = new ArrayList<>();

    /**
     * Forwards panel events to the host fragment's listeners; nothing happens when the host has no
     * panel listener.
     */
    protected SlidingUpPanelLayout.PanelSlideListener panelListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            if (homeFragment != null && homeFragment.getPanelListener() != null) {
                homeFragment.getPanelListener().onPanelStateChanged(newState);
                // COLLAPSED leads to onScrollTop; every other new state, expanded or dragging
                // alike, leads to onPageReady.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    homeFragment.onScrollTop();
                } else {
                    homeFragment.onPageReady();
                }
            }
        }

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // Offsets are forwarded only when both the panel and slide listeners exist, so a host
            // with just one of them gets no slide events.
            if (homeFragment != null && homeFragment.getPanelListener() != null
                    && homeFragment.getSlideListener() != null) {
                homeFragment.getPanelListener().onSlide(panel, slideOffset);
                homeFragment.getSlideListener().onSlide(panel, slideOffset);
            }
        }
    };

    /**
     * The fragment must be non-null because it is dereferenced at once; tabs start disabled on the
     * shared page info.
     */
    public BaseTabHomeView(@NonNull Context context, HomePageBaseFragment fragment) {
        super(context);
        homeFragment = fragment;
        // homeFragment was just set to fragment, so both reads return the same info object.
        if (fragment.getHomePageInfo() != null) {
            homeFragment.getHomePageInfo().tabsEnabled = false;
            homeInfo = homeFragment.getHomePageInfo();
        }
        // A fixed view id, so every instance in one hierarchy shares it.
        setId(IdRes.base_tab_home_view);
    }

    /**
     * Set from the works list's empty-state callback; when true the works icon switches to its
     * alternate image and, under GameManager.isCFIP(), is centred at the bottom.
     */
    private boolean worksFiltered;

    /**
     * Shows the publish icon only on the user's own page and only for MOMENT or WORKS tabs; every
     * other case hides it. Example: own page, WORKS tab, not DNF, worksFiltered false gives
     * works_publish_icon at bottom-right; the same tab on someone else's page is GONE. homeInfo
     * and tabIconView are dereferenced without checks.
     */
    private void updateTabIcon(PageTab.TabType type) {
        int iconResId = -1;
        int gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // visibility used when the page belongs to the current user
        int selfVisible = View.VISIBLE;
        int visible = View.GONE;
        if (type == PageTab.TabType.MOMENT) {
            iconResId = DrawableIds3.moment_publish_icon;
        } else if (type == PageTab.TabType.WORKS) {
            // The DNF icon is chosen regardless of worksFiltered.
            if (GameManager.isDNFIP()) {
                iconResId = DrawableIds3.dnf_works_publish_icon;
            } else {
                if (worksFiltered) {
                    iconResId = DrawableIds3.works_publish_icon_alt;
                } else {
                    iconResId = DrawableIds3.works_publish_icon;
                }
            }
            // Gravity is decided independently of the icon choice, so the centred position applies
            // whenever isCFIP and the list is empty.
            if (GameManager.isCFIP()) {
                if (worksFiltered) {
                    gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                }
            }
        } else {
            selfVisible = View.GONE;
        }
        // For any other owner visible stays GONE, whatever the tab.
        if (homeInfo.isSelf()) {
            visible = selfVisible;
        }
        tabIconView.setVisibility(visible);
        // A hidden icon keeps its previous image and gravity; since visible implies MOMENT or
        // WORKS, an icon id is always chosen in this branch.
        if (visible == View.VISIBLE) {
            if (iconResId != -1) {
                if (tabIconView instanceof ImageView) {
                    ((ImageView) tabIconView).setImageResource(iconResId);
                }
            }
            ViewGroup.LayoutParams lp = tabIconView.getLayoutParams();
            // LayoutParams here is FrameLayout.LayoutParams, as this class extends FrameLayout;
            // the gravity is changed on the existing params object.
            if (lp instanceof LayoutParams) {
                LayoutParams flp = (LayoutParams) lp;
                flp.gravity = gravity;
            }
        }
    }

    /**
     * Tab监听
     */
    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // In order: reports the moment tab view, clears the works badge, refreshes the current
        // page's scroll and icon, enables or disables the panel, then reports the tab type with an
        // APM event.
        @Override
        public void onPageSelected(int position) {
            // Without page info the page counts as someone else's with level 0.
            boolean isSelf = false;
            int level = 0;
            if (homeInfo != null) {
                isSelf = homeInfo.isSelf();
                level = homeInfo.level;
            }
            long currentSubGameId = AccountMgr.getInstance().getCurrentSubGameId();
            // Positions outside tabs skip both the moment report and the badge handling.
            if (position >= 0 && position < tabs.size()) {
                PageTab tab = tabs.get(position);
                if (tab.type == PageTab.TabType.MOMENT) {
                    if (homeInfo != null && homeInfo.isSelf()) {
                        StatisticsReporter.forwardToIg("560", "22722");
                    } else {
                        StatisticsReporter.forwardToIg("560", "22821");
                    }
                }
                // Storing the tab's lastUpdateTime makes InternalAdapter.map's strict "newer than
                // stored" test fail, removing the badge. Example: lastUpdateTime 500 and stored
                // 400 shows the badge; after this put the stored value is 500 and 500 > 500 is
                // false. Only disabled tabs can show the badge, so only they need the indicator
                // redrawn.
                if (tab.type == PageTab.TabType.WORKS) {
                    if (tab.param != null && tab.param.has("lastUpdateTime")) {
                        SplashAdCache.getInstance()
                                .putLong("HOMEPAGE_WORK_REMIND_", NumberUtil.getLong(tab.param, "lastUpdateTime"));
                        if (!tab.enabled) {
                            if (pageIndicator != null) {
                                pageIndicator.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            // Runs before the panel is enabled or disabled, so the panel already has the new
            // page's scrollable view.
            refreshCurrentTab();
            // Everything below, including all per-tab statistics, needs the host's panel listener.
            if (homeFragment != null && homeFragment.getPanelListener() != null) {
                if (position >= 0 && position < tabs.size()) {
                    // Only RECORD tabs enable the panel; for level 10020 onPanelEnabled is not
                    // called at all, so the panel keeps its previous setting.
                    if (tabs.get(position).type == PageTab.TabType.RECORD) {
                        if (level != 10020) {
                            homeFragment.getPanelListener().onPanelEnabled(true);
                        }
                    } else {
                        homeFragment.getPanelListener().onPanelEnabled(false);
                    }
                } else {
                    homeFragment.getPanelListener().onPanelEnabled(false);
                }
                // Carries the sub game id and 1 or 0 for own page; only the CLUB, PERFORMANCE,
                // MEMBERS, WORKS and ROLE reports include it.
                Properties properties = new Properties();
                properties.put("tabGameId", currentSubGameId);
                if (isSelf) {
                    properties.put("host", 1);
                } else {
                    properties.put("host", 0);
                }
                // The tab is looked up through the adapter's own list, and getTab returns null for
                // an out-of-range position, which skips reporting.
                if (pagerAdapter instanceof InternalAdapter) {
                    PageTab pageTab = ((InternalAdapter) pagerAdapter).getTab(position);
                    if (pageTab != null) {
                        switch (pageTab.type) {
                            case MOMENT:
                                StatisticsReporter.forwardToIg("590", "23124");
                                EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_动态");
                                break;
                            case GAME:
                                StatisticsReporter.forwardToIg("590", "23123");
                                EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_游戏");
                                break;
                            case PHOTO:
                                StatisticsReporter.forwardToIg("590", "23125");
                                EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_相册");
                                break;
                            case CLUB:
                                StatisticsReporter.forwardToIgWithProps("590", "23179", properties);
                                EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_主页");
                                break;
                            case PERFORMANCE:
                                StatisticsReporter.forwardToIgWithProps("590", "23180", properties);
                                EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_表现");
                                break;
                            case MEMBERS:
                                StatisticsReporter.forwardToIgWithProps("590", "23181", properties);
                                EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_成员");
                                break;
                            case WORKS:
                                StatisticsReporter.forwardToIgWithProps("590", "23182", properties);
                                EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_作品");
                                break;
                            case ROLE:
                                StatisticsReporter.forwardToIgWithProps("590", "23183", properties);
                                EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "HomePageFragmentV2_角色");
                                break;
                            // RECORD, COLUMN, WEB and the other types send no report and no APM
                            // event.
                            default:
                                break;
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Moves the pager to the first tab whose type equals homeInfo.currentTab. Example: tabs [ROLE,
     * MOMENT, WORKS] with currentTab WORKS gives position 2. A match at index 0 or no match leaves
     * the pager where it is, and so does a NONE currentTab or an empty list.
     */
    private void selectDefaultTab() {
        if (viewPager != null && homeInfo != null) {
            PageTab.TabType currentTab = homeInfo.currentTab;
            if (currentTab != PageTab.TabType.NONE && tabs.size() != 0) {
                if (homeInfo.currentTab == PageTab.TabType.NONE) {
                    viewPager.setCurrentItem(0, true);
                    pageChangeListener.onPageSelected(0);
                } else {
                    int position = -1;
                    for (int i = 0; i < tabs.size(); ++i) {
                        if (tabs.get(i).type == homeInfo.currentTab) {
                            position = i;
                            break;
                        }
                    }
                    if (position > 0) {
                        // The listener is also called directly because ViewPager does not report a
                        // selection when it is already on that page, so the badge, panel and
                        // statistics steps would otherwise be skipped.
                        viewPager.setCurrentItem(position);
                        pageChangeListener.onPageSelected(position);
                    }
                }
            }
        }
    }

    /**
     * 投稿列表内容
     */
    private MenuPopup publishMenu;

    /**
     * Items 3 and 4 open the work manager route with status 0 and 2; any other id goes to
     * SubmitWorkRouter, where showPublishDialog uses 1 and 2. Example: sub game id 7 and user 42
     * with item 3 give route "userWorkManager?gameId=7&userId=42&status=0".
     */
    private static void onPublishMenuItem(Activity activity, MenuPopup.MenuItem2 item) {
        int itemId = item.itemId;
        if (itemId == 3) {
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            long userId = AccountMgr.getInstance().getMyselfUserId();
            int status = 0;
            String url = String.format(Locale.getDefault(),
                    "userWorkManager?gameId=%1d&userId=%2d&status=%3d", subGameId, userId, status);
            // Uri.encode escapes '?', '&' and '=' so the whole inner route travels as the single
            // value of the route parameter.
            String targetUrl = "cfpage://flutter_host?route=" + Uri.encode(url);
            Router.open(activity, targetUrl);
        } else if (itemId == 4) {
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            long userId = AccountMgr.getInstance().getMyselfUserId();
            int status = 2;
            String url = String.format(Locale.getDefault(),
                    "userWorkManager?gameId=%1d&userId=%2d&status=%3d", subGameId, userId, status);
            String targetUrl = "cfpage://flutter_host?route=" + Uri.encode(url);
            Router.open(activity, targetUrl);
        } else {
            SubmitWorkRouter.openSubmitWork(activity, itemId);
        }
        // Every selection is reported with the item's title, whichever branch ran.
        Properties properties = new Properties();
        properties.put("type", item.title);
        EventTracker.reportEvent("590", "70528", properties);
    }

    /**
     * 填充Tabs信息
     */
    private void applyTabs(final List<PageTab> tabList) {
        // Filtering runs at once on the caller's thread; everything else waits for the delayed
        // UI-thread task.
        final List<PageTab> filtered = filterTabs(tabList);
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Refilled in place because the field is final; if an exception occurs later
                    // in the block, the new tabs are kept but the adapter or indicator may not
                    // have been notified.
                    tabs.clear();
                    tabs.addAll(filtered);
                    if (pagerAdapter != null) {

                        // Together with the next block, the fragment cache is cleared whatever
                        // isCFIP returns; this is needed because cached fragments are keyed by
                        // position and would otherwise show the old tabs.
                        if (!GameManager.isCFIP()) {
                            if (pagerAdapter instanceof InternalAdapter) {
                                ((InternalAdapter) pagerAdapter).clearFragmentCache();
                            }
                        }

                        if (GameManager.isCFIP()) {
                            if (pagerAdapter instanceof InternalAdapter) {
                                ((InternalAdapter) pagerAdapter).clearFragmentCache();
                                // Under isCFIP a WORKS tab becomes enabled when a CLUB tab is
                                // present, which suppresses its new-works badge in map and in
                                // onPageSelected.
                                boolean hasClub = false;
                                PageTab worksTab = null;
                                for (PageTab tab : filtered) {
                                    // Null entries are skipped here but stay in the filtered list.
                                    if (tab == null) {
                                        continue;
                                    }
                                    if (tab.type == PageTab.TabType.CLUB) {
                                        hasClub = true;
                                    } else if (tab.type == PageTab.TabType.WORKS) {
                                        worksTab = tab;
                                    }
                                }
                                // worksTab holds the last WORKS tab in the list, so only that one
                                // is enabled.
                                if (worksTab != null && hasClub) {
                                    worksTab.enabled = true;
                                }
                            }
                        }
                        // InternalAdapter's override also sets the offscreen limit and calls
                        // refreshCurrentTab.
                        pagerAdapter.notifyDataSetChanged();
                    }
                    if (pageIndicator != null) {
                        // The indicator is only ever hidden here; a later list with more tabs does
                        // not make it visible again.
                        if (filtered.size() <= 1) {
                            if (pageIndicator instanceof View) {
                                ((View) pageIndicator).setVisibility(View.GONE);
                            }
                        }
                        pageIndicator.notifyDataSetChanged();
                    }
                    // Runs after the adapter has the new pages, so the saved tab's index is valid
                    // in the pager.
                    selectDefaultTab();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 50L);
    }

    /**
     * Returns one PageTab per array element in order; an empty array or malformed JSON yields a
     * new empty list, with the exception printed.
     */
    private List<PageTab> parseTabs(AppContact contact) {
        try {
            JSONArray jsonArray = new JSONArray(contact.f_tabs);
            if (jsonArray.length() > 0) {
                List<PageTab> tabList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    PageTab pageTab = PageTab.fromJson(jsonArray.optJSONObject(i));
                    tabList.add(pageTab);
                }
                return tabList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Only called with true in this class, from onInterceptTouchEvent; true tells the host
     * onVisibilityChanged2(false) and stops ancestors from intercepting the touch stream.
     */
    private void setPanelDraggable(boolean draggedable) {
        if (draggedable) {
            if (homeFragment != null) {
                homeFragment.onVisibilityChanged2(false);
            }
            requestDisallowInterceptTouchEvent(true);
        } else {
            if (homeFragment != null) {
                homeFragment.onVisibilityChanged2(true);
            }
            requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Called from InternalAdapter.getItem when ROLE or RECORD pages are built, so it reflects the
     * last page created rather than the page shown.
     */
    protected void setTabScrollable(boolean scrollable) {
        if (homeFragment != null) {
            HomePageBaseFragment.PanelListener listener =
                    homeFragment.getPanelListener();
            if (listener != null) {
                listener.onPanelEnabled(scrollable);
            }
        }
    }

    /**
     * 当前正在显示的Fragment
     */
    protected void refreshCurrentTab() {
        // Needs the pager, a non-empty adapter and the panel; with any missing, neither the
        // scrollable view nor the icon is updated.
        if (viewPager == null || pagerAdapter == null || pagerAdapter.getCount() == 0 || slidingPanel == null) {
            return;
        }
        int currentPosition = viewPager.getCurrentItem();
        // instantiateItem is used to reach the fragment at the current position through the
        // adapter.
        Object currFragment = pagerAdapter.instantiateItem(viewPager, currentPosition);
        // Shell pages are unwrapped to the content fragment they show; the panel has to track that
        // content's view, not the shell.
        if (currFragment != null && currFragment instanceof ShellFragment) {
            currFragment = ((ShellFragment) currFragment).getContentFragment();
        }

        if (currFragment != null && (currFragment instanceof ScrollableViewProvider || currFragment instanceof WebViewFragment)) {
            View scroller;
            // ScrollableViewProvider is checked first, so a WebViewFragment that also implements
            // it uses getView3.
            if (currFragment instanceof ScrollableViewProvider) {
                scroller = ((ScrollableViewProvider) currFragment).getView3();
            } else {
                scroller = ((WebViewFragment) currFragment).getScrollableView();
            }
            if (scroller != null) {
                // The scrollable view is made non-focusable so it cannot take focus in touch mode.
                scroller.setFocusable(false);
                scroller.setFocusableInTouchMode(false);
                // The panel is given the page's scrollable view so it can coordinate its own drag
                // with that view's scrolling.
                slidingPanel.setScrollableView(scroller);
                // For a pull-to-refresh wrapper, the view obtained through w() gets the same
                // non-focusable settings.
                if (scroller instanceof PullToRefreshBase) {
                    View scrollView = ((PullToRefreshBase) scroller).w();
                    if (scrollView != null) {
                        scrollView.setFocusable(false);
                        scrollView.setFocusableInTouchMode(false);
                    }
                }
            }
        }
        // Icon updates only on the user's own page; tabs is indexed by the pager's position, so
        // tabs and the adapter are expected to have the same size.
        if (tabIconView != null && homeInfo != null && homeInfo.isSelf()) {
            PageTab tab = tabs.get(currentPosition);
            tabIconView.setTag(tab.type);
            updateTabIcon(tab.type);
        }
    }

    /**
     * Re-reads the owner's contact and re-applies homeInfo.tabs when they differ from what is
     * shown; unlike loadTabs it works on the calling thread and may replace a non-empty list.
     */
    protected void refreshTabs() {
        if (homeInfo == null) {
            return;
        }
        TLog.i("zoey", "updateTab");
        AppContact appContact = AppContactManager.getInstance().getAppContact(homeInfo.ownerId);
        if (appContact != null) {
            LogUtil.debug("BaseTabHomeView", "updateTab f_tabs:" + appContact.f_tabs);
            // For levels other than 0 and 1002, an unset currentTab is filled from the contact's
            // f_toTab.
            if (homeInfo.level != 0 && homeInfo.level != 1002) {
                // currentTab counts as unset when null, NONE, or the type TabType.get returns for
                // an empty string.
                if (homeInfo.currentTab == null || homeInfo.currentTab == PageTab.TabType.NONE
                        || PageTab.TabType.get("") == homeInfo.currentTab) {
                    homeInfo.currentTab = PageTab.TabType.get(appContact.f_toTab);
                }
            }
        }
        boolean changed = true;
        // A blacklisted owner gets defaultTabs, applied only if no tabs are shown yet;
        // homeInfo.tabs is ignored in that case.
        if (homeInfo.ownerId > 0 && appContact != null && appContact.f_isBlack == 1) {
            final List<PageTab> defaults = defaultTabs();
            AppContext.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (tabs.size() <= 0) {
                        if (defaults.size() > 0) {
                            applyTabs(defaults);
                        }
                    }
                }
            });
            return;
        }
        if (homeInfo.tabs != null && homeInfo.tabs.size() > 0) {
            List<PageTab> newList = filterTabs(homeInfo.tabs);
            // Lists of different sizes keep changed true; equal sizes are compared pairwise with
            // equals. Example: three shown tabs and three equal new tabs give changed false and
            // nothing is applied.
            if (tabs.size() == newList.size()) {
                changed = false;
                for (int i = 0; i < newList.size(); ++i) {
                    if (!newList.get(i).equals(tabs.get(i))) {
                        changed = true;
                    }
                }
            }
            if (changed) {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The unfiltered homeInfo.tabs is passed because applyTabs filters again.
                        applyTabs(homeInfo.tabs);
                    }
                });
            }
        }
    }

    /**
     * 用于过滤Tab
     */
    protected List<PageTab> filterTabs(List<PageTab> tabs) {
        if (tabs == null) {
            return new ArrayList<>();
        }
        return tabs;
    }

    /**
     * Same rule as selectDefaultTab with an explicit type: the first matching index is selected
     * only when it is greater than 0.
     */
    public void selectTab(PageTab.TabType tab) {
        if (viewPager != null && homeInfo != null) {
            if (tab != PageTab.TabType.NONE && tabs.size() != 0) {
                if (tab == PageTab.TabType.NONE) {
                    viewPager.setCurrentItem(0, true);
                    pageChangeListener.onPageSelected(0);
                } else {
                    int position = -1;
                    for (int i = 0; i < tabs.size(); ++i) {
                        if (tabs.get(i).type == tab) {
                            position = i;
                            break;
                        }
                    }
                    if (position > 0) {
                        viewPager.setCurrentItem(position);
                        pageChangeListener.onPageSelected(position);
                    }
                }
            }
        }
    }

    /**
     * Empty hook with nothing to do in the base class.
     */
    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState state) {

    }

    /**
     * Tabs for a blacklisted owner. Outside DNF all four are BLACK, so each page is a
     * BlackFragment; under DNF a ROLE tab is followed by two NONE tabs, which getItem turns into
     * empty pages. Arrays.asList returns a fixed-size list.
     */
    protected List<PageTab> defaultTabs() {
        if (GameManager.isDNFIP()) {
            return Arrays.asList(
                    new PageTab("角色", PageTab.TabType.ROLE),
                    new PageTab("动态", PageTab.TabType.NONE),
                    new PageTab("作品", PageTab.TabType.NONE)
            );
        }
        return Arrays.asList(
                new PageTab("游戏", PageTab.TabType.BLACK),
                new PageTab("动态", PageTab.TabType.BLACK),
                new PageTab("相册", PageTab.TabType.BLACK),
                new PageTab("作品", PageTab.TabType.BLACK)
        );
    }

    /**
     * 加载Tabs
     */
    protected void loadTabs() {
        // Runs at high priority on a thread-pool thread and posts results to the main handler;
        // every path applies its list only if tabs is still empty when the post runs, so the first
        // list to arrive wins.
        ThreadPool.submitWithPriority(new Runnable() {
            @Override
            public void run() {
                if (homeInfo == null) {
                    return;
                }
                // Vest-role pages read the contact by role id, taken from homeInfo.createTime, the
                // same value passed as "roleId" to the game and photo pages.
                if (homeInfo.pageType == HomePageBaseFragment.HomePageType.VESTROLE) {
                    List<PageTab> tabList = new ArrayList<>();
                    AppContact contact = AppContact.readByRoleId(homeInfo.createTime);
                    if (contact != null && !TextUtils.isEmpty(contact.f_tabs)) {
                        tabList = parseTabs(contact);
                    }
                    // Covers both a missing contact and an empty parse result.
                    if (SafeCollectionUtils.isEmpty(tabList)) {
                        tabList = fallbackTabs();
                    }
                    final List<PageTab> defaults = tabList;
                    AppContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (tabs.size() <= 0) {
                                if (defaults.size() > 0) {
                                    applyTabs(defaults);
                                }
                            }
                        }
                    });
                    return;
                }
                AppContact appContact = AppContactManager.getInstance().getAppContact(homeInfo.ownerId);
                // Blacklisted owners get defaultTabs, as in refreshTabs.
                if (appContact != null && appContact.f_isBlack == 1) {
                    final List<PageTab> defaults = defaultTabs();
                    AppContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (tabs.size() <= 0) {
                                if (defaults.size() > 0) {
                                    applyTabs(defaults);
                                }
                            }
                        }
                    });
                    return;
                }
                // With no contact or empty f_tabs, this path applies nothing and there is no
                // fallback list.
                if (appContact != null && !TextUtils.isEmpty(appContact.f_tabs)) {
                    try {
                        LogUtil.debug("BaseTabHomeView", "f_tabs:" + appContact.f_tabs);
                        // This local shadows the tabs field, hence BaseTabHomeView.this.tabs
                        // below.
                        final JSONArray tabs = new JSONArray(appContact.f_tabs);
                        if (GameManager.isNewCommon()) {
                            if (homeInfo.level != 0 && homeInfo.level != 1002) {
                                // Under isNewCommon, for levels other than 0 and 1002, a stored
                                // list of more than one tab is not applied. Example: three tabs
                                // return here, one tab is applied.
                                if (tabs.length() > 1) {
                                    return;
                                }
                            }
                        }
                        if (tabs.length() > 0) {
                            final List<PageTab> defaults = new ArrayList<>();
                            for (int i = 0; i < tabs.length(); ++i) {
                                final PageTab pageTab = PageTab.fromJson(tabs.optJSONObject(i));
                                defaults.add(pageTab);
                            }
                            AppContext.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (BaseTabHomeView.this.tabs.size() <= 0) {
                                        if (defaults.size() > 0) {
                                            applyTabs(defaults);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ThreadPool.Priority.HIGH);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only hosts that are HomePageFragmentV2 get the drag handling, once per ACTION_DOWN.
        if (homeFragment != null && homeFragment instanceof HomePageFragmentV2) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                setPanelDraggable(true);
            }
        }
        // Touches are never claimed here; the result is whatever the superclass decides.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Layout params are changed before super.onMeasure so the children are measured with the
        // new heights. The parent's height comes from its last layout, so the first pass may see
        // 0.
        if (slidingPanel != null && slidingPanel.getLayoutParams() != null) {
            // Assumes the parent is a ViewGroup.
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                // Example: parent height 2000, top padding 100 and bottom padding 50 give a panel
                // height of 1850.
                slidingPanel.getLayoutParams().height = parent.getHeight()
                        - parent.getPaddingBottom() - parent.getPaddingTop();
            }
        }
        if (spacerView != null && spacerView.getLayoutParams() != null) {
            // homeFragment is dereferenced here without a null check.
            spacerView.getLayoutParams().height = homeFragment.getBottomPadding();
        }
        if (slidingPanel != null && slidingPanel.getLayoutParams() != null && spacerView != null
                && spacerView.getLayoutParams() != null && bottomView != null && bottomView.getLayoutParams() != null) {
            // Continuing the example, a spacer of 150 leaves a collapsed panel height of 1700;
            // this runs only when spacer and bottom views both have layout params.
            slidingPanel.setPanelHeight(slidingPanel.getLayoutParams().height - spacerView.getLayoutParams().height);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Tab适配器
     */

    public class InternalAdapter extends FragmentStatePagerAdapterEx implements IndexMapper {
        /**
         * Fixed at construction; count, titles, badges and pages all come from this list.
         */
        private List<PageTab> tabList;
        /**
         * Passed to every showContentFragment so the outer view can refresh the scrollable view
         * and icon once content is shown.
         */
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshCurrentTab();
            }
        };
        /**
         * Weak references keyed by position, so cached pages can still be collected; applyTabs
         * clears the map on each new tab list.
         */
        private SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<WeakReference<Fragment>>();

        public InternalAdapter(FragmentManager fm, List<PageTab> tabList) {
            super(fm);
            this.tabList = tabList;
        }

        /**
         * Returns works_new_badge only for a disabled WORKS tab whose lastUpdateTime is greater
         * than the stored value, else 0. Example: lastUpdateTime 900 with stored 800 gives the
         * badge; stored 900 gives 0.
         */
        @Override
        public int map(int index) {
            PageTab tab = tabList.get(index);
            if (tab.type == PageTab.TabType.WORKS) {
                if (tab.param != null && tab.param.has("lastUpdateTime")) {
                    if (!tab.enabled &&
                            NumberUtil.getLong(tab.param, "lastUpdateTime") > SplashAdCache.getInstance().getLong("HOMEPAGE_WORK_REMIND_")) {
                        return DrawableIds3.works_new_badge;
                    }
                }
            }
            return 0;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return tabList != null ? tabList.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are cached by position, not by tab, so after the tab list changes a cached
            // fragment may belong to another tab. applyTabs clears the cache on every tab list. On
            // platform 1003 the cache is never read and a new fragment is always built.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            Fragment fragment = null;
            int platformId = GameIdMapping.platformId;
            if (platformId != 1003) {
                if (ref != null) {
                    fragment = ref.get();
                    if (fragment != null) {
                        return fragment;
                    }
                }
            }
            // Starting value; it is replaced in every case except ROLE on other platforms when the
            // current game id equals lastGameId.
            fragment = EmptyFragment.newInstance(true);
            // The raw tab JSON and its params go to the shell both as arguments and as extra
            // arguments.
            Bundle bundle = new Bundle();
            final PageTab pageTab = tabList.get(position);
            bundle.putString("TAB_JSON", pageTab.rawJson);
            if (pageTab.param != null) {
                bundle.putString("TAB_PARAM", pageTab.param.toString());
            }
            // Most cases return a ShellFragment and build the real content in its visible listener
            // instead of here.
            switch (pageTab.type) {
                case MOMENT:
                    fragment = new ShellFragment();
                    fragment.setArguments(bundle);
                    ((ShellFragment) fragment).setExtraArguments(bundle);
                    ((ShellFragment) fragment).setVisibleListener(new ShellFragment.OnFragmentVisibleListener() {
                        @Override
                        public void onVisible(ShellFragment parent) {
                            MomentBaseFragment momentFragment;
                            ContextWrapper contextWrapper = new ContextWrapper();
                            Bundle args = null;
                            long userId = 0;
                            if (homeInfo != null) {
                                userId = homeInfo.ownerId;
                            }
                            // Reads pageTab.param without a null check and defaults to 0 when
                            // "essence" is absent.
                            int essence = pageTab.param.optInt("essence");
                            String title1 = "";
                            String subTitle1 = "";
                            String title2 = "";
                            String subTitle2 = "";
                            // The title array holds two pairs of title and subtitle. Example:
                            // [["A","a"],["B","b"]] gives title1 A, subTitle1 a, title2 B,
                            // subTitle2 b; missing parts stay "".
                            JSONArray titleArray = pageTab.param.optJSONArray("title");
                            if (titleArray != null) {
                                JSONArray item1 = titleArray.optJSONArray(0);
                                JSONArray item2 = titleArray.optJSONArray(1);
                                if (item1 != null) {
                                    title1 = item1.optString(0);
                                    subTitle1 = item1.optString(1);
                                }
                                if (item2 != null) {
                                    title2 = item2.optString(0);
                                    subTitle2 = item2.optString(1);
                                }
                            }
                            // On the user's own page the type is 1 and MineMomentFragment, or 5
                            // and FriendMomentFragment when the tab param has momentType 1; other
                            // owners get ContactMomentFragment with type 2.
                            if (userId == AccountMgr.getInstance().getMyselfUserId()) {
                                int momentType = 1;
                                if (pageTab.param != null && pageTab.param.optInt("momentType") == 1) {
                                    momentType = 5;
                                }
                                contextWrapper.init(userId, 0, momentType);
                                if (momentType == 1) {
                                    momentFragment = new MineMomentFragment();
                                } else {
                                    momentFragment = new FriendMomentFragment();
                                }
                                // Own pages use income type 3 and other owners 4; the "_st"
                                // argument mirrors the moment type passed to init.
                                contextWrapper.momentIncomeType = 3;
                                args = new Bundle();
                                args.putLong("_fid", userId);
                                args.putInt("_sc", 0);
                                args.putInt("_st", momentType);
                                momentFragment.setArguments(args);
                                momentFragment.setQueryParams(contextWrapper);
                                // The 40dp negative top margin is converted to pixels for the
                                // current screen density.
                                momentFragment.setEmptyTopMargin(-FloatDensityUtil.dp2px(BaseTabHomeView.this.getContext(), 40.0F));
                                momentFragment.setEmptyHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Labels appear for essence 1 only, and on the user's own page
                                // only with moment type 1.
                                if (essence == 1 && momentType == 1) {
                                    momentFragment.setTabLabels(true, title2, title1, subTitle1, subTitle2);
                                }
                            } else {
                                contextWrapper.init(userId, 0, 2);
                                contextWrapper.momentIncomeType = 4;
                                momentFragment = new ContactMomentFragment();
                                args = new Bundle();
                                args.putLong("_fid", userId);
                                args.putInt("_sc", 0);
                                args.putInt("_st", 2);
                                momentFragment.setArguments(args);
                                momentFragment.setQueryParams(contextWrapper);
                                momentFragment.setEmptyTopMargin(-FloatDensityUtil.dp2px(BaseTabHomeView.this.getContext(), 40.0F));
                                momentFragment.setEmptyHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                if (essence == 1) {
                                    momentFragment.setTabLabels(true, title2, title1, subTitle1, subTitle2);
                                }
                            }
                            // The header of the moment content is hidden.
                            momentFragment.setHideHeader(true);
                            parent.showContentFragment(momentFragment, refreshRunnable);
                        }
                    });
                    break;
                case GAME:
                    fragment = new ShellFragment();
                    ((ShellFragment) fragment).setExtraArguments(bundle);
                    fragment.setArguments(bundle);
                    ((ShellFragment) fragment).setVisibleListener(new ShellFragment.OnFragmentVisibleListener() {
                        @Override
                        public void onVisible(ShellFragment parent) {
                            // Missing params become an empty config, and missing page info sends 0
                            // for both ids.
                            BaseFragment inner = new GameFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("param_config", pageTab.param != null ? pageTab.param.toString() : "");
                            bundle.putLong("friendUserId", homeInfo != null ? homeInfo.ownerId : 0);
                            bundle.putLong("roleId", homeInfo != null ? homeInfo.createTime : 0);
                            inner.setArguments(bundle);
                            parent.showContentFragment(inner, refreshRunnable);
                        }
                    });
                    break;
                case PHOTO:
                    fragment = new ShellFragment();
                    ((ShellFragment) fragment).setExtraArguments(bundle);
                    fragment.setArguments(bundle);
                    ((ShellFragment) fragment).setVisibleListener(new ShellFragment.OnFragmentVisibleListener() {
                        @Override
                        public void onVisible(ShellFragment parent) {
                            // Subclass content from createTabContent takes priority over the
                            // gallery.
                            BaseFragment inner = createTabContent(pageTab.type);
                            if (inner != null) {
                                parent.showContentFragment(inner, refreshRunnable);
                            } else {
                                BaseFragment fragment = new GalleryMainFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("param_config", pageTab.param.toString());
                                bundle.putLong("friendUserId", homeInfo != null ? homeInfo.ownerId : 0);
                                bundle.putLong("roleId", homeInfo != null ? homeInfo.createTime : 0);
                                // PARAM_FROM 1 is set for the gallery; unlike the game page, the
                                // param is converted to a string without a null check.
                                bundle.putInt("PARAM_FROM", 1);
                                fragment.setArguments(bundle);
                                parent.showContentFragment(fragment, refreshRunnable);
                            }
                        }
                    });
                    break;
                case CLUB:
                    fragment = new ShellFragment();
                    ((ShellFragment) fragment).setExtraArguments(bundle);
                    fragment.setArguments(bundle);
                    // The listener shows content through this captured shell rather than its
                    // parent argument.
                    final ShellFragment shell = (ShellFragment) fragment;
                    ((ShellFragment) fragment).setVisibleListener(new ShellFragment.OnFragmentVisibleListener() {
                        @Override
                        public void onVisible(ShellFragment parent) {
                            // The owner id serves as the club tag id and as the query id, with
                            // query type 8; without page info it is 0.
                            ClubMainFragment inner = new ClubMainFragment();
                            long tagId = 0;
                            if (homeInfo != null) {
                                tagId = homeInfo.ownerId;
                            }
                            ContextWrapper contextWrapper = new ContextWrapper();
                            contextWrapper.init(tagId, 0, 8);
                            inner.setQueryParams(contextWrapper);
                            Bundle args = new Bundle();
                            args.putLong("tagId", tagId);
                            inner.setArguments(args);
                            shell.showContentFragment(inner, refreshRunnable);
                        }
                    });
                    break;
                case WORKS:
                    fragment = new ShellFragment();
                    ((ShellFragment) fragment).setExtraArguments(bundle);
                    fragment.setArguments(bundle);
                    ((ShellFragment) fragment).setVisibleListener(new ShellFragment.OnFragmentVisibleListener() {
                        @Override
                        public void onVisible(ShellFragment parent) {
                            BaseFragment inner = createTabContent(pageTab.type);
                            if (inner != null) {
                                parent.showContentFragment(inner, refreshRunnable);
                            } else {
                                // With no page info, the shell is left without content.
                                if (homeInfo == null) {
                                    return;
                                }
                                Channel channel = new Channel();
                                // The channel gets the page level as gameId and the owner id as
                                // channelId.
                                channel.gameId = homeInfo.level;
                                channel.channelName = "作品";
                                channel.channelId = homeInfo.ownerId;
                                channel.type = "text";
                                channel.cache = true;
                                channel.buttonType = 5;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("channel", channel);
                                InformationFragment informationFragment = new InformationFragment();
                                // This callback ties the works list to the publish icon:
                                // worksFiltered follows the list's empty state and the icon is
                                // redrawn for WORKS regardless of the current tab.
                                informationFragment.setEmptyStateListener(new InformationFragment.EmptyStateListener() {
                                    @Override
                                    public void onEmptyStateChanged(boolean empty) {
                                        worksFiltered = empty;
                                        if (tabIconView != null) {
                                            updateTabIcon(PageTab.TabType.WORKS);
                                        }
                                    }
                                });
                                informationFragment.setBottomPadding(0);
                                informationFragment.setArguments(bundle);
                                parent.showContentFragment(informationFragment, refreshRunnable);
                            }
                        }
                    });
                    break;
                case ROLE:
                    // This runs when the page is built, not when it is selected.
                    setTabScrollable(false);
                    int currentGameId = AccountMgr.getInstance().getCurrentGameId();
                    // Only on these three platform ids does ROLE become a shell; its content comes
                    // from createDnfTabContent with the raw tab JSON under DNF, otherwise from
                    // createTabContent.
                    if (platformId == 1003 || platformId == 1002 || platformId == 1006) {
                        fragment = new ShellFragment();
                        ((ShellFragment) fragment).setExtraArguments(bundle);
                        ((ShellFragment) fragment).setVisibleListener(new ShellFragment.OnFragmentVisibleListener() {
                            @Override
                            public void onVisible(ShellFragment parent) {
                                BaseFragment inner;
                                if (GameManager.isDNFIP()) {
                                    inner = createDnfTabContent(pageTab.type, pageTab.rawJson);
                                } else {
                                    inner = createTabContent(pageTab.type);
                                }
                                if (inner != null) {
                                    // Role content that is a HomePageBaseFragment gets the host
                                    // fragment as its parent.
                                    if (inner instanceof HomePageBaseFragment) {
                                        ((HomePageBaseFragment) inner).setParentFragment(homeFragment);
                                    }
                                    parent.showContentFragment(inner, refreshRunnable);
                                } else {
                                    EmptyFragment emptyFragment = new EmptyFragment();
                                    if (GameManager.isDNFIP()) {
                                        // Under DNF the fallback empty page uses the role
                                        // background colour.
                                        emptyFragment.setBackgroundRes(ColorRes4.dnf_role_background);
                                    }
                                    parent.showContentFragment(emptyFragment, refreshRunnable);
                                }
                            }
                        });
                    } else {
                        // On other platforms a changed game id produces a plain EmptyFragment, and
                        // an unchanged one keeps the initial EmptyFragment.newInstance(true).
                        if (currentGameId != lastGameId) {
                            fragment = new EmptyFragment();
                        }
                    }
                    break;
                case RECORD:
                    fragment = new ShellFragment();
                    fragment.setArguments(bundle);
                    ((ShellFragment) fragment).setExtraArguments(bundle);
                    // Built RECORD pages enable the panel; selected RECORD tabs also enable it in
                    // onPageSelected.
                    setTabScrollable(true);
                    final ShellFragment recordShell = (ShellFragment) fragment;
                    ((ShellFragment) fragment).setVisibleListener(new ShellFragment.OnFragmentVisibleListener() {
                        @Override
                        public void onVisible(ShellFragment parent) {
                            NewRoleCardListFragment front = null;
                            // The last argument is 1 while the page info is not loaded and 0 once
                            // loaded; with no page info there is no list and the empty page with
                            // header is shown.
                            if (homeInfo == null || !homeInfo.loaded) {
                                int level = homeInfo != null ? homeInfo.level : 0;
                                if (homeInfo != null) {
                                    front = NewRoleCardListFragment.newInstance(pageTab.param.toString(), homeInfo.ownerId, homeInfo.createTime, level, 1);
                                }
                            } else {
                                front = NewRoleCardListFragment.newInstance(pageTab.param.toString(), homeInfo.ownerId, homeInfo.createTime, homeInfo.level, 0);
                            }
                            if (front != null) {
                                // The check goes through Object so the instanceof compiles
                                // whatever NewRoleCardListFragment's declared type is.
                                if ((Object) front instanceof HomePageBaseFragment) {
                                    ((HomePageBaseFragment) (Object) front).setParentFragment(homeFragment);
                                }
                                recordShell.showContentFragment(front, refreshRunnable);
                            } else {
                                EmptyFragment emptyFragment = new EmptyFragment();
                                emptyFragment.setShowHeader(true);
                                recordShell.showContentFragment(emptyFragment, refreshRunnable);
                            }
                        }
                    });
                    break;
                // These four types all show the tab param's "url" in a WebViewFragment, with an
                // empty url when the param or key is missing.
                case PERFORMANCE:
                case MEMBERS:
                case PLAYER_DATA:
                case WEB:
                    fragment = new ShellFragment();
                    ((ShellFragment) fragment).setExtraArguments(bundle);
                    fragment.setArguments(bundle);
                    final ShellFragment parent = (ShellFragment) fragment;
                    ((ShellFragment) fragment).setVisibleListener(new ShellFragment.OnFragmentVisibleListener() {
                        @Override
                        public void onVisible(ShellFragment shell) {
                            String url = "";
                            if (pageTab != null && pageTab.param != null) {
                                url = pageTab.param.optString("url");
                            }
                            BaseFragment inner = new WebViewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("open_url", url);
                            bundle.putBoolean("isInViewPager", true);
                            inner.setArguments(bundle);
                            parent.showContentFragment(inner, refreshRunnable);
                        }
                    });
                    break;
                case COLUMN:
                    fragment = new ShellFragment();
                    ((ShellFragment) fragment).setExtraArguments(bundle);
                    fragment.setArguments(bundle);
                    ((ShellFragment) fragment).setVisibleListener(new ShellFragment.OnFragmentVisibleListener() {
                        @Override
                        public void onVisible(ShellFragment parent) {
                            // Subclass content takes priority; the fallback column list uses type
                            // 1 and the owner id, or 0 without page info.
                            BaseFragment inner = createTabContent(pageTab.type);
                            if (inner != null) {
                                parent.showContentFragment(inner, refreshRunnable);
                            } else {
                                BaseFragment fragment = new ColumnInfoFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt(ColumnInfoFragment.columnListTypeKey, 1);
                                bundle.putLong("homePageUserId", homeInfo != null ? homeInfo.ownerId : 0);
                                fragment.setArguments(bundle);
                                parent.showContentFragment(fragment, refreshRunnable);
                            }
                        }
                    });
                    break;
                case BLACK:
                    // No shell and no bundle are set here, so only the tab_type argument added
                    // below reaches it.
                    fragment = new BlackFragment();
                    break;
                default:
                    // Also used for NONE tabs, such as the placeholders in defaultTabs and
                    // fallbackTabs.
                    fragment = EmptyFragment.newInstance(true);
                    break;
            }
            // When the fragment has no arguments yet, a fresh bundle is attached, so every page
            // carries tab_type.
            Bundle fbundle = fragment.getArguments();
            if (fbundle == null) {
                fbundle = new Bundle();
                fragment.setArguments(fbundle);
            }
            fbundle.putString("tab_type", PageTab.TabType.get(pageTab.type));
            // The page is cached under its position, replacing any earlier reference.
            fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            TLog.d("HOME_TAG", "BaseTabHomeView.getItem, new, fragment=" + fragment.toString());
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come straight from the tab names; no range check is made.
            return tabList.get(position).name;
        }

        /**
         * Only the references are dropped; fragments already added stay with the FragmentManager.
         */
        public void clearFragmentCache() {
            if (this.fragmentRefs != null) {
                this.fragmentRefs.clear();
            }
        }

        /**
         * Returns null for a null list or an out-of-range position, and callers skip their work in
         * that case.
         */
        public PageTab getTab(int position) {
            if (tabList == null || position < 0 || position >= tabList.size()) {
                return null;
            }
            return tabList.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            Log.e("PUBGTabHomeView InternalAdapter", "notifyDataSetChanged getCount = " + getCount());
            // Runs the base update first, then keeps every page alive and re-syncs the panel.
            super.notifyDataSetChanged();
            if (viewPager != null) {
                // An offscreen limit equal to the page count keeps all pages alive. Example: 4
                // tabs set a limit of 4. A count of 0 is raised by ViewPager to its default of 1.
                viewPager.setOffscreenPageLimit(getCount());
            }
            refreshCurrentTab();
        }

        @Override
        public int getItemPosition(Object object) {
            // 不要使用缓存
            return POSITION_NONE;
        }
    }

    protected void openSubmitMoment() {
        // homeFragment must be non-null; without an activity nothing happens.
        Activity activity = homeFragment.getActivity();
        if (activity == null) {
            return;
        }

        // When the phone-bind check returns true, no publish screen is opened.
        if (NetworkUtil2.checkPhoneBind(activity)) {
            return;
        }

        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        if (item != null) {
            // Gather games open the moment editor directly with fromPage set to homePage.
            if (GameManager.getInstance().isGatherGame()) {
                final Intent intent = new Intent(activity, SubmitMomentActivity.class);
                intent.putExtra("fromPage", "homePage");
                activity.startActivity(intent);
                return;
            }
        }
        // Other games need a bound role for the current game; with no current game item nothing
        // opens.
        if (item != null && RoleBindAlertActivity.isBindRole(item.f_gameId, activity)) {
            activity.startActivity(new Intent(activity, SubmitMomentActivity.class));
        }
    }

    protected void showPublishDialog() {
        Activity activity = homeFragment.getActivity();
        if (activity == null) {
            return;
        }
        if (publishMenu == null) {
            publishMenu = new MenuPopup(activity);
        }
        // Items are cleared first, so repeated calls do not stack duplicates.
        publishMenu.clearItems();
        String gameText = "";
        final MenuPopup.ItemCallback callback = new MenuPopup.ItemCallback() {
            @Override
            public void onSelected(MenuPopup.MenuItem2 item) {
                onPublishMenuItem(activity, item);
            }
        };
        // The suffix appended to the two submission titles depends on the current sub game id; any
        // other id adds nothing.
        int currentGameId = AccountMgr.getInstance().getCurrentSubGameId();
        if (currentGameId == 10014) {
            gameText = "-DNF";
        } else if (currentGameId == 20014) {
            gameText = "-MDNF";
        } else if (currentGameId == 10011) {
            gameText = "-CF";
        } else if (currentGameId == 20003) {
            gameText = "-CFM";
        } else if (currentGameId == 10038) {
            gameText = "-CFHD";
        }

        // Items are added in the order 3, 4, 1, 2, and onPublishMenuItem dispatches on those ids.
        publishMenu.addItem(3, "审核中作品查看", callback);
        publishMenu.addItem(4, "未通过作品查看", callback);
        publishMenu.addItem(1, "图文投稿" + gameText, callback);
        publishMenu.addItem(2, "视频投稿" + gameText, callback);
        publishMenu.show();
    }

    /**
     * Does nothing when no pull refresher is set.
     */
    public void pauseRefresher() {
        if (pullRefresher != null) {
            pullRefresher.unsubscribeAll();
        }
    }

    /**
     * Tabs used when a vest-role page's contact yields none; homeInfo must be non-null, which
     * loadTabs checks first. NONE entries become empty pages in getItem.
     */
    protected List<PageTab> fallbackTabs() {
        if (GameManager.isNewCommon()) {
            HomePageInfo info = homeInfo;
            // Under isNewCommon, a pageCount of 1002 gives four tabs with GAME first; otherwise
            // the level picks a single ROLE tab, a single RECORD tab, or a single NONE tab.
            if (info.pageCount == 1002) {
                return Arrays.asList(
                        new PageTab("战绩", PageTab.TabType.GAME),
                        new PageTab("动态", PageTab.TabType.NONE),
                        new PageTab("相册", PageTab.TabType.NONE),
                        new PageTab("作品", PageTab.TabType.NONE)
                );
            }
            int level = info.level;
            if (level == 10014
                    || level == 20006
                    || level == 10013) {
                return Arrays.asList(
                        new PageTab("角色", PageTab.TabType.ROLE)
                );
            } else if (level == 20001
                    || level == 10034
                    || level == 20005
                    || level == 20004
                    || level == 10035
                    || level == 10036) {
                return Arrays.asList(
                        new PageTab("战绩", PageTab.TabType.RECORD)
                );
            } else {
                return Arrays.asList(
                        new PageTab("空", PageTab.TabType.NONE)
                );
            }
        }
        int level = homeInfo.level;
        // Outside isNewCommon the same record levels get RECORD plus three NONE tabs; DNF gets
        // ROLE plus two NONE tabs and everything else ROLE plus three.
        if (level == 20001
                || level == 10034
                || level == 20005
                || level == 20004
                || level == 10035
                || level == 10036) {
            return Arrays.asList(
                    new PageTab("战绩", PageTab.TabType.RECORD),
                    new PageTab("动态", PageTab.TabType.NONE),
                    new PageTab("相册", PageTab.TabType.NONE),
                    new PageTab("作品", PageTab.TabType.NONE)
            );
        }
        if (GameManager.isDNFIP()) {
            return Arrays.asList(
                    new PageTab("角色", PageTab.TabType.ROLE),
                    new PageTab("动态", PageTab.TabType.NONE),
                    new PageTab("作品", PageTab.TabType.NONE)
            );
        }
        return Arrays.asList(
                new PageTab("角色", PageTab.TabType.ROLE),
                new PageTab("动态", PageTab.TabType.NONE),
                new PageTab("相册", PageTab.TabType.NONE),
                new PageTab("作品", PageTab.TabType.NONE)
        );
    }

    /**
     * Hook for PHOTO, WORKS, COLUMN and non-DNF ROLE pages; the base version returns null, so the
     * built-in content is used.
     */
    protected BaseContentFragment createTabContent(PageTab.TabType tabType) {
        return null;
    }

    /**
     * Used for ROLE pages under DNF with the tab's raw JSON; null leads to an empty page with the
     * role background.
     */
    protected BaseContentFragment createDnfTabContent(PageTab.TabType tabType, String param) {
        return null;
    }

    /**
     * Read only by getItem's ROLE case on platforms other than 1003, 1002 and 1006.
     */
    public void setLastGameId(long lastGameId) {
        this.lastGameId = lastGameId;
    }

    /**
     * Compared with the current game id there; a long compared with the int id.
     */
    private long lastGameId;

    /**
     * Forwards the visibility hint to the adapter's primary fragment; it has no effect for other
     * adapter types or when there is no primary fragment.
     */
    public void setTabUserVisible(boolean visible) {
        if (pagerAdapter instanceof InternalAdapter) {
            Fragment fragment = ((InternalAdapter)pagerAdapter).getPrimaryFragment();
            if (fragment != null) {
                fragment.setUserVisibleHint(visible);
            }
        }
    }
}
