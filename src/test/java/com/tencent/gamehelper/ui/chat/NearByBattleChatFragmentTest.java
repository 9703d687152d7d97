package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import backend.GameServer;

import bili.IdRes3;
import bili.IdRes4;
import bili.TestBackend;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A nearby team-up room as its member: 准备 tells the server and shows 已准备; 退出 and 确认 leave the room. */
@RunWith(RobolectricTestRunner.class)
public class NearByBattleChatFragmentTest extends TestBackend {
    @Before
    public void setUp() {
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_param = "{}";
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        Role role = new Role();
        role.f_roleId = 5001;
        role.f_gameId = 20001;
        role.f_roleName = "RoleA";
        RoleStorage.getInstance().addOrUpdate(role);
    }

    @After
    public void tearDown() {
        // The current game is kept by a singleton that outlives this test's app.
        AccountMgr.getInstance().setCurrentGame(0, false);
    }

    @Test
    public void theMemberPreparesAndLeavesTheRoom() throws Exception {
        JSONObject room = new JSONObject().put("groupId", 90001).put("groupName", "五排开黑").put("btGroupInfo", new JSONObject()
                .put("modeInfo", new JSONObject().put("id", "1").put("name", "排位"))
                .put("ownerRoleInfo", new JSONObject().put("roleId", 7001).put("userId", 20002).put("roleName", "队友A"))
                .put("teamList", new org.json.JSONArray().put(new JSONObject().put("roleInfo",
                        new JSONObject().put("roleId", 5001).put("userId", 42).put("roleName", "RoleA")))));
        server.reply("/game/groupinfo", 0, 0, "", room);
        server.reply("/game/prepare", 0, 0, "", null);
        server.reply("/game/exitchatroom", 0, 0, "", null);
        Application app = RuntimeEnvironment.getApplication();
        // The app is running (its task is the device's), so the room's chat opens in it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, ChatActivity.class);
        task.topActivity = task.baseActivity;
        task.numActivities = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        NearByBattleChatFragment.launchChatActivity(app, 5001, 90001, new JSONObject().put("data", room));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible();
        ChatActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView button = activity.findViewById(IdRes4.V0);
        assertEquals("准备", button.getText().toString());

        activity.findViewById(IdRes4.Gc).performClick();
        GameServer.Received prepare = waitFor("/game/prepare");
        assertEquals("1", prepare.params.get("isPrepare"));
        assertEquals("90001", prepare.params.get("groupId"));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        assertEquals("已准备", button.getText().toString());

        activity.findViewById(IdRes4.d4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(IdRes3.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmed exit closes the room's screen, which tells the server as it goes.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertNotNull(waitFor("/game/exitchatroom"));
    }
}
