package com.tencent.gamehelper.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import backend.GameServer;

import bili.GameFriendsRequest;
import bili.SceneCenter;
import bili.SplashAdCache;
import bili.TestBackend;

import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.receiver.MessageReceiver;
import com.tencent.gamehelper.receiver.NotificationReceiver;
import com.tencent.gamehelper.ui.chat.PrivateChatTransitActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A game friend's online push, once the server says the friend is in game, posts an alert; tapped
 * while the app is closed, it starts the app and keeps the chat with that friend to open; while the
 * app runs, it opens that chat.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendOnlineAlertTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Bob's online push, as the alert's tap hands it to NotificationReceiver. */
    private Intent tappedAlert() throws Exception {
        GameServer server = TestBackend.start(app, "42");
        // the app's store outlives a test: no reminder for Bob went out in the last five minutes
        SplashAdCache.getInstance().putLong("KEY_FRIEND_GAME_ONLINE_NOTIFY_TIME_7002", 0L);
        // the friend list, as the friends tab loads it: Bob (7002) is a friend of my role 5001
        server.reply("/game/friends", 0, 0, "", new JSONObject(
                "{\"list\":[{\"roleId\":7002,\"userId\":20003,\"roleName\":\"Bob\",\"notify\":1}]}"));
        Role mine = new Role();
        mine.f_roleId = 5001L;
        mine.f_gameId = 20001;
        SceneCenter.getInstance().sendInBackground(new GameFriendsRequest(mine));
        for (int i = 0; i < 400 && RoleFriendShipManager.getInstance().getShipByContact(7002L).isEmpty(); i++) {
            Thread.sleep(50);
        }
        server.reply("/game/roleinfo", 0, 0, "", new JSONObject().put("roleId", 7002).put("roleName", "Bob").put("online", 3));
        JSONObject entry = new JSONObject().put("fromRoleId", 7002).put("time", System.currentTimeMillis() / 1000);
        JSONObject custom = new JSONObject().put("action", "friendNotify").put("gameId", 20001).put("notify", 1)
                .put("param", new JSONArray().put(entry));

        new MessageReceiver().onTextMessage(app, new XGPushTextMessage("好友上线", "Bob 上线了", custom.toString()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 400 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("好友上线提醒", shadowOf(shown.get(0)).getContentTitle().toString());

        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void anOnlineFriendsAlertOpensTheAppOnTheirChat() throws Exception {
        new NotificationReceiver().onReceive(app, tappedAlert());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent chat = Intent.parseUri(SplashAdCache.getInstance().getString("alarmwebview_intent"), Intent.URI_INTENT_SCHEME);
        assertEquals(PrivateChatTransitActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(7002L, chat.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0));
        assertEquals(5001L, chat.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 0));
    }

    @Test
    public void whileTheAppRunsTheAlertOpensTheChatItself() throws Exception {
        Intent tapped = tappedAlert();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, WelcomeActivity.class);
        task.numActivities = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        new NotificationReceiver().onReceive(app, tapped);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateChatTransitActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(7002L, chat.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0));
    }
}
