package com.tencent.gamehelper.ui.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.GameServer;

import bili.IdRes;
import bili.TestBackend;

import com.tencent.gamehelper.ui.account.RoleServerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding a game: the server's games are listed under their groups, and a PC game leads to its servers. */
@RunWith(RobolectricTestRunner.class)
public class CommonAddGameActivityTest {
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
    public void aListedPcGameLeadsToItsServers() throws Exception {
        JSONArray games = new JSONArray()
                .put(new JSONObject().put("gameId", "10012").put("gameName", "GamePC"))
                .put(new JSONObject().put("gameId", "10013").put("gameName", "GameRace"));
        server.reply("/game/commongames", 0, 0, "", new JSONArray()
                .put(new JSONObject().put("field", "端游").put("list", games)));
        CommonAddGameActivity activity = Robolectric.buildActivity(CommonAddGameActivity.class,
                new Intent().putExtra("com/tencent/gamehelper/account", "777")).setup().visible().get();
        ListView list = activity.findViewById(IdRes.list_view);
        for (int i = 0; i < 400 && list.getAdapter().getCount() < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("端游", ((TextView) list.getChildAt(0).findViewById(IdRes.group_title)).getText().toString());
        assertEquals("GamePC", ((TextView) list.getChildAt(1).findViewById(IdRes.game_name)).getText().toString());

        list.getChildAt(1).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoleServerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aReplyWithoutGamesShowsTheEmptyView() throws Exception {
        server.reply("/game/commongames", 0, 0, "", null);
        CommonAddGameActivity activity = Robolectric.buildActivity(CommonAddGameActivity.class,
                new Intent().putExtra("com/tencent/gamehelper/account", "777")).setup().visible().get();
        View empty = activity.findViewById(IdRes.empty_view);
        for (int i = 0; i < 400 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
