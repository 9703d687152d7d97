// Stand-in for the map SDK's Projection (com.tencent.tencentmap.mapsdk.map), which is not
// available here: turns points of the screen into places and back, by the Web Mercator projection
// with 256-pixel tiles at the map's center and zoom.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.LatLng;

public class Projection {
    private static final double TILE = 256;

    private final MapView view;

    Projection(MapView view) {
        this.view = view;
    }

    public LatLng fromScreenLocation(Point point) {
        int[] origin = new int[2];
        view.getLocationOnScreen(origin);
        return fromView(point.x - origin[0], point.y - origin[1]);
    }

    public Point toScreenLocation(LatLng latLng) {
        int[] origin = new int[2];
        view.getLocationOnScreen(origin);
        Point p = toView(latLng);
        p.offset(origin[0], origin[1]);
        return p;
    }

    LatLng fromView(double x, double y) {
        TencentMap map = view.getMap();
        double size = TILE * Math.pow(2, map.getZoomLevel());
        double cx = worldX(map.getMapCenter().getLongitude(), size);
        double cy = worldY(map.getMapCenter().getLatitude(), size);
        double wx = cx + x - view.getWidth() / 2.0;
        double wy = cy + y - view.getHeight() / 2.0;
        double lng = wx / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * wy / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    Point toView(LatLng latLng) {
        TencentMap map = view.getMap();
        double size = TILE * Math.pow(2, map.getZoomLevel());
        double cx = worldX(map.getMapCenter().getLongitude(), size);
        double cy = worldY(map.getMapCenter().getLatitude(), size);
        return new Point((int) Math.round(worldX(latLng.getLongitude(), size) - cx + view.getWidth() / 2.0),
                (int) Math.round(worldY(latLng.getLatitude(), size) - cy + view.getHeight() / 2.0));
    }

    private static double worldX(double lng, double size) {
        return (lng + 180) / 360 * size;
    }

    private static double worldY(double lat, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }
}
