/*
 * Hosts the nearby-contacts fragment under a custom action bar whose title opens a drop-down
 * filter with three options. onCreate builds the action bar and the popup, creates the fragment
 * with a main-thread handler, and wires pull-to-refresh. The fragment later posts message codes to
 * that handler to stop, start or lock the refresh spinner. Picking a filter updates the title,
 * tells the fragment which category to show and re-marks the chosen popup row. The fragment's
 * public nearbyEnabled flag is shared state: onStart reads it to choose between a tappable filter
 * title and a plain disabled title, and the clear-location action turns it off.
 */
package com.tencent.gamehelper.ui.contact;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.EventTracker;
import bili.NearbyClearRequest;
import bili.NetSceneQueue;
import bili.ResColor;
import bili.ResDrawable;
import bili.ResId;
import bili.ResIds3;
import bili.ResLayout;
import bili.StatusBarUtil;
import bili.UiStringIds;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.view.ContactSwipeRefreshLayout;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

public class NearbyContactActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Looked up in onCreate and null-checked in the handler and in onCreate, but onStart uses it
     * without a check.
     */
    private ContactSwipeRefreshLayout refreshLayout ;
    private NearbyContactFragment fragment;
    private DropDownPopupWindow popupWindow;
    private View actionBarView;
    private View popupView;
    private TextView titleView;
    /**
     * Index of the chosen filter option (0, 1 or 2). It only picks the title text in onStart and
     * is passed on to the fragment, which keeps its own selection.
     */
    private int selectedIndex = 0;
    /**
     * Bound to the main looper, so spinner changes run on the UI thread even when posted from
     * network callbacks. Code 10001 stops the spinner, 10002 starts it, and 10003 enables or
     * disables swiping, which needs a Boolean in msg.obj. Other codes are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                case 10002:
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(true);
                    }
                    break;
                case 10003:
                    if (refreshLayout != null) {
                        refreshLayout.setSwipeDisabled((Boolean) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Posts a message instead of calling the layout directly, so it can be called from any thread.
     */
    public void stopRefreshing() {
        handler.sendEmptyMessage(10001);
    }

    public void refreshFragment() {
        if (fragment != null) {
            fragment.onRefresh();
        }
    }

    /**
     * A null listener also strips the drop-down arrow and leaves the title untappable, which is
     * how the disabled state blocks the filter popup.
     */
    public void setFilterTitle(String title, View.OnClickListener listener) {
        titleView.setText(title);
        titleView.setOnClickListener(listener);
        if (listener == null) {
            titleView.setCompoundDrawables(null, null, null, null);
        } else {
            // Uses the drawable's intrinsic size as its bounds; plain setCompoundDrawables would
            // need bounds set first and would show nothing without them.
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(ResIds3.dropDownArrow), null);
        }
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if(id == ResId.backButton){
            finish();
        } else if(id == ResId.filterTitle){
            // Ignores taps while the popup is already showing, so it is not shown twice.
            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAsDropDown(actionBarView);
            }
        } else if (id == ResId.actionBarClearLocation) {
            // Fires the clear request without a callback and switches the fragment to its
            // permission prompt at once, without waiting for the server reply.
            NearbyClearRequest request = new NearbyClearRequest();
            NetSceneQueue.getInstance().sendInBackground(request);
            // Must be cleared before updateListVisibility, which checks this flag to decide on
            // showing the permission prompt.
            fragment.nearbyEnabled = false;
            fragment.updateListVisibility(false);
            setFilterTitle(getString(UiStringIds.nearbyDisabledTitle), null);
        } else if(id == ResId.firstFilterOption){
            titleView.setText(getString(UiStringIds.firstFilterTitle));
            selectedIndex = 0;
            fragment.selectCategory(selectedIndex);
            resetTabs();
            TextView textView = (TextView) popupView.findViewById(ResId.firstFilterText);
            SkinThemeManager.getInstance().addSkinView(textView, new int[]{ResDrawable.filterTextSelected}, SkinSupportType.TextColor);
            popupView.findViewById(ResId.firstFilterCheck).setVisibility(View.VISIBLE);
            popupWindow.dismiss();
            EventTracker.report("23220", "501");
        } else if(id == ResId.secondFilterOption){
            titleView.setText(getString(UiStringIds.secondFilterTitle));
            selectedIndex = 1;
            fragment.selectCategory(selectedIndex);
            resetTabs();
            TextView textView = (TextView) popupView.findViewById(ResId.secondFilterText);
            SkinThemeManager.getInstance().addSkinView(textView, new int[]{ResDrawable.filterTextSelected}, SkinSupportType.TextColor);
            popupView.findViewById(ResId.secondFilterCheck).setVisibility(View.VISIBLE);
            popupWindow.dismiss();
            EventTracker.report("23220", "501");
        } else if(id == ResId.thirdFilterOption){
            titleView.setText(getString(UiStringIds.thirdFilterTitle));
            selectedIndex = 2;
            fragment.selectCategory(selectedIndex);
            resetTabs();
            TextView textView = (TextView) popupView.findViewById(ResId.thirdFilterText);
            SkinThemeManager.getInstance().addSkinView(textView, new int[]{ResDrawable.filterTextSelected}, SkinSupportType.TextColor);
            popupView.findViewById(ResId.thirdFilterCheck).setVisibility(View.VISIBLE);
            popupWindow.dismiss();
            EventTracker.report("23220", "501");
        } else if(id == ResId.popupBackground){
            popupWindow.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(ResLayout.nearbyContactActivity);

        // Inflated with no parent, so the action bar lays it out with the params below.
        actionBarView = LayoutInflater.from(this).inflate(ResLayout.nearbyContactActionBar, null);
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if (actionBar != null) {
            actionBar.setCustomView(actionBarView, layout);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // When a navigation bar is present, shifts the custom bar's content down by the status-bar
        // height.
        if (StatusBarUtil.hasNavigationBar(this)) {
            actionBarView.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        }

        actionBarView.findViewById(ResId.backButton).setOnClickListener(this);
        actionBarView.findViewById(ResId.actionBarClearLocation).setOnClickListener(this);

        titleView = (TextView) actionBarView.findViewById(ResId.filterTitle);

        FragmentManager fm = getSupportFragmentManager();
        // The fragment gets this activity's handler, which is how its refresh and network code
        // reaches the spinner.
        fragment = NearbyContactFragment.newInstance(handler, null, AccountMgr.getInstance().getCurrentGameInfo());


        refreshLayout = findViewById(ResId.swipeRefreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(refreshListener);
        }

        // Replace drops any fragment restored into the container, which lacks this handler.
        // commitAllowingStateLoss lets the replace go ahead even after state has been saved. In
        // that case the replace is not kept in the saved state.
        fm.beginTransaction().replace(ResId.fragmentContainer, fragment).commitAllowingStateLoss();

        // Built once here; the filter branches in onClick and resetTabs expect popupView to be
        // non-null.
        initPopupWindow();

    }

    /**
     * Pull-to-refresh asks for location permission first. Only a grant reloads the fragment, while
     * onResult stops the spinner whatever the outcome.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            GameHelperPermissionHelper.requestLocationPermission(NearbyContactActivity.this, new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    refreshFragment();
                }

                @Override
                public void onResult(boolean result) {
                    stopRefreshing();
                }
            });
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Reads the fragment's views, so it must stay after super.onStart(); onCreate only queued
        // the fragment for adding.
        refreshLayout.setListViews(fragment.getListView(), fragment.getPinnedListView());
        fragment.hideProgressBar();
        if(fragment.nearbyEnabled){
            // Maps selectedIndex 0 to the first title, 1 to the second and anything else to the
            // third. Passing this activity as listener makes the title open the popup.
            setFilterTitle(getString(selectedIndex == 0 ? UiStringIds.firstFilterTitle : selectedIndex == 1 ? UiStringIds.secondFilterTitle : UiStringIds.thirdFilterTitle), this);
        } else {
            setFilterTitle(getString(UiStringIds.nearbyDisabledTitle), null);
        }
    }

    /**
     * The null check keeps the existing popup and its listeners if this is called a second time.
     */
    private void initPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new DropDownPopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupView = LayoutInflater.from(this).inflate(ResLayout.nearbyFilterPopup, null);
            popupWindow.setContentView(popupView);
            // Focusable plus outside-touchable with a non-null background lets an outside touch
            // dismiss the popup, and the transparent drawable keeps the screen behind it visible.
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupView.findViewById(ResId.firstFilterOption).setOnClickListener(this);
            popupView.findViewById(ResId.secondFilterOption).setOnClickListener(this);
            popupView.findViewById(ResId.thirdFilterOption).setOnClickListener(this);
            popupView.findViewById(ResId.popupBackground).setOnClickListener(this);
            // Marks the first option as selected, to match the initial selectedIndex of 0.
            TextView textView = (TextView) popupView.findViewById(ResId.firstFilterText);
            SkinThemeManager.getInstance().addSkinView(textView, new int[]{ResDrawable.filterTextSelected}, SkinSupportType.TextColor);
            popupView.findViewById(ResId.firstFilterCheck).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns every option to the normal colour and hides every check mark; callers then highlight
     * the one chosen row.
     */
    private void resetTabs(){
        int color = getResources().getColor(ResColor.filterTextNormal);
        ((TextView)popupView.findViewById(ResId.firstFilterText)).setTextColor(color);
        ((TextView)popupView.findViewById(ResId.secondFilterText)).setTextColor(color);
        ((TextView)popupView.findViewById(ResId.thirdFilterText)).setTextColor(color);
        popupView.findViewById(ResId.firstFilterCheck).setVisibility(View.INVISIBLE);
        popupView.findViewById(ResId.secondFilterCheck).setVisibility(View.INVISIBLE);
        popupView.findViewById(ResId.thirdFilterCheck).setVisibility(View.INVISIBLE);
    }

    /**
     * PopupWindow whose drop-down height, on API 24 and later, is set to the space left below the
     * anchor instead of the MATCH_PARENT value given in initPopupWindow.
     */
    private static class DropDownPopupWindow extends PopupWindow {

        @Override
        public void showAsDropDown(View anchor) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect visibleFrame = new Rect();
                anchor.getGlobalVisibleRect(visibleFrame);
                // Screen height minus the anchor's bottom edge on screen. For example, a
                // 1920-pixel display with the action bar ending at 210 gives a 1710-pixel popup
                // that reaches the bottom of the screen.
                int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                setHeight(height);
            }
            super.showAsDropDown(anchor);
        }
    }

}
