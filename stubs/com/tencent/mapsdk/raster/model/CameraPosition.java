// Stand-in for the map SDK's CameraPosition (com.tencent.mapsdk.raster.model), which is not
// available here: the map's center and zoom level.
package com.tencent.mapsdk.raster.model;

public class CameraPosition {
    private final LatLng target;
    private final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }
}
