package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.GameServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news page: its channels come from the server and the default channel lists its news; in history mode it lists the favourites; an activity channel asks its game's activities. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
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
    public void theChannelsShowAndTheDefaultChannelListsItsNews() throws Exception {
        server.reply("/game/newsconfig", 0, 0, "", new JSONObject("{\"defaultChan\":101,\"channels\":["
                + "{\"channelId\":101,\"channelName\":\"要闻\",\"type\":\"text\"},{\"channelId\":102,\"channelName\":\"攻略\",\"type\":\"text\"}]}"));
        server.reply("/game/channelinfolist", 0, 0, "", new JSONObject("{\"totalPages\":1,\"currPage\":1,\"list\":["
                + "{\"iInfoId\":9001,\"sTitle\":\"版本更新公告\",\"dtReleaseTime\":\"2024-05-01 10:00:00\"},"
                + "{\"iInfoId\":9002,\"sTitle\":\"新英雄上线\",\"dtReleaseTime\":\"2024-05-02 10:00:00\"}]}"));
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().visible().get();

        List<String> texts = Screens.textsOnceShown(activity, "新英雄上线");
        assertTrue(texts.toString(), texts.contains("要闻") && texts.contains("攻略") && texts.contains("版本更新公告") && texts.contains("新英雄上线"));
    }

    @Test
    public void historyModeListsTheFavourites() throws Exception {
        server.reply("/user/getcollections", 0, 0, "", new JSONObject("{\"lastIndex\":2,\"list\":["
                + "{\"iInfoId\":9001,\"sTitle\":\"版本更新公告\",\"dtReleaseTime\":\"2024-05-01 10:00:00\"},"
                + "{\"iInfoId\":9002,\"sTitle\":\"新英雄上线\",\"dtReleaseTime\":\"2024-05-02 10:00:00\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra("KEY_HOMEPAGEFUNCTION_PARAM", "{\"isCollectionInfos\":1,\"tagId\":0}").putExtra("KEY_HOMEPAGEFUNCTION_NAME", "我的记录");
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, intent).setup().visible().get();

        List<String> texts = Screens.textsOnceShown(activity, "新英雄上线");
        assertTrue(texts.toString(), texts.contains("版本更新公告") && texts.contains("新英雄上线"));
    }

    @Test
    public void anActivityChannelAsksItsGamesActivities() throws Exception {
        server.reply("/game/newsconfig", 0, 0, "", new JSONObject("{\"defaultChan\":301,\"channels\":["
                + "{\"channelId\":301,\"channelName\":\"活动\",\"type\":\"activity\",\"gameId\":20001}]}"));
        Robolectric.buildActivity(InfoActivity.class).setup().visible().get();

        assertEquals("20001", Screens.sent(server, "/user/getallactive").params.get("gameId"));
    }
}
