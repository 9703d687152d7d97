// Stand-in for the map SDK's MarkerOptions (com.tencent.mapsdk.raster.model), which is not
// available here: where a marker stands, the view it shows and which point of the view (anchor,
// as fractions of its width and height) is on the spot.
package com.tencent.mapsdk.raster.model;

import android.view.View;

public class MarkerOptions {
    LatLng position;
    View markerView;
    float anchorU = 0.5f;
    float anchorV = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions markerView(View view) {
        this.markerView = view;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }
}
