package com.tencent.gamehelper.ui.information.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import backend.GameServer;

import com.tencent.gamehelper.Launch;
import com.tencent.gamehelper.ui.information.Screens;
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The match schedule lists the server's matches with both teams; a match's page shows its teams, sends a like for the tapped team, subscribes into the app's own calendar and is left with the back key. */
@RunWith(RobolectricTestRunner.class)
public class InforScheduleCourseListActivityTest {
    private static final String MATCH = "{\"mId\":502,\"eId\":77,\"title\":\"春季联赛 第二轮\",\"date\":\"2024-05-11\",\"time\":\"19:00\",\"status\":0,"
            + "\"namea\":\"绿队\",\"nameb\":\"黄队\",\"aid\":31,\"bid\":32}";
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
    public void theMatchesAreListedWithBothTeams() throws Exception {
        server.reply("/game/getschedulelist", 0, 0, "", new JSONObject("{\"tags\":{},\"list\":[" + MATCH + ","
                + "{\"mId\":501,\"eId\":77,\"title\":\"春季联赛 第一轮\",\"date\":\"2024-05-10\",\"time\":\"19:00\",\"status\":2,\"namea\":\"红队\",\"nameb\":\"蓝队\",\"scorea\":2,\"scoreb\":1}]}"));
        server.reply("/game/getschedulecalendarlist", 0, 0, "", new JSONObject("{\"list\":[]}"));
        InforScheduleCourseListActivity activity = Robolectric.buildActivity(InforScheduleCourseListActivity.class).setup().visible().get();

        List<String> texts = Screens.textsOnceShown(activity, "黄队");
        assertTrue(texts.toString(), texts.contains("红队") && texts.contains("蓝队") && texts.contains("绿队") && texts.contains("黄队"));
    }

    @Test
    public void aSubscribedMatchGoesIntoTheAppsOwnCalendar() throws Exception {
        Robolectric.buildContentProvider(Launch.DeviceCalendar.class).create(CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues personal = new ContentValues();
        personal.put(Calendars.ACCOUNT_NAME, "me@example.com");
        personal.put(Calendars.ACCOUNT_TYPE, "com.google");
        long personalId = ContentUris.parseId(resolver.insert(Calendars.CONTENT_URI, personal));
        server.reply("/game/getscheduledetail", 0, 0, "", new JSONObject("{\"info\":" + MATCH + ",\"player\":[[{\"name\":\"阿强\"}],[{\"name\":\"小美\"}]]}"));
        server.reply("/game/getschedulelike", 0, 0, "", new JSONObject("{\"aTeamLike\":10,\"bTeamLike\":4,\"likedTeam\":0}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleCourseDetailActivity.class)
                .putExtra("schedule_mid", 502L).putExtra("schedule_title", "春季联赛 第二轮").putExtra("schedule_type", 0);
        ScheduleCourseDetailActivity activity = Robolectric.buildActivity(ScheduleCourseDetailActivity.class, intent).setup().visible().get();
        Screens.textsOnceShown(activity, "黄队");

        activity.findViewById(bili.IdRes.subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor events = resolver.query(Events.CONTENT_URI, new String[]{Events.CALENDAR_ID}, null, null, null)) {
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertNotEquals(personalId, events.getLong(0));
        }
    }

    @Test
    public void aMatchPageShowsItsTeamsAndLikesTheTappedTeam() throws Exception {
        server.reply("/game/getscheduledetail", 0, 0, "", new JSONObject("{\"info\":" + MATCH + ",\"player\":[[{\"name\":\"阿强\"}],[{\"name\":\"小美\"}]]}"));
        server.reply("/game/getschedulelike", 0, 0, "", new JSONObject("{\"aTeamLike\":10,\"bTeamLike\":4,\"likedTeam\":0}"));
        server.reply("/game/schedulelike", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleCourseDetailActivity.class)
                .putExtra("schedule_mid", 502L).putExtra("schedule_title", "春季联赛 第二轮").putExtra("schedule_type", 0);
        ScheduleCourseDetailActivity activity = Robolectric.buildActivity(ScheduleCourseDetailActivity.class, intent).setup().visible().get();

        List<String> texts = Screens.textsOnceShown(activity, "黄队");
        assertTrue(texts.toString(), texts.contains("绿队") && texts.contains("黄队"));
        activity.findViewById(bili.IdRes.team_a_vote).performClick();
        GameServer.Received like = Screens.sent(server, "/game/schedulelike");
        assertEquals("502", like.params.get("mId"));
        assertEquals("31", like.params.get("actionTeamId"));
    }

    @Test
    public void theBackKeyLeavesAMatchPageWhoseVideoIsNotFullScreen() throws Exception {
        server.reply("/game/getscheduledetail", 0, 0, "", new JSONObject("{\"info\":" + MATCH + ",\"player\":[[{\"name\":\"阿强\"}],[{\"name\":\"小美\"}]]}"));
        server.reply("/game/getschedulelike", 0, 0, "", new JSONObject("{\"aTeamLike\":10,\"bTeamLike\":4,\"likedTeam\":0}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleCourseDetailActivity.class)
                .putExtra("schedule_mid", 502L).putExtra("schedule_title", "春季联赛 第二轮").putExtra("schedule_type", 0);
        ScheduleCourseDetailActivity activity = Robolectric.buildActivity(ScheduleCourseDetailActivity.class, intent).setup().visible().get();
        Screens.textsOnceShown(activity, "黄队");

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
