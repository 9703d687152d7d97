/*
 * Keeps a Tencent map's markers in step with server data for the visible area. After initMap and
 * then setCenterPosition, each camera move that settles at the expected whole-number zoom
 * schedules a request 1.5 seconds later, built by the subclass, for the screen's corner
 * coordinates. The subclass parses the reply, the item list is replaced on the UI thread, and
 * refreshMarkers reuses, moves, creates or removes markers so each item has one. Subclasses supply
 * the views, the parsing, the request and the rule for when two items count as the same.
 */
package com.tencent.gamehelper.map;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import bili.NetEndListener;
import bili.AppContext;
import bili.ErrorReporter;
import bili.MapRegion;
import bili.NetSceneQueue;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Projection;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础的地图marker管理
 * 显示中心点
 * 显示自己在中心点处
 * 创建和复用marker
 * 删除marker
 **/
public abstract class MapMarkerManager<T extends MarkerItem> {

    /**
     * Set by setCenterPosition; the camera first goes here and the center marker is drawn here.
     */
    protected LatLng center;

    /**
     * Created once by updateCenterMarker and only moved after that.
     */
    protected Marker centerMarker;

    protected MapView mapView;

    protected TencentMap tencentMap;

    protected int defaultZoom;

    protected Activity activity;

    /**
     * Markers now on the map, keyed by item; keys are matched with isSameItem rather than equals,
     * and refreshMarkers replaces the whole map.
     */
    protected Map<T, Marker> markerMap;

    /**
     * Created by initMap, so addItems, clearItems and refreshMarkers need initMap to have run
     * first.
     */
    protected List<T> items;

    /**
     * Screen bounds of the most recent region request, assigned just before that request is built.
     */
    protected MapRegion regionData;

    /**
     * Main-thread handler, so regionTask runs on the UI thread.
     */
    protected Handler handler = AppContext.getInstance().getMainHandler();

    /**
     * Last settled camera target and zoom; zoomIn and zoomOut start from these.
     */
    protected LatLng cameraTarget;
    protected int zoomLevel;
    /**
     * True between onCameraChange and onCameraChangeFinish; regionTask does nothing while it is
     * set.
     */
    protected boolean cameraMoving = false;


    public abstract View createCenterView();

    /**
     * Called here with a null convertView for both new and reused markers.
     */
    public abstract View getMarkerView(View convertView, T item);

    /**
     * Receives the reply's "data" object, or an empty object when that key is missing or not an
     * object.
     */
    public abstract List<T> parseItems(JSONObject result);

    public abstract LegacyNetScene createRequest();

    /**
     * First argument is the item being looked up, second an existing map key; this decides when a
     * marker is reused.
     */
    public abstract boolean isSameItem(T a, T b);

    /**
     * Called after the markers match the new item list.
     */
    public abstract void onItemsChanged(List<T> items);

    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String msg, JSONObject result, Object extra) {
            // Only flag 0 with errCode 0 counts as success; anything else shows msg as a toast and
            // leaves the markers unchanged.
            if(flag == 0 && errCode == 0) {
                JSONObject data = new JSONObject();
                try {
                    data = result.getJSONObject("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    TLog.e("SimpleMapAdapter", e1);
                }
                // Parsing runs on the callback thread. Clearing, adding and marker updates are
                // posted to the UI thread, so list and marker changes happen there; a reply that
                // comes after the map's screen closed (it opened a room) draws no markers.
                final List items = parseItems(data);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) return;
                        clearItems();
                        addItems(items);
                        refreshMarkers();
                    }
                });
            }else{
                TGTToast.showToast(msg);
            }
        }
    };

    public void addItems(List<T> items){
        this.items.addAll(items);
    }

    public void clearItems(){
        this.items.clear();
    }

    /**
     * Must run before any other method, because it creates the map handle and both collections.
     */
    protected void initMap(final Activity activity, final MapView mapView){
        this.activity = activity;
        this.mapView = mapView;
        tencentMap = mapView.getMap();
        items = new ArrayList<>();
        markerMap = new HashMap<>();
        tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Hides the info window and returns false from every marker tap.
                marker.hideInfoWindow();
                return false;
            }
        });
        tencentMap.setOnInfoWindowClickListener(null);
    }

    /**
     * Resets the zoom to 16 whatever it was. The camera listener is registered here, so region
     * requests start only after a center has been set.
     */
    public void setCenterPosition(LatLng position) {
        this.center = position;
        defaultZoom = 16;
        this.cameraTarget = position;
        this.zoomLevel = defaultZoom;
        tencentMap.setOnMapCameraChangeListener(cameraListener);
        moveCamera(center, zoomLevel);
        updateCenterMarker();

    }

    // 先减一并限制最小为5，移动镜头前再减一
    public void zoomOut(){
        // From 16 this gives 15, the floor keeps it, and the camera is sent to 14; from 5 it gives
        // 4, is raised to 5, and the camera is sent to 4.
        zoomLevel--;
        zoomLevel = zoomLevel < 5 ? 5 : zoomLevel;
        moveCamera(cameraTarget, --zoomLevel);
    }

    private void moveCamera(LatLng position, int zoom){
        tencentMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(position, zoom)));
    }

    // 先加一并限制最大为19，移动镜头前再加一
    public void zoomIn(){
        // From 16 this gives 17, the cap keeps it, and the camera is sent to 18; from 19 it gives
        // 20, is cut to 19, and the camera is sent to 20.
        zoomLevel++;
        zoomLevel = zoomLevel > 19 ? 19 : zoomLevel;
        moveCamera(cameraTarget, ++zoomLevel);
    }

    private void updateCenterMarker() {
        if(centerMarker == null){
            View view = createCenterView();
            centerMarker = tencentMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .markerView(view)
                    .position(center));
        }else{
            centerMarker.setPosition(center);
        }
    }

    private TencentMap.OnMapCameraChangeListener cameraListener = new TencentMap.OnMapCameraChangeListener() {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            cameraMoving = true;
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            cameraMoving = false;
            cameraTarget = cameraPosition.getTarget();
            ErrorReporter.log("datata", cameraTarget.getLatitude() + ", " + cameraTarget.getLongitude());
            int zoom = (int) cameraPosition.getZoom();
            // A settle at a different whole-number zoom, such as a pinch, only records that zoom
            // and schedules no request. A later settle at the same zoom does schedule one.
            if(zoom != zoomLevel){
                zoomLevel = zoom;
                return;
            }
            zoomLevel = tencentMap.getZoomLevel();
            // Removing before posting means that of several moves settling within 1.5 seconds,
            // only the last one triggers a request.
            handler.removeCallbacks(regionTask);
            handler.postDelayed(regionTask, 1500);
        }
    };

    /**
     * Linear scan of the keys that returns the first one isSameItem matches, or null for an empty
     * map or no match.
     */
    private T findEquivalentKey(T markerItem, Map<T, Marker> map) {
        T k = null;
        Set<T> keys = map.keySet();
        for (T key : keys) {
            if(isSameItem(markerItem, key)){
                k = key;
                break;
            }
        }

        return k;
    }

    private Runnable regionTask = new Runnable() {

        public void run(){
            ErrorReporter.log("datata", "mMapRegionChangeRunnable");
            // A move still under way skips the request; its own settle schedules a fresh one.
            if(cameraMoving)return;
            final JSONArray array = buildScreenBounds();
            regionData = new MapRegion(array);
            requestRegionData();
        }
    };

    public void requestRegionData(){
        LegacyNetScene request = createRequest();
        request.setCallback(netCallback);
        NetSceneQueue.getInstance().sendInBackground(request);
    }

    /**
     * Yields top-left latitude and longitude, then bottom-right latitude and longitude. If
     * anything throws, whatever was already put is returned, which may be an empty array.
     */
    private JSONArray buildScreenBounds() {
        JSONArray array = new JSONArray();
        try {
            Point topLeft = new Point(0, 0);
            Point bottomRight = new Point(mapView.getWidth(), mapView.getHeight());
            Projection projection = mapView.getProjection();
            LatLng point1 = projection.fromScreenLocation(topLeft);
            LatLng point2 = projection.fromScreenLocation(bottomRight);
            array.put(point1.getLatitude());
            array.put(point1.getLongitude());
            array.put(point2.getLatitude());
            array.put(point2.getLongitude());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Runs on the UI thread when called from the network callback; each non-null item ends with
     * one marker in the new map.
     */
    public void refreshMarkers() {
        Map<T, Marker> markersThatShouldStay = new HashMap<>();
        Marker marker;
        T item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if(item == null)continue;
            // Searching the new map first makes items that isSameItem treats as equal share one
            // marker instead of each getting its own.
            marker = findMarkerFor(item, markersThatShouldStay);
            if(marker == null) marker = findMarkerFor(item, markerMap);
                if(marker == null){
                    View view = getMarkerView(null, item);
                    marker = tencentMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .markerView(view)
                            .position(new LatLng(item.latitude, item.longitude)));
                    marker.hideInfoWindow();
                }else{
                    // A reused marker gets a freshly built view and the item's current position.
                    marker.setMarkerView(getMarkerView(null, item));
                    marker.setPosition(new LatLng(item.latitude, item.longitude));
                }
                markersThatShouldStay.put(item, marker);
        }

        // Old markers whose item has no equivalent in the new map are taken off the map; reused
        // ones stay.
        for(T key : markerMap.keySet()){
            item = findEquivalentKey(key, markersThatShouldStay);
            if(item == null){
                markerMap.get(key).remove();
            }
        }

        markerMap = markersThatShouldStay;
        onItemsChanged(items);
    }

    private Marker findMarkerFor(T markerItem, Map<T, Marker> map) {
        T k = findEquivalentKey(markerItem, map);

        if (k == null) {
            return null;
        }

        return map.get(k);
    }



}
