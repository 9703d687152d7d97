package com.tencent.gamehelper.ui.region;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.GameServer;

import bili.ShenzhenFix;
import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.map.geolocation.TencentLocationManager;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The team-up map: a room the player is already in is offered with a countdown, after which the
 * room's chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionMapActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        // The map is for players with a role in the game.
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_role = true;
        GameStorage.getInstance().addOrUpdate(game);
        Role role = new Role();
        role.f_roleId = 5001;
        role.f_gameId = 20001;
        role.f_isMainRole = true;
        RoleStorage.getInstance().addOrUpdate(role);
    }

    @After
    public void tearDown() {
        TencentLocationManager.setLocation(null);
        server.close();
    }

    @Test
    public void playersFoundAfterTheMapClosedDrawNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TencentLocationManager.setUserAgreePrivacy(true);
        TencentLocationManager.setLocation(new ShenzhenFix());
        server.reply("/near/getcurrentblackbox", 0, 0, "", new JSONObject());
        JSONObject player = new JSONObject().put("userId", 10002).put("roleId", 7001).put("roleName", "队友A")
                .put("latitude", 22.501).put("longitude", 114.101).put("avatar", server.url() + "/img/a.png");
        server.reply("/near/getuserlist", 0, 0, "", new JSONObject().put("list", new JSONArray().put(player)));
        ActivityController<RegionMapActivity> map = Robolectric.buildActivity(RegionMapActivity.class).setup();
        View back = map.get().findViewById(ViewIds3.returnCenterButton);
        waitForPlayerLists(1);
        // The map closes (it opened a room) while the players around the fix are asked for again.
        map.get().finish();
        map.pause().stop().destroy();
        back.performClick();
        waitForPlayerLists(2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForPlayerLists(int count) throws InterruptedException {
        int asked = 0;
        for (int i = 0; i < 400 && asked < count; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            asked = 0;
            for (GameServer.Received r : server.received()) {
                asked += r.path.equals("/near/getuserlist") ? 1 : 0;
            }
        }
        assertTrue(asked >= count);
        Thread.sleep(500);
    }

    @Test
    public void noCurrentRoomOffersNothing() throws Exception {
        // The player is in no room: the reply carries no data.
        server.reply("/near/getcurrentblackbox", 0, 0, "", null);
        RegionMapActivity activity = Robolectric.buildActivity(RegionMapActivity.class).setup().visible().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog.findViewById(ViewIds3.count_down_content) == null);
        }
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theCurrentRoomIsEnteredFromTheMap() throws Exception {
        JSONObject opposite = new JSONObject().put("roleId", 7001).put("roleName", "队友A").put("nickname", "队友A");
        server.reply("/near/getcurrentblackbox", 0, 0, "",
                new JSONObject().put("groupId", 90001).put("roleId", 5001).put("opposite", opposite));
        server.reply("/game/groupinfo?groupId=90001", 0, 0, "", new JSONObject().put("groupId", 90001).put("groupName", "五排开黑"));
        RegionMapActivity activity = Robolectric.buildActivity(RegionMapActivity.class).setup().visible().get();
        // The device's task list shows the app running, with the map on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = activity.getComponentName();
        task.topActivity = activity.getComponentName();
        task.numActivities = 1;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // The room is offered with a countdown, at whose end the room is entered.
        // Other screens may start first (the system's permission prompt); the room's chat comes later.
        Intent chat = null;
        for (int i = 0; i < 400 && chat == null; i++) {
            Thread.sleep(100);
            // The countdown ticks by the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(ChatActivity.class.getName())) {
                    chat = next;
                }
            }
        }
        String offer = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView content = dialog.findViewById(ViewIds3.count_down_content);
            offer = content != null ? content.getText().toString() : offer;
        }
        assertTrue(offer, offer.startsWith("正在进入与队友A的开黑房间"));
        assertNotNull(chat);
    }
}
