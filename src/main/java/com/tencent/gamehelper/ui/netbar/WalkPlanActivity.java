/*
 * Shows a walking route between two points on a RoadMapView. start packs the target NetbarItem and
 * a start NetbarItem built from coordinates into the Intent. onCreate reads both back and asks
 * NetbarMapAdapter.planRoute for the route between them. If either point is missing, the activity
 * finishes with a toast.
 */
package com.tencent.gamehelper.ui.netbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import bili.LayoutIds;
import bili.LocationFinder;
import bili.NetbarMapAdapter;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.map.BaseMapActivity;
import com.tencent.gamehelper.map.RoadMapView;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.view.TGTToast;

public class WalkPlanActivity extends BaseMapActivity {
    private RoadMapView mapView;
    private NetbarMapAdapter routePlanner;
    private NetbarItem startPoint;
    private NetbarItem endPoint;

    {
        startPoint = null;
        endPoint = null;
    }

    private void readPoints() {
        Intent intent = getIntent();
        startPoint = (NetbarItem) intent.getSerializableExtra("LOCATION_START_POINT");
        endPoint = (NetbarItem) intent.getSerializableExtra("LOCATION_END_POINT");
    }

    /**
     * Only lastLongitude is tested, and then both last coordinates replace the caller's values.
     * The start point is wrapped in a NetbarItem so both ends travel the same way, as Serializable
     * extras.
     */
    public final static void start(Context context, double fromLatitude, double fromLongitude, NetbarItem to) {
        // Prefer the last located position when one is known
        if (LocationFinder.lastLongitude != null) {
            fromLatitude = LocationFinder.lastLatitude;
            fromLongitude = LocationFinder.lastLongitude;
        }
        NetbarItem from = new NetbarItem(fromLatitude, fromLongitude);
        Intent intent = new Intent(context, WalkPlanActivity.class);
        intent.putExtra("LOCATION_START_POINT", from);
        intent.putExtra("LOCATION_END_POINT", to);

        context.startActivity(intent);
    }

    /**
     * Returns null unless both points were read, so onCreate needs to test only one value.
     */
    protected NetbarItem[] getPoints() {
        if (startPoint != null && endPoint != null) {
            return new NetbarItem[]{startPoint, endPoint};
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getPoints, which only reads the fields this call fills.
        readPoints();
        setContentView(LayoutIds.activityWalkPlan);
        mapView = findViewById(
                ViewIds3.mapView);
        routePlanner = new NetbarMapAdapter();
        mapView.init(this, routePlanner);

        NetbarItem[] points = getPoints();
        if (points == null || points.length < 2) {
            // finish only schedules the close, so the toast still appears.
            finish();
            TGTToast.showToast("初始化导航数据失败！");
        } else {
            // The start point goes first and the destination second.
            routePlanner.planRoute(points[0], points[1]);
            setTitle(StringRes.walkPlanTitle);
        }
    }
}
