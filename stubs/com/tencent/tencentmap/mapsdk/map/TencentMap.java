// Stand-in for the map SDK's TencentMap (com.tencent.tencentmap.mapsdk.map), which is not
// available here: the camera (center and zoom) and markers of a MapView. Camera moves are made at
// once and told to the camera listener; a marker's view is put on the map view at its place.
package com.tencent.tencentmap.mapsdk.map;

import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TencentMap implements Marker.Host {
    public static final int MIN_ZOOM = 4;
    public static final int MAX_ZOOM = 18;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView view;
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private LatLng center = new LatLng(39.908, 116.397);
    private int zoom = 11;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapCameraChangeListener cameraChangeListener;

    TencentMap(MapView view) {
        this.view = view;
    }

    public LatLng getMapCenter() {
        return center;
    }

    public void setCenter(LatLng latLng) {
        moveTo(latLng, zoom);
    }

    public int getZoomLevel() {
        return zoom;
    }

    public void setZoom(int level) {
        moveTo(center, level);
    }

    public void animateCamera(CameraUpdate update) {
        moveTo(update.position.getTarget(), Math.round(update.position.getZoom()));
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        onMarkerChanged(marker, null);
        return marker;
    }

    List<Marker> getMarkers() {
        return markers;
    }

    @Override
    public void onMarkerChanged(final Marker marker, View oldView) {
        if (oldView != null && oldView != marker.getMarkerView()) {
            view.removeView(oldView);
        }
        View markerView = marker.getMarkerView();
        if (markerView != null && markerView.getParent() != view) {
            markerView.setOnClickListener(v -> {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            });
            view.addView(markerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        view.requestLayout();
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
        if (marker.getMarkerView() != null) {
            view.removeView(marker.getMarkerView());
        }
    }

    private void moveTo(LatLng target, int level) {
        if (target != null) {
            center = target;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        view.requestLayout();
        if (cameraChangeListener != null) {
            CameraPosition position = new CameraPosition(center, zoom);
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }
}
