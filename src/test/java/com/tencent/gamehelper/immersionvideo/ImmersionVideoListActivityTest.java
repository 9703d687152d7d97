package com.tencent.gamehelper.immersionvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.GameServer;

import com.tencent.gamehelper.ui.information.Screens;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The full-screen video list shows the server's moment videos, one a page, with their authors' text. */
@RunWith(RobolectricTestRunner.class)
public class ImmersionVideoListActivityTest {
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
    public void theServersVideosArePaged() throws Exception {
        server.reply("/moment/squarevideolist", 0, 0, "", new JSONObject().put("list", new JSONArray()
                .put(video(7001, "我的五杀", "3")).put(video(7002, "极限反杀", "8"))));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImmersionVideoListActivity.launch(host, null, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ImmersionVideoListActivity activity = Robolectric.buildActivity(ImmersionVideoListActivity.class, intent).setup().visible().get();

        List<String> texts = Screens.textsOnceShown(activity, "我的五杀");
        assertTrue(texts.toString(), texts.contains("我的五杀") && texts.contains("3"));
        assertTrue(Screens.sent(server, "/moment/squarevideolist") != null);
    }

    @Test
    public void aNewIntentsTopicIsTheOneAskedFor() throws Exception {
        server.reply("/moment/squarevideolist", 0, 0, "", new JSONObject().put("list", new JSONArray()
                .put(video(7001, "我的五杀", "3"))));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImmersionVideoListActivity.launch(host, null, 0);
        ActivityController<ImmersionVideoListActivity> controller = Robolectric.buildActivity(
                ImmersionVideoListActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible();
        Screens.textsOnceShown(controller.get(), "我的五杀");

        ImmersionVideoListActivity.launchWith(host, null, 0, 0, 0, 0, 55, 0, 0);
        controller.newIntent(shadowOf(host).getNextStartedActivity());
        List<GameServer.Received> asked = new ArrayList<>();
        for (int i = 0; i < 200 && asked.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            asked.clear();
            for (GameServer.Received r : server.received()) {
                if (r.path.equals("/moment/squarevideolist")) {
                    asked.add(r);
                }
            }
            Thread.sleep(50);
        }
        assertEquals(2, asked.size());
        assertEquals("55", asked.get(1).params.get("topicId"));
    }

    private static JSONObject video(long momentId, String text, String likes) throws Exception {
        JSONArray content = new JSONArray().put(new JSONObject().put("vid", "").put("sIsUrl", 1)
                .put("playUrl", "https://video.example.com/" + momentId + ".mp4").put("width", 720).put("height", 1280));
        return new JSONObject().put("momentId", momentId).put("userId", 20002).put("gameId", 20001).put("type", 3)
                .put("name", "玩家").put("text", text).put("content", content.toString()).put("likeTotal", likes)
                .put("commentTotal", "2").put("timeDesc", "1小时前");
    }
}
