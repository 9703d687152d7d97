package com.tencent.gamehelper.map;

import java.io.Serializable;

/**
 * Something shown as a marker on the map: the place it stands, in degrees. MapMarkerManager keeps
 * one marker for each item.
 */
public class MarkerItem implements Serializable {
    public double latitude;
    public double longitude;

    public MarkerItem() {
    }

    public MarkerItem(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
