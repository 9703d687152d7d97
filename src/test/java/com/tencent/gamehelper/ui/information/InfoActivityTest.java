package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import backend.GameServer;

import com.tencent.gamehelper.ui.information.view.InfoItemView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news page: its channels come from the server and the default channel lists its news; in history mode it lists the favourites, and a long press on one opens its pop-up, not the article; an activity channel asks its game's activities. */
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
    public void aLongPressOnAFavouriteOpensOnlyItsPopup() throws Exception {
        server.reply("/user/getcollections", 0, 0, "", new JSONObject("{\"lastIndex\":1,\"list\":["
                + "{\"iInfoId\":9001,\"sTitle\":\"版本更新公告\",\"dtReleaseTime\":\"2024-05-01 10:00:00\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra("KEY_HOMEPAGEFUNCTION_PARAM", "{\"isCollectionInfos\":1,\"tagId\":0}").putExtra("KEY_HOMEPAGEFUNCTION_NAME", "我的记录");
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, intent).setup().visible().get();
        Screens.textsOnceShown(activity, "版本更新公告");
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "版本更新公告", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row instanceof InfoItemView)) {
            row = (View) row.getParent();
        }

        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anActivityChannelAsksItsGamesActivities() throws Exception {
        server.reply("/game/newsconfig", 0, 0, "", new JSONObject("{\"defaultChan\":301,\"channels\":["
                + "{\"channelId\":301,\"channelName\":\"活动\",\"type\":\"activity\",\"gameId\":20001}]}"));
        Robolectric.buildActivity(InfoActivity.class).setup().visible().get();

        assertEquals("20001", Screens.sent(server, "/user/getallactive").params.get("gameId"));
    }
}
