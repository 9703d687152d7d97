package com.tencent.gamehelper.ui.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import backend.GameServer;

import bili.IdRes;
import bili.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ordering my game cards: a card dragged to another place is saved as the new order of game ids. */
@RunWith(RobolectricTestRunner.class)
public class GameCardSortActivityTest {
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
    public void draggedCardOrderIsSaved() throws Exception {
        server.reply("/user/adjustusergameids", 0, 0, "", new JSONObject());
        JSONObject cards = new JSONObject().put("gameList", new JSONArray()
                .put(new JSONObject().put("gameId", 101).put("name", "A"))
                .put(new JSONObject().put("gameId", 202).put("name", "B")));
        Activity home = Robolectric.setupActivity(Activity.class);
        GameCardSortActivity.start(home, 0, 42, cards.toString());
        Intent intent = shadowOf(home).getNextStartedActivity();
        GameCardSortActivity activity = Robolectric.buildActivity(GameCardSortActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(IdRes.game_card_list);
        shadowOf(Looper.getMainLooper()).idle();

        ((GameCardSortAdapter) list.getAdapter()).onItemMove(0, 1);
        activity.getFunctionView().performClick();

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(100);
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/user/adjustusergameids") ? r : sent;
            }
        }
        assertEquals("202|101", sent.params.get("gameIds"));
    }
}
