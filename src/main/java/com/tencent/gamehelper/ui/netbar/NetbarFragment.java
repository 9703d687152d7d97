/*
 * Lists certified netbars near the user. Once the view is created it asks for location permission.
 * After permission is granted, LocationFinder gets a fix and setupList builds the adapter around
 * it, while a failed fix closes the whole activity. The user can also pick a place through
 * CircleLocationActivity with request 30001, which either moves the existing adapter or builds the
 * list at that place. A MomentEventBus made in onCreateView is shared with the adapter and
 * delivers NETBAR_LOCATION_GOT, whose text fills the location bar.
 */
package com.tencent.gamehelper.ui.netbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LayoutIds;
import bili.LoadListener;
import bili.LocationCallback;
import bili.LocationFinder;
import bili.MomentEventBus;
import bili.MsgEventListener;
import bili.NetbarListAdapter;
import bili.SplashAdCache;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.ui.circle.CircleLocationActivity;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.view.pagerlistview.FlatListView;

import java.util.ArrayList;
import java.util.List;

public class NetbarFragment extends BaseFragment implements View.OnClickListener, MsgEventListener {

    /**
     * Null until setupList has run. getNetbars and onActivityResult test it for that reason.
     */
    private NetbarListAdapter locator;
    private MomentEventBus msgCenter;
    private SwipeRefreshLayout refreshLayout;
    private FlatListView listView;

    /**
     * Called after a location fix, or with a picked place when there is none yet, so the list and
     * adapter are built with a known position.
     */
    private void setupList(double lat, double lng) {
        // Looks views up through getView(), so it may only run once the view exists; locate's
        // callback checks this before calling.
        refreshLayout = getView().findViewById(
                ViewIds3.swipeRefresh);
        listView = getView().findViewById(ViewIds3.netbarList);
        listView.setActivity(getActivity());
        locator = new NetbarListAdapter(getActivity(), listView, msgCenter);
        locator.setLocation(lat, lng);
        listView.bindAdapter(locator);
        listView.setRefreshLayout(refreshLayout);

        final View emptyView =
                getView().findViewById(ViewIds3.emptyView);
        listView.setEmptyView(emptyView);
        // Until the first load reports back, the empty view shows its loading part instead of the
        // empty message.
        emptyView.findViewById(ViewIds3.emptyLoading).setVisibility(View.VISIBLE);
        emptyView.findViewById(ViewIds3.emptyContent).setVisibility(View.GONE);
        listView.setLoadCallback(new LoadListener() {
            // When a load ends with nothing to show, the spinner is replaced by the fixed "no
            // certified netbar nearby" text.
            @Override
            public void showEmpty(boolean isEmptyResult) {
                emptyView.findViewById(ViewIds3.emptyLoading).setVisibility(View.GONE);
                emptyView.findViewById(ViewIds3.emptyContent).setVisibility(View.VISIBLE);
                ((TextView) emptyView.findViewById(ViewIds3.emptyText))
                        .setText("您的附近没有认证网吧");
            }
        });
    }

    /** The netbars the list shows, for the map. */
    List<NetbarItem> getNetbars() {
        // Copies the items out of the adapter. Before the list is built, the locator check ends
        // the loop at once and an empty list is returned, so the map then draws no markers.
        List<NetbarItem> netbars = new ArrayList<>();
        for (int i = 0; locator != null && i < locator.getCount(); i++) {
            netbars.add((NetbarItem) locator.getItem(i));
        }
        return netbars;
    }

    private void requestPermission() {
        // Only the grant path leads anywhere. After a denial the list stays unbuilt until the user
        // picks a place by hand.
        GameHelperPermissionHelper.requestLocationPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean shouldRationalShow) {

            }

            @Override
            public void onGranted() {
                locate();
            }
        });
    }

    /**
     * The progress dialog is shown right after start and hidden in both callbacks, whichever one
     * arrives.
     */
    public void locate() {
        LocationFinder finder = new LocationFinder(getContext());
        finder.setCallback(new LocationCallback() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                // Without a position there is nothing to list, so the host activity is closed.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                dismissProgressDialog();
            }

            @Override
            public void onLocation(double lat, double lng) {
                if (getView() != null) {
                    setupList(lat, lng);
                }
                dismissProgressDialog();
            }

        }).start();
        showProgressDialog("正在获取定位...");
    }

    @Override
    public void onMessage(MsgId id, Object obj) {
        switch (id) {
            case NETBAR_LOCATION_GOT:
                // The payload is cast to a String holding the location text.
                final String location = (String) obj;
                if (getActivity() == null)
                    return;
                // Views may only be changed on the UI thread, so the update is posted there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup locatBar =
                                getView().findViewById(ViewIds3.locationBar);
                        // Only the first message shows the bar and sets its text; later messages
                        // leave it unchanged.
                        if (locatBar.getVisibility() == View.GONE) {
                            locatBar.setVisibility(View.VISIBLE);
                            ((TextView) getView().findViewById(ViewIds3.locationText)).setText(location);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 30001 is the request code that onClick uses to open the place picker.
        if (requestCode == 30001 && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra("location");
            // A missing coordinate extra reads as 0.
            double lon = data.getDoubleExtra("longitude", 0);
            double lat = data.getDoubleExtra("latitude", 0);
            if (locator != null && listView != null) {
                locator.setLocation(lat, lon);
                listView.refresh();
            } else {
                // No fix yet (or none allowed): the list is built around the picked place.
                setupList(lat, lon);
            }
            ((TextView) getView().findViewById(ViewIds3.locationText)).setText(name);
            // The picked position is saved as text under these two fixed keys in the shared cache.
            SplashAdCache.getInstance().putString("LAST_LOCATE_LATITUDE", "" + lat);
            SplashAdCache.getInstance().putString("LAST_LOCATE_LONGITUDE", "" + lon);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                LayoutIds.fragmentNetbar, null);
        msgCenter = new MomentEventBus();
        // The same bus is handed to the adapter in setupList, so the adapter and this fragment
        // share one instance per view.
        msgCenter.hasListener(MsgId.NETBAR_LOCATION_GOT, this);
        view.findViewById(ViewIds3.locationEntry).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The permission and location chain starts only once the view exists, because setupList
        // looks its views up in it.
        requestPermission();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds3.locationEntry) {
            startActivityForResult(new Intent(getActivity(), CircleLocationActivity.class),
                    30001);
        }
    }
}
