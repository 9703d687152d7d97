package com.tencent.gamehelper.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import backend.GameServer;

import bili.GameToolsManager;
import bili.TestBackend;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Picking games on first start: the game the app runs for is among the offered ones, so it is
 * handed to the server as the user's game and the choice completes.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSelectActivityTest {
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
    public void theCurrentGameIsSubmittedAndTheChoiceCompletes() throws Exception {
        int current = GameToolsManager.getInstance().getGameId();
        GameStorage.getInstance().addOrUpdate(game(current, "Game A", 1));
        GameStorage.getInstance().addOrUpdate(game(current + 3, "Game B", 2));
        server.reply("/game/addgames", 0, 0, "", new JSONObject());

        GameSelectActivity activity = Robolectric.buildActivity(GameSelectActivity.class).setup().get();
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(String.valueOf(current), sent("/game/addgames").params.get("gameIds"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private GameServer.Received sent(String path) {
        for (GameServer.Received r : server.received()) {
            if (r.path.equals(path)) {
                return r;
            }
        }
        throw new AssertionError("nothing sent to " + path);
    }

    private static GameItem game(int id, String name, int order) {
        GameItem game = new GameItem();
        game.f_gameId = id;
        game.f_gameName = name;
        game.f_order = order;
        return game;
    }
}
