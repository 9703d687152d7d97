package com.tencent.gamehelper.map;

import android.content.Context;
import android.view.View;

/**
 * Supplies the views of a map's items: the marker standing at an item's place and the info
 * window shown over it. The map view it is bound to (RoadMapView.init) gives it its context and
 * draws the routes it plans.
 */
public abstract class MapAdapter<T extends MarkerItem> {
    protected Context context;
    private RoadMapView mapView;

    void bind(Context context, RoadMapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public abstract View getMarkerView(T item);

    public abstract View getInfoWindowView(T item);

    /** Shows the way from one item to the other on the bound map; nothing before binding. */
    public void planRoute(T from, T to) {
        if (mapView == null || from == null || to == null) {
            return;
        }
        mapView.showRoute(this, from, to);
    }
}
