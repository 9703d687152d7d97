package com.tencent.gamehelper.ui.region;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.GameServer;

import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        server.close();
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
        for (int i = 0; i < 80 && chat == null; i++) {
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
