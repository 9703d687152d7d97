/*
 * Adds a location gate to the focus feed: a permission panel replaces the feed while
 * ACCESS_FINE_LOCATION is missing; with the permission the device is located, the position is sent
 * to the server, and the feed adapter and header are rebuilt. The check runs in onViewCreated and
 * again in setUserVisibleHint, each time only when the page is visible and has a context. With the
 * permission it calls onPermissionDenied, which shows the feed and starts fetchLocationAndLoad;
 * without it, showPermissionView. The panel's button requests the permission after a confirm
 * dialog, and the helper's onResult and onGranted call onPermissionGranted and onPermissionDenied.
 */
package com.tencent.gamehelper.ui.moment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.IdRes2;
import bili.LocationHelper;
import bili.NearbyLocationScene;
import bili.PermissionUtil;
import bili.RoleBindingHelper;
import bili.SceneCenter;
import bili.StringIds;
import bili.NetworkUtil2;
import bili.LayoutRes;
import bili.NetEndListener;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.header.SuggestHeaderFactory;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.skin.SkinButton;

import org.json.JSONObject;

/**
 * 根据位置进行数据刷新的关注界面
 */
public class NearFocusMomentFragment extends FocusMomentFragment {
    /**
     * The permission panel, found directly in the layout by setupViews; null until then, which
     * both visibility methods check for.
     */
    protected View permissionView;

    @Override
    public void setupViews(View rootView) {
        // The panel starts hidden when fine location is already granted and shown otherwise.
        super.setupViews(rootView);
        if (rootView == null) {
            return;
        }

        permissionView = rootView.findViewById(IdRes2.location_permission_layout);
        TextView text1 = (TextView) permissionView.findViewById(IdRes2.location_permission_text);
        text1.setText(getResources().getString(StringIds.location_permission_tip));
        SkinButton permissionButton = (SkinButton) permissionView.findViewById(IdRes2.location_permission_button);
        permissionButton.setOnClickListener(this);


        if (PermissionUtil.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionView.setVisibility(View.GONE);
        } else {
            permissionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLazyLayoutId() {
        return LayoutRes.fragment_near_focus_moment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.location_permission_button) {
            // The permission request is made only from this dialog's confirm button.
            final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
            customDialogFragment.setContent("提示");
            customDialogFragment.setRichContent(getString(StringIds.location_permission_dialog_message));
            customDialogFragment.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialogFragment.dismiss();
                    requestLocationPermission();
                }
            });
            customDialogFragment.show(getFragmentManager(), "nearby_permission_dialog");
        } else if (id == IdRes2.publish_button) {
            // Publishing needs a current game and a bound role, and it stops when
            // NetworkUtil2.checkPhoneBind returns true.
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
        // getContext is null while detached, so no check runs then; with the permission this path
        // shows the feed and fetches the location.
        if (getUserVisibleHint()) {
            if (getContext() != null) {
                if (PermissionUtil.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    onPermissionDenied();
                } else {
                    showPermissionView();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        boolean visibleHint = getUserVisibleHint();
        TLog.d(NearFocusMomentFragment.class.getSimpleName(), "setUserVisibleHint:" + isVisibleToUser + " "+isAdded() + " " + isVisible());
        if (visibleHint) {
            if (getContext() != null) {
                if (PermissionUtil.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    onPermissionDenied();
                } else {
                    showPermissionView();
                }
            }
        }
    }

    /**
     * Shows the panel and dismisses any progress dialog; requestLocationPermission calls it from
     * the helper's onResult.
     */
    public void onPermissionGranted() {
        showPermissionView();
        dismissProgressDialog();
    }

    /**
     * 显示未启用位置权限布局
     */
    private void showPermissionView() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (permissionView != null) {
            permissionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the feed, hides the panel and starts a location fetch; called when the permission is
     * present and from the helper's onGranted.
     */
    public void onPermissionDenied() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (permissionView != null) {
            permissionView.setVisibility(View.GONE);
        }
        fetchLocationAndLoad();
    }

    private void requestLocationPermission() {
        GameHelperPermissionHelper.requestLocationPermission(getActivity(),
                new GameHelperPermissionHelper.PermissionCallback() {

                    // onResult leads to the panel, while onGranted leads to the feed and a
                    // location fetch.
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
    private void fetchLocationAndLoad() {
        if (getActivity() == null) {
            return;
        }
        LocationHelper easyAr =  new LocationHelper(getActivity());
        easyAr.requestLocation(new LocationHelper.Callback() {
            @Override
            public void onFailed() {
                // A failed location only dismisses the progress dialog; the feed is left as it
                // was.
                dismissProgressDialog();

            }

            @Override
            public void onLocated(double longitude, double latitude) {
                // Longitude is passed before latitude, the order this call gives
                // NearbyLocationScene.
                LegacyNetScene request = new NearbyLocationScene(longitude, latitude);
                request.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int sceneId, int errCode, String errMsg, JSONObject responseData, Object userData) {
                        // A nonzero scene id or error code shows errMsg as a toast; success
                        // rebuilds the feed on the UI thread, but only while the fragment still
                        // has an activity.
                        if (sceneId != 0 || errCode != 0) {
                            showToast(errMsg + "");
                        } else {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshNearContent();
                                    }
                                });
                            }
                        }
                    }
                });
                SceneCenter.getInstance().sendInBackground(request);
            }
        });
    }

    /**
     * Runs after the network reply, so it returns if the fragment lost its activity or view
     * meanwhile. Each call binds a new adapter built from tagType, rebuilds the suggest header
     * from suggest and queryParams, and sets visibility again from the permission.
     */
    private void refreshNearContent() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        recyclerView.setActivity(getActivity());
        adapter = createAdapter(tagType);
        recyclerView.bindAdapter(adapter);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(IdRes2.swipe_refresh_layout);
        recyclerView.setRefreshLayout(swipeRefreshLayout);
        headerHelper = new SuggestHeaderFactory(getActivity());
        View view = headerHelper.createViewFromJson(suggest, queryParams);
        if(view != null) {
            adapter.setHeaderView(view);
        }
        if (!PermissionUtil.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (permissionView != null) {
                permissionView.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.GONE);
        } else {
            if (permissionView != null) {
                permissionView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
