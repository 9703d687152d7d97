package com.tencent.gamehelper.ui.league;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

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

/** The yearly league list: the server's leagues are listed, and tapping one opens that league. */
@RunWith(RobolectricTestRunner.class)
public class GameLeagueActivityTest {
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
    public void theLeaguesAreListedAndOneOpens() throws Exception {
        JSONArray leagues = new JSONArray()
                .put(new JSONObject().put("eId", 1).put("title", "Spring Cup").put("buttonId", 7))
                .put(new JSONObject().put("eId", 2).put("title", "Summer Cup").put("buttonId", 8));
        server.reply("/game/getgameeventlist", 0, 0, "", new JSONObject().put("list", leagues).put("pageCount", 1));

        GameLeagueActivity activity = Robolectric.buildActivity(GameLeagueActivity.class).setup().visible().get();
        ListView list = activity.findViewById(IdRes.leagueList);
        for (int i = 0; i < 400 && list.getCount() != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getCount());

        list.performItemClick(list, 1, 1);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeagueActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Summer Cup", opened.getStringExtra("league_title"));
    }
}
