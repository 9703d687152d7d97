/*
 * Wraps a Material TabLayout and builds one custom TabView per ViewPager page, keeping the two in
 * sync in both directions. Tapping a tab moves the pager, reports a click event and may clear a
 * sticky EventBus event. Swiping the pager scrolls the tab strip. The normal text style and the
 * background resources are read while tabs are built, so their setters must be called before
 * setupWithViewPager. refreshTabDrawables reads the pager and needs that setup to have run first.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.IntegerRes;
import bili.Analytics;
import bili.DensityUtil;
import bili.ResourcesHelper;
import bili.GameToolsManager;
import bili.LayoutIds4;
import org.greenrobot.eventbus.EventBus;
import bili.IdRes3;
import bili.TabIconProvider;
import bili.IndexMapper;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabLayoutDelegateView extends FrameLayout {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Both sizes are passed unchanged to TextView.setTextSize in pixels by TabView; the normal
     * size is applied when a tab is constructed, the select size on each selection.
     */
    private float selectTextSize = -1;
    private float normalTextSize = -1;
    private int selectTextColor = Color.WHITE;
    private int normalTextColor = Color.WHITE;
    /**
     * Computed once per view from the context held by GameToolsManager, giving 10dp of horizontal
     * padding on each side of every tab.
     */
    private int tabPadding = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 10.0f);
    private boolean selectFakeBold = false;
    private float defaultTextSize = 4.5f;
    /**
     * Resource ids stay 0 until their setters run; setupWithViewPager copies them into each new
     * TabView, so later changes affect only tabs built afterwards.
     */
    private int tabBackgroundResource;
    private int tabTextBackgroundResource;
    /**
     * Kept so the next setupWithViewPager can detach it from the previous pager, which would
     * otherwise keep moving this tab strip.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabLayoutDelegateView(@NonNull Context context) {
        this(context, null);
    }

    public TabLayoutDelegateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayoutDelegateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化TabLayout 布局
     */
    private void initView() {
        // attachToRoot is true, so the inflated tab_layout becomes a child of this view and
        // findViewById can reach it.
        LayoutInflater.from(getContext()).inflate(LayoutIds4.view_tab_layout_delegate, this, true);
        tabLayout = findViewById(IdRes3.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // A zero-height indicator hides the stock underline; the selected tab is shown only
        // through TabView's text styling.
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TabView customView = (TabView) tab.getCustomView();
                if (customView != null) {
                    customView.setSelected(true);
                }
                // On reselect the pager moves only if it shows another page, then icons and the
                // selected state of every tab are reapplied.
                if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
                refreshTabDrawables();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TabView customView = (TabView) tab.getCustomView();
                if (customView != null) {
                    customView.setSelected(false);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabView customView = (TabView) tab.getCustomView();
                if (customView != null) {
                    customView.setSelected(true);
                }
                // The position check limits reporting and event removal to taps that change the
                // page. In setup, addTab selects the tab matching the current item, so this branch
                // is skipped for it.
                if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
                    viewPager.setCurrentItem(tab.getPosition());
                    Log.d("TabLayoutDelegateView", "onTabSelected: " + tab.getPosition() + " " + customView.getText());

                    try {
                        JSONObject ext = new JSONObject();
                        // For a tab titled "News" at index 2 the value is "News,tabIndex:2".
                        ext.put("ext1", customView.getText() + ",tabIndex:" + tab.getPosition());
                        Analytics.reportEvent("click", "nz.homepage.info.tab", "0", ext);
                    } catch (JSONException e) {
                        Log.d("TabLayoutDelegateView", "JSONException for reportWebEvent: " + e.getMessage());
                    }
                    //tag 为 true 的 tab 被选中时清除 SHOW_WXACCOUNT_ALERT
                    if ((boolean)customView.getTag()) {
                        EventBus.getDefault().removeStickyEvent("SHOW_WXACCOUNT_ALERT");
                    }
                }
            }
        });
    }

    /**
     * 刷新 tab 左右两侧的 drawable 及选中状态
     */
    public void refreshTabDrawables() {
        // Reads the pager stored by setupWithViewPager, so it must not run before that call.
        PagerAdapter adapter = viewPager.getAdapter();
        // The adapter may implement either interface; a missing one leaves its resource id at 0,
        // which means no drawable on that side.
        TabIconProvider tabIconProvider = adapter instanceof TabIconProvider ? (TabIconProvider) adapter : null;
        IndexMapper indexMapper = adapter instanceof IndexMapper ? (IndexMapper) adapter : null;
        int selectIndex = viewPager.getCurrentItem();
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabView tabView = (TabView) tabLayout.getTabAt(i).getCustomView();
            // Stops at the first tab without a custom view, leaving any later tabs untouched.
            if (tabView == null){
                break;
            }
            TextView textView = tabView.getTitleView();
            int resId1 = 0, resId2 = 0;
            if (tabIconProvider != null) {
                resId1 = tabIconProvider.getIconRes(i);
            }
            if (indexMapper != null) {
                resId2 = indexMapper.map(i);
            }
            // The icon provider supplies the left drawable and the index mapper the right one,
            // both sized to their intrinsic bounds.
            textView.setCompoundDrawablesWithIntrinsicBounds((resId1 == 0 ? null : ResourcesHelper.getDrawable4(getContext(), resId1)), null,//left
                    (resId2 == 0 ? null : ResourcesHelper.getDrawable4(getContext(), resId2)), null);
            // Selection styling follows the pager's current item, not TabLayout's own selection.
            tabView.setSelected(selectIndex == i);
        }
    }

    /**
     * tab 数量不超过该值时使用 MODE_FIXED，未配置时为 5
     */
    public int getFixedTabThreshold(Context context) {
        // A null context yields 0, so only a pager with no pages would switch to fixed mode.
        if (context == null) {
            return 0;
        }
        int tabThreshold = context.getResources().getInteger(IntegerRes.fixed_tab_threshold);
        // A configured value of 0 or less falls back to 5. With the fallback, 5 pages use
        // MODE_FIXED and 6 keep the scrollable mode.
        if (tabThreshold <= 0) {
            tabThreshold = 5;
        }
        return tabThreshold;
    }

    /**
     * 将 tabLayout 的 tab 与 viewpager 绑定起来
     *
     * @param viewPager
     */
    public void setupWithViewPager(ViewPager viewPager, List<Boolean> tabHasNewTag) {
        int tabThreshold = getFixedTabThreshold(getContext());
        // Old tabs are cleared before new ones are added, so repeated calls do not stack tabs.
        tabLayout.removeAllTabs();
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        // Only this line changes the mode after initView, so a later call with more pages keeps
        // whatever mode is already set.
        if (count <= tabThreshold) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TabView newView = new TabView(getContext());
            newView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            newView.setPadding(tabPadding, 0, tabPadding, 0);
            newView.setTitle(title);
            // tabHasNewTag is indexed by page position and needs at least count entries.
            newView.setTag(tabHasNewTag.get(i));
            newView.setBackgroundResource(tabBackgroundResource);
            newView.setTextBackgroundResource(tabTextBackgroundResource);
            TabLayout.Tab newTab = tabLayout.newTab();
            newTab.setCustomView(newView);
            // Selecting the tab for the pager's current item fires onTabSelected, which applies
            // the selected style to that tab.
            tabLayout.addTab(newTab, i == viewPager.getCurrentItem());
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Passing true for updateSelectedText lets the strip highlight follow swipes
                // without going through onTabSelected.
                tabLayout.setScrollPosition(position, 0.0f, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Aligns the strip with the current page right away instead of waiting for the first page
        // change.
        tabLayout.setScrollPosition(this.viewPager.getCurrentItem(), 0.0f, true);
        refreshTabDrawables();
    }

    public void setTabBackgroundResource(int tabBackgroundResource) {
        this.tabBackgroundResource = tabBackgroundResource;
    }

    public void setTabTextBackgroundResource(int tabTextBackgroundResource) {
        this.tabTextBackgroundResource = tabTextBackgroundResource;
    }

    public void setSelectTextSize(float selectTextSize) {
        this.selectTextSize = selectTextSize;
    }

    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public void setSelectFakeBold(boolean selectFakeBold) {
        this.selectFakeBold = selectFakeBold;
    }

    /**
     * Non-static, so each tab reads the outer view's style fields when it is built and each time
     * it is selected.
     */
    public class TabView extends LinearLayout {
        private TextView titleView;
        private CharSequence title;

        public TabView(Context context) {
            super(context);
            titleView = new TextView(getContext());
            // Every tab starts in the unselected style; selection styling is applied later through
            // setSelected.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            titleView.setTextColor(normalTextColor);
            titleView.getPaint().setFakeBoldText(false);
            titleView.setId(IdRes3.tab_title);
            titleView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(titleView, params);
            setGravity(Gravity.CENTER);

            setOrientation(LinearLayout.VERTICAL);
        }

        /**
         * Returns the title from setTitle as a String, which the analytics report and the log use.
         */
        public String getText() {
            return title.toString();
        }

        public TextView getTitleView() {
            return titleView;
        }

        public void setTitle(CharSequence title) {
            this.title = title;
            titleView.setText(title);
        }

        public void setTextBackgroundResource(int tabTextBackgroundResource) {
            titleView.setBackgroundResource(tabTextBackgroundResource);
        }

        /**
         * Overridden so the selected flag also changes size, colour and fake bold text, not just
         * drawable state.
         */
        @Override
        public void setSelected(boolean isSelect) {
            super.setSelected(isSelect);
            titleView.setSelected(isSelect);
            if (isSelect) {
                // The select fields are read on every call, so setter changes show on the next
                // change of selection.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize);
                titleView.setTextColor(selectTextColor);
                titleView.getPaint().setFakeBoldText(selectFakeBold);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                titleView.setTextColor(normalTextColor);
                titleView.getPaint().setFakeBoldText(false);
            }
        }

    }
}
