package com.tencent.gamehelper.map;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * An activity that shows a map. initMapView takes the map from the layout and opens it at the
 * street zoom the map screens start with.
 */
public class BaseMapActivity extends BaseActivity {
    public static final int DEFAULT_ZOOM = 16;

    protected MapView baseMapView;

    protected void initMapView(MapView mapView) {
        baseMapView = mapView;
        if (mapView == null) {
            return;
        }
        TencentMap map = mapView.getMap();
        if (map != null) {
            map.setZoom(DEFAULT_ZOOM);
        }
    }

    public MapView getMapView() {
        return baseMapView;
    }
}
