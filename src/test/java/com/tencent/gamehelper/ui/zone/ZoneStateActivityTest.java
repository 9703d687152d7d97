package com.tencent.gamehelper.ui.zone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import backend.GameServer;

import bili.ButtonRegistry;
import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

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
 * Server status, opened by its home button: the game's servers are listed, and the switch
 * subscribes to the game's maintenance alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneStateActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
    }

    @After
    public void tearDown() {
        // The current game is kept by a singleton that outlives this test's app.
        AccountMgr.getInstance().setCurrentGame(0, false);
        server.close();
    }

    @Test
    public void switchSubscribesToTheGamesMaintenanceAlerts() throws Exception {
        JSONObject zone = new JSONObject().put("serverId", 1).put("serverName", "微信1区").put("status", 1);
        server.reply("/game/zonestatus", 0, 0, "", new JSONObject().put("optPush", false).put("showStatus", 1)
                .put("servers", new JSONArray().put(zone)));
        server.reply("/user/updateoptpushstate", 0, 0, "", new JSONObject());
        // The home button: the server names no game of its own for it.
        Activity home = Robolectric.setupActivity(Activity.class);
        ButtonRegistry.handleFunction(home, new JSONObject().put("type", 10000).put("name", "区服状态"),
                GameStorage.getInstance().getItemByGameId(20001));
        Intent intent = shadowOf(home).getNextStartedActivity();
        ZoneStateActivity activity = openShowingOneZone(intent);

        activity.findViewById(ViewIds3.push_switch).performClick();

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(100);
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/user/updateoptpushstate") ? r : sent;
            }
        }
        assertEquals("on", sent.params.get("optPush"));
        assertEquals("20001", sent.params.get("gameId"));
    }

    @Test
    public void aNotificationForAnUnstoredGameOpensWithNoCurrentGame() throws Exception {
        AccountMgr.getInstance().setCurrentGame(0, false);
        JSONObject zone = new JSONObject().put("serverId", 1).put("serverName", "微信1区").put("status", 1);
        server.reply("/game/zonestatus", 0, 0, "", new JSONObject().put("optPush", false).put("showStatus", 1)
                .put("servers", new JSONArray().put(zone)));
        // The maintenance notification names a game the device does not hold.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneStateActivity.class)
                .putExtra("key_pendingintent_activity_gameid", 20002);
        openShowingOneZone(intent);
        GameServer.Received asked = null;
        for (GameServer.Received r : server.received()) {
            asked = r.path.equals("/game/zonestatus") ? r : asked;
        }
        assertEquals("20002", asked.params.get("gameId"));
    }

    private static ZoneStateActivity openShowingOneZone(Intent intent) throws InterruptedException {
        ZoneStateActivity activity = Robolectric.buildActivity(ZoneStateActivity.class, intent).setup().visible().get();
        ListView zones = activity.findViewById(ViewIds3.zone_list);
        for (int i = 0; i < 400 && zones.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, zones.getAdapter().getCount());
        return activity;
    }
}
