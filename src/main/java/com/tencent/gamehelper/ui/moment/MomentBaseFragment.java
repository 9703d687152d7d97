/*
 * Base for moment list fragments. It holds the query object shared with subclasses, switches that
 * query between the essence and latest feeds with a two-label tab, styles list dividers, builds
 * the optional feed header, and scrolls the list to the top on a double tap. Subclasses override
 * refresh, getScrollableView and getFeedParams. Setters such as setTabLabels and setQueryParams
 * must run before onStart and view creation, where their values are read. The hide-header flag
 * survives recreation through the saved instance state.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.ColorRes;
import bili.IdRes2;
import bili.DensityUtil;
import bili.AppContext;
import bili.MomentHeader;
import bili.MmkvPrefs;

import com.tencent.gamehelper.ui.main.BaseContentFragment;

import org.json.JSONObject;

public class MomentBaseFragment extends BaseContentFragment implements MomentMainFragment.DoubleTapListener {

    /**
     * Null until set by a caller or created lazily in createHeaderManager. The tab listeners
     * change its essence field in place before they refresh.
     */
    protected ContextWrapper queryParams;
    protected int emptyTopMargin = 0;
    /**
     * -1 has the value of MATCH_PARENT when a subclass applies it as the empty view's height.
     */
    protected int emptyHeight = -1;
    private TextView leftTab;
    private TextView rightTab;
    private View tabContainer;
    protected boolean showTabs;
    protected String essenceLabel = "精品动态";
    protected String latestLabel = "最新动态";
    protected String viewEssenceLabel = "查看精品";
    protected String viewAllLabel = "查看全部";
    protected boolean hideHeader;
    protected String tagName;

    /**
     * Runs from onStart only when showTabs is set. It picks the tab texts and the right tab's
     * listener from queryParams.essence: 1 shows the essence state, and any other value, or a null
     * query, shows the latest state.
     */
    private void initTabs() {
        if (getView() == null) {
            return;
        }
        tabContainer = getView().findViewById(IdRes2.moment_main_tab_container);
        if (tabContainer == null) {
            return;
        }
        tabContainer.setVisibility(View.VISIBLE);
        leftTab = (TextView)tabContainer.findViewById(IdRes2.moment_main_left_tab);
        rightTab = (TextView)tabContainer.findViewById(IdRes2.moment_main_right_tab);
        if (queryParams != null && queryParams.essence == 1) {
            leftTab.setText(essenceLabel);
            rightTab.setText(viewAllLabel);
            rightTab.setOnClickListener(latestClickListener);
            return;
        }
        leftTab.setText(latestLabel);
        rightTab.setText(viewEssenceLabel);
        rightTab.setOnClickListener(essenceClickListener);
    }

    /**
     * This listener and latestClickListener install each other on the right tab, so each tap flips
     * essence between 1 and 0, swaps both labels and reloads.
     */
    private View.OnClickListener essenceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            queryParams.essence = 1 ;
            leftTab.setText("" + essenceLabel);
            rightTab.setText("" + viewAllLabel);
            rightTab.setOnClickListener(latestClickListener);
            refresh();
        }
    };

    private View.OnClickListener latestClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            queryParams.essence = 0 ;
            leftTab.setText("" + latestLabel);
            rightTab.setText("" + viewEssenceLabel);
            rightTab.setOnClickListener(essenceClickListener);
            refresh();
        }
    };

    /**
     * Does nothing here. The tab listeners call it, so a subclass must override it for a tab
     * switch to reload the list.
     */
    public void refresh(){}

    public void setHideHeader(boolean hideHeader) {
        this.hideHeader = hideHeader;
    }

    protected View getScrollableView() {
        return null;
    }

    public void setEmptyTopMargin(int topMargin) {
        emptyTopMargin = topMargin;
    }

    public void setEmptyHeight(int height){
        emptyHeight = height;
    }

    protected void applyDivider(ListView listView) {
        if (listView == null) {
            return;
        }
        int hDivider = 1;
        int dividerColor = 0;
        Context context = AppContext.getInstance().getContext();
        // UI type 1 uses an 8 dp card gap. Any other value uses a 0.5 dp line, raised to 1 px when
        // the conversion gives 0 or less on a low-density screen.
        int type = MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE");
        if (type == 1) {
            hDivider = DensityUtil.dipToPx(context, 8.0f);
            dividerColor = context.getResources().getColor(ColorRes.moment_divider_card);
        } else {
            hDivider = DensityUtil.dipToPx(context, 0.5f);
            hDivider = hDivider > 0 ? hDivider : 1;
            dividerColor = context.getResources().getColor(ColorRes.moment_divider_line);
        }
        listView.setDivider(new ColorDrawable(dividerColor));
        listView.setDividerHeight(hDivider);
    }

    @Override
    public void loadContent(){
    }

    public void setQueryParams(ContextWrapper params) {
        queryParams = params;
    }

    public void setQueryParamsWithTag(ContextWrapper param, String tabName) {
        queryParams = param;
        tagName = tabName;
    }

    /***
     * 设置Tabs Label
     * @param isShow
     * @param essenceLabel
     * @param latestLabel
     * @param viewEssenceLabel
     * @param viewAllLabe
     */
    public void setTabLabels(boolean isShow, String essenceLabel, String latestLabel, String viewEssenceLabel, String viewAllLabe) {
        showTabs = isShow;
        // Null or empty labels keep the current text, so callers may override only some of them.
        if (!TextUtils.isEmpty(essenceLabel)) {
            this.essenceLabel = essenceLabel;
        }
        if (!TextUtils.isEmpty(latestLabel)) {
            this.latestLabel = latestLabel;
        }
        if (!TextUtils.isEmpty(viewEssenceLabel)) {
            this.viewEssenceLabel = viewEssenceLabel;
        }
        if (!TextUtils.isEmpty(viewAllLabe)) {
            this.viewAllLabel = viewAllLabe;
        }
    }

    @Override
    public void onDoubleTap() {
        View scrollView = getScrollableView();
        if (scrollView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView)scrollView;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Far from the top, the list first jumps to position 1 and then animates only the last
            // step. Example: first visible item 40 jumps to 1 and then scrolls smoothly to 0.
            if (layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition() > 1) {
                recyclerView.scrollToPosition(1);
            }
            recyclerView.smoothScrollToPosition(0);
        } else if (scrollView instanceof ListView) {
            ListView listView = (ListView)scrollView;
            if (listView.getFirstVisiblePosition() > 1) {
                listView.setSelection(1);
            }
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in MineMomentFragment.onViewCreated under the same key.
        outState.putBoolean("ARG_KEY_HIDE_HEAD", hideHeader);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so views hidden or tabs set up after a config change are applied
        // again.
        if (hideHeader) {
            hideCategoryViews();
        }
        if (showTabs) {
            initTabs();
        }
    }

    protected ContextWrapper createQueryParams() {
        ContextWrapper query = new ContextWrapper();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys read as 0. Without arguments, the query is returned without init being
            // called.
            long gameId = arguments.getLong("_fid");
            int f_sortCode = arguments.getInt("_sc");
            int f_sortType = arguments.getInt("_st");
            // This flag can only turn hideHeader on, never off.
            if (arguments.getBoolean("_is_hide_header")) {
                hideHeader = true;
            }
            query.init(gameId, f_sortCode, f_sortType);
        }
        return query;
    }

    @Nullable
    public MomentHeader createHeaderManager(boolean bShowRecentVisited, String title) {
        // The query is created on demand, so a subclass need not call setQueryParams before asking
        // for a header.
        Log.i("mHideHeaderView", "mHideHeaderView " + hideHeader);
        if (queryParams == null) {
            queryParams = createQueryParams();
        }
        // feed header
        if (hideHeader){
            // Callers must handle null: with the header hidden, no header is built at all.
            return null;
        } else {
            MomentHeader headerManager = new MomentHeader(this, queryParams, title);
            if (bShowRecentVisited) {
                headerManager.bindBackgroundClick();
            }
            return headerManager;
        }
    }

    protected void hideCategoryViews() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // Assumes both category views exist in the layout. A missing id would make findViewById
        // return null here.
        rootView.findViewById(IdRes2.market_rv_hot_group).setVisibility(View.GONE);
        rootView.findViewById(IdRes2.market_rv_keyword_group).setVisibility(View.GONE);
    }

    /**
     * Null by default. Subclasses return their saved scroll state.
     */
    public JSONObject getFeedParams() {
        return null;
    }
}
