// Stand-in for the map SDK's LatLng (com.tencent.mapsdk.raster.model), which is not available
// here: a point on the earth, in degrees.
package com.tencent.mapsdk.raster.model;

public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
