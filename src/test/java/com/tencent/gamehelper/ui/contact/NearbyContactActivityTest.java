package com.tencent.gamehelper.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import backend.GameServer;

import bili.ResId;
import bili.TestBackend;

import com.tencent.gamehelper.model.AppContact;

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
 * People nearby: with the location permission the screen lists the users the server finds near
 * the user; clearing one's location tells the server and puts the permission panel back.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyContactActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void nearbyUsersAreListedAndClearingTheLocationTellsTheServer() throws Exception {
        JSONObject user = new JSONObject().put("userId", 77).put("nickname", "Ann").put("sex", 2);
        server.reply("/user/getnearby", 0, 0, "", new JSONObject().put("list", new JSONArray().put(user)).put("hasMore", false));
        server.reply("/user/clearlocation", 0, 0, "", new JSONObject());

        NearbyContactActivity activity = Robolectric.buildActivity(NearbyContactActivity.class).setup().visible().get();
        ListView contacts = activity.findViewById(ResId.contactList);
        for (int i = 0; i < 400 && !(contacts.getAdapter().getCount() > 0 && contacts.getAdapter().getItem(0) instanceof AppContact); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Ann", ((AppContact) contacts.getAdapter().getItem(0)).f_nickname);
        assertEquals("0", server.received().get(0).params.get("sex"));

        activity.getSupportActionBar().getCustomView().findViewById(ResId.actionBarClearLocation).performClick();
        for (int i = 0; i < 400 && server.received().size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/user/clearlocation", server.received().get(server.received().size() - 1).path);
        assertEquals(View.VISIBLE, activity.findViewById(ResId.locationPermissionContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResId.contactListContainer).getVisibility());
    }
}
