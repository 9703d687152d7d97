package com.tencent.gamehelper.ui.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import backend.GameServer;

import bili.TestBackend;
import bili.ViewIds3;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding a role: the game's areas and servers are listed, and the chosen server leads to that game's role list. */
@RunWith(RobolectricTestRunner.class)
public class RoleServerActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void chosenServerOpensItsRoles() throws Exception {
        JSONObject area = new JSONObject().put("areaId", 1).put("areaName", "微信")
                .put("servers", new JSONArray().put(new JSONObject().put("serverId", 11).put("serverName", "一区")));
        server.reply("/game/server", 0, 0, "", new JSONArray().put(area));
        Activity home = Robolectric.setupActivity(Activity.class);
        RoleServerActivity.launch(home, 10013, "王者", "10001");
        Intent intent = shadowOf(home).getNextStartedActivity();
        RoleServerActivity activity = Robolectric.buildActivity(RoleServerActivity.class, intent).setup().visible().get();
        ListView servers = activity.findViewById(ViewIds3.l9);
        for (int i = 0; i < 400 && servers.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        servers.performItemClick(servers.getChildAt(0), 0, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(10013, next.getIntExtra("game_ID", 0));
        assertEquals(11, next.getIntExtra("KEY_SERVER_ID", -1));
        assertEquals("微信 一区", next.getStringExtra("KEY_AREASERVER_NAME"));
    }
}
