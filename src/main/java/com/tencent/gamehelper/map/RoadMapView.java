package com.tencent.gamehelper.map;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A map showing a way between two places: the start and the end stand as markers (the end with
 * its info window view below it) and the map centres between them.
 */
public class RoadMapView extends MapView {
    private final List<Marker> routeMarkers = new ArrayList<>();

    public RoadMapView(Context context) {
        super(context);
    }

    public RoadMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(BaseMapActivity activity, MapAdapter<?> adapter) {
        activity.initMapView(this);
        adapter.bind(activity, this);
    }

    <T extends MarkerItem> void showRoute(MapAdapter<T> adapter, T from, T to) {
        for (Marker marker : routeMarkers) {
            marker.remove();
        }
        routeMarkers.clear();
        TencentMap map = getMap();
        routeMarkers.add(map.addMarker(new MarkerOptions()
                .position(new LatLng(from.latitude, from.longitude))
                .markerView(adapter.getMarkerView(from))));
        routeMarkers.add(map.addMarker(new MarkerOptions()
                .position(new LatLng(to.latitude, to.longitude))
                .markerView(adapter.getInfoWindowView(to))
                .anchor(0.5f, 0f)));
        routeMarkers.add(map.addMarker(new MarkerOptions()
                .position(new LatLng(to.latitude, to.longitude))
                .markerView(adapter.getMarkerView(to))));
        map.setCenter(new LatLng((from.latitude + to.latitude) / 2, (from.longitude + to.longitude) / 2));
    }
}
