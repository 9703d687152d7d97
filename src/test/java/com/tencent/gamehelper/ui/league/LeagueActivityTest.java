package com.tencent.gamehelper.ui.league;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.GameServer;

import com.tencent.gamehelper.ui.information.Screens;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueItem;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A league's page: its menu gives the tabs, the standings tab lists each group's teams with their scores, and the knockout tab its matches. */
@RunWith(RobolectricTestRunner.class)
public class LeagueActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    @Test
    public void theTabsShowAndTheStandingsListEachGroupAndTheKnockoutItsMatches() throws Exception {
        server.reply("/game/geteliminationinfolist", 0, 0, "", new JSONObject("{\"pageCount\":1,\"list\":["
                + "{\"id\":601,\"title\":\"半决赛\",\"namea\":\"紫队\",\"nameb\":\"橙队\",\"scorea\":3,\"scoreb\":1}]}"));
        server.reply("/game/geteventscorelist", 0, 0, "", new JSONObject("{\"list\":["
                + "{\"gname\":\"A组\",\"plist\":[{\"id\":1,\"name\":\"红队\",\"firstScore\":3,\"secondScore\":0,\"thirdScore\":9},"
                + "{\"id\":2,\"name\":\"蓝队\",\"firstScore\":1,\"secondScore\":2,\"thirdScore\":3}]},"
                + "{\"gname\":\"B组\",\"plist\":[{\"id\":3,\"name\":\"绿队\",\"firstScore\":2,\"secondScore\":1,\"thirdScore\":6}]}]}"));
        LeagueItem league = new LeagueItem(new JSONObject("{\"eId\":77,\"title\":\"春季联赛\",\"status\":1,"
                + "\"menuList\":\"[{\\\"id\\\":42,\\\"type\\\":5,\\\"name\\\":\\\"积分\\\"},{\\\"id\\\":43,\\\"type\\\":8,\\\"name\\\":\\\"淘汰赛\\\"}]\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeagueActivity.class).putExtra("league_item", league);
        LeagueActivity page = Robolectric.buildActivity(LeagueActivity.class, intent).setup().visible().get();

        List<String> texts = Screens.textsOnceShown(page, "绿队");
        assertTrue(texts.toString(), texts.contains("积分") && texts.contains("淘汰赛"));
        assertTrue(texts.toString(), texts.containsAll(List.of("A组", "B组", "红队", "9", "蓝队", "绿队", "6")));
        texts = Screens.textsOnceShown(page, "橙队");
        assertTrue(texts.toString(), texts.containsAll(List.of("半决赛", "紫队", "3", "1")));
    }
}
