/*
 * Location-based feed that builds its own list and header and does not fetch a location. It
 * requests location permission every time its view is created; the helper's onResult leads to
 * showPermissionView, which inflates the panel from a ViewStub on first use and hides the list,
 * while onGranted leads to onPermissionDenied, which shows the list and hides the panel. The panel
 * reference is dropped in onDestroyView, so a new view inflates its own stub.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.IdRes2;
import bili.RoleBindingHelper;
import bili.StringIds;
import bili.NetworkUtil2;

import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.header.SuggestHeaderFactory;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;
import com.tencent.skin.SkinButton;

/**
 * 根据地理位置进行数据刷新的界面
 */
public class NearMomentFragment extends FocusMomentFragment {
    /**
     * Inflated lazily by showPermissionView and reset in onDestroyView; null means the stub has
     * not been inflated for the current view.
     */
    protected View permissionView;

    /**
     * super.setupViews is not called. The region header and the suggest header share one vertical
     * LinearLayout, so both go in through a single setHeaderView.
     */
    @Override
    public void setupViews(View rootView) {
        // The publish button is shown and routed to onClick, and the list starts visible with the
        // panel hidden.
        View publishBtn = rootView.findViewById(IdRes2.publish_button);
        publishBtn.setVisibility(View.VISIBLE);
        publishBtn.setOnClickListener(this);

        recyclerView = (FeedRecyclerView) rootView.findViewById(IdRes2.feed_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);

        if(permissionView != null){
            permissionView.setVisibility(View.GONE);
        }

        recyclerView.setActivity(getActivity());
        adapter = createAdapter(tagType);
        recyclerView.bindAdapter(adapter);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(IdRes2.swipe_refresh_layout);
        recyclerView.setRefreshLayout(swipeRefreshLayout);
        headerHelper = new SuggestHeaderFactory(getActivity());
        // The container spans the full width and wraps its height; the region header goes first,
        // either header is left out when null, and the container is set even when empty.
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        View regionView = headerHelper.createRegionView(100, queryParams);
        if(regionView != null){
            linearLayout.addView(regionView);
        }
        View view = headerHelper.createViewFromJson(suggest, queryParams);
        if(view != null) {
            linearLayout.addView(view);
        }
        adapter.setHeaderView(linearLayout);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.location_permission_button) {
            // Here the panel button requests the permission directly, with no confirm dialog.
            requestLocationPermission();

        } else if (id == IdRes2.publish_button) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem == null) {
                return;
            }

            if (!RoleBindingHelper.isBindRole(gameItem.f_gameId, getActivity())) {
                return;
            }

            if (NetworkUtil2.checkPhoneBind(getActivity())) {
                return;
            }

            startActivity(new Intent(getActivity(), SubmitMomentActivity.class));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request runs on every view creation, and its callbacks decide whether the list or
        // the panel is shown.
        requestLocationPermission();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        permissionView = null;
    }

    public void onPermissionGranted() {
        showPermissionView();
        dismissProgressDialog();
    }

    /**
     * 显示未启用位置权限布局
     */
    private void showPermissionView() {
        // getView must be non-null here; the stub is inflated at most once per view, while the
        // text and click listener are set again on each call.
        if (permissionView == null) {
            ViewStub viewStub = (ViewStub) getView().findViewById(IdRes2.location_permission_layout);
            permissionView = viewStub.inflate();
        }
        TextView text1 = (TextView) permissionView.findViewById(IdRes2.location_permission_text);
        text1.setText(getResources().getString(StringIds.location_permission_tip));
        SkinButton permissionButton = (SkinButton) permissionView.findViewById(IdRes2.location_permission_button);
        permissionButton.setOnClickListener(this);
        permissionView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void onPermissionDenied() {
        // recyclerView was set in setupViews; the panel is hidden only if it was inflated.
        recyclerView.setVisibility(View.VISIBLE);
        if(permissionView != null){
            permissionView.setVisibility(View.GONE);
        }
    }

    private void requestLocationPermission() {
        GameHelperPermissionHelper.requestLocationPermission(getActivity(),
                new GameHelperPermissionHelper.PermissionCallback() {

                    @Override
                    public void onResult(boolean granted) {
                        onPermissionGranted();
                    }

                    @Override
                    public void onGranted() {
                        onPermissionDenied();
                    }
                });
    }
}
