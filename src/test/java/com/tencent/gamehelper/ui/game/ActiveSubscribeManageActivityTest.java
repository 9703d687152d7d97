package com.tencent.gamehelper.ui.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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

/** Activity subscriptions: a game's activities not yet subscribed to are listed, and subscribing tells the server. */
@RunWith(RobolectricTestRunner.class)
public class ActiveSubscribeManageActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void subscribingToAListedGameTellsTheServer() throws Exception {
        JSONArray unsubscribed = new JSONArray()
                .put(new JSONObject().put("gameId", 20004).put("gameName", "Game B").put("activeName", "Spring event"));
        server.reply("/user/managesubscribe", 0, 0, "", new JSONObject().put("unsubscribeList", unsubscribed));
        server.reply("/user/subscribeactive", 0, 0, "", new JSONObject());

        ActiveSubscribeManageActivity activity = Robolectric.buildActivity(ActiveSubscribeManageActivity.class).setup().visible().get();
        ListView list = activity.findViewById(ViewIds3.listView);
        for (int i = 0; i < 400 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(ViewIds3.action).performClick();

        GameServer.Received sent = waitFor("/user/subscribeactive");
        assertEquals("20004", sent.params.get("gameId"));
        assertEquals("1", sent.params.get("operate"));
    }

    private GameServer.Received waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent to " + path);
    }
}
