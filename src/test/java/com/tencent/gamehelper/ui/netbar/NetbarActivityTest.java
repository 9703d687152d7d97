package com.tencent.gamehelper.ui.netbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import backend.GameServer;

import bili.ShenzhenFix;
import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.map.geolocation.TencentLocationManager;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Nearby netbars: the list asks for the location permission as its view is made, and with a fix
 * lists the netbars the server names around it; the map stands them as markers.
 */
@RunWith(RobolectricTestRunner.class)
public class NetbarActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TencentLocationManager.setUserAgreePrivacy(true);
        TencentLocationManager.setLocation(new ShenzhenFix());
    }

    @After
    public void tearDown() {
        TencentLocationManager.setLocation(null);
        server.close();
    }

    /** Opens the page on two netbars around the fix and waits for their rows. */
    private NetbarActivity openOnTwoNetbars() throws Exception {
        JSONArray bars = new JSONArray()
                .put(new JSONObject().put("id", 1).put("name", "极速网咖").put("distance", "300m"))
                .put(new JSONObject().put("id", 2).put("name", "星空电竞馆").put("distance", "1.2km"));
        server.reply("/circle/getnetbarlbs", 0, 0, "", new JSONObject().put("location", "南山区").put("list", bars));

        NetbarActivity activity = Robolectric.buildActivity(NetbarActivity.class).setup().visible().get();
        ListView list = activity.findViewById(ViewIds3.netbarList);
        for (int i = 0; i < 400 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(ViewIds3.netbarList);
        }
        return activity;
    }

    @Test
    public void netbarsAroundTheFixAreListed() throws Exception {
        NetbarActivity activity = openOnTwoNetbars();
        ListView list = activity.findViewById(ViewIds3.netbarList);

        assertEquals(2, list.getAdapter().getCount());
        for (GameServer.Received r : server.received()) {
            if (r.path.equals("/circle/getnetbarlbs")) {
                assertEquals("22.5", r.params.get("latitude"));
            }
        }
        activity.findViewById(ViewIds3.netbarToggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each netbar: its info window and its marker.
        assertEquals(4, ((ViewGroup) activity.findViewById(ViewIds3.mapView)).getChildCount());
    }

    @Test
    public void theListComesToRestAfterAFingerMovesIt() throws Exception {
        ListView list = openOnTwoNetbars().findViewById(ViewIds3.netbarList);

        // a finger on the first row, drawn up frame by frame, then lifted
        int y = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y - 20 * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, y - 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aPlacePickedWithoutAFixListsTheNetbarsThere() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JSONArray bars = new JSONArray().put(new JSONObject().put("id", 3).put("name", "福田网咖").put("distance", "500m"));
        server.reply("/circle/getnetbarlbs", 0, 0, "", new JSONObject().put("location", "福田区").put("list", bars));
        NetbarActivity activity = Robolectric.buildActivity(NetbarActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent picked = new Intent().putExtra("location", "福田区").putExtra("latitude", 22.54).putExtra("longitude", 114.05);
        activity.netbarFragment.onActivityResult(30001, Activity.RESULT_OK, picked);
        ListView list = activity.findViewById(ViewIds3.netbarList);
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter().getCount() < 1); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
    }
}
