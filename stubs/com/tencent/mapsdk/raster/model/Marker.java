// Stand-in for the map SDK's Marker (com.tencent.mapsdk.raster.model), which is not available here:
// a view standing on a point of the map (see MapView); it has no info window.
package com.tencent.mapsdk.raster.model;

import android.view.View;

public class Marker {

    /** What shows the markers: MapView's map. */
    public interface Host {
        void onMarkerChanged(Marker marker, View oldView);

        void onMarkerRemoved(Marker marker);
    }

    private final Host host;
    private LatLng position;
    private View markerView;
    private final float anchorU;
    private final float anchorV;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.markerView = options.markerView;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.onMarkerChanged(this, markerView);
    }

    public View getMarkerView() {
        return markerView;
    }

    public void setMarkerView(View view) {
        View old = markerView;
        markerView = view;
        host.onMarkerChanged(this, old);
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void hideInfoWindow() {
    }

    public void remove() {
        host.onMarkerRemoved(this);
    }
}
