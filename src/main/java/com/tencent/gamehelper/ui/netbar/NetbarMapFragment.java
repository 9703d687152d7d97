/*
 * Shows, as markers on a RoadMapView, the netbars that the list fragment has already loaded, using
 * a NetbarMapAdapter to build the marker views. It reaches the list through the host activity. It
 * therefore works only inside NetbarActivity and shows nothing if the list has no items yet.
 */
package com.tencent.gamehelper.ui.netbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.LayoutIds;
import bili.NetbarMapAdapter;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.map.BaseMapActivity;
import com.tencent.gamehelper.map.RoadMapView;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.List;

public class NetbarMapFragment extends BaseFragment {
    private RoadMapView mapView;
    private NetbarMapAdapter mapHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentNetbarMap, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = getView().findViewById(ViewIds3.mapView);
        mapHelper = new NetbarMapAdapter();
        // The cast requires a BaseMapActivity host. init ties the map to that activity and to the
        // adapter that builds the marker views.
        mapView.init((BaseMapActivity) getActivity(), mapHelper);
        // The netbars that the list found stand on the map: each marker with its info window (name,
        // tags, 导航) below it. The map is centred once, on the first (the nearest).
        List<NetbarItem> netbars = ((NetbarActivity) getActivity()).netbarFragment.getNetbars();
        for (NetbarItem item : netbars) {
            LatLng place = new LatLng(item.latitude, item.longitude);
            // Each position gets two markers: this info window, anchored at its top centre by
            // (0.5, 0), and then the pin from getMarkerView with the default anchor.
            mapView.getMap().addMarker(new MarkerOptions().position(place).markerView(mapHelper.getInfoWindowView(item)).anchor(0.5f, 0f));
            mapView.getMap().addMarker(new MarkerOptions().position(place).markerView(mapHelper.getMarkerView(item)));
            // The check compares references, so only the list's own first object centres the map.
            // An empty list never reaches this line.
            if (item == netbars.get(0)) {
                mapView.getMap().setCenter(place);
            }
        }
        GameHelperPermissionHelper.requestLocationPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean shouldRationalShow) {

            }

            @Override
            public void onGranted() {

            }
        });
    }
}
