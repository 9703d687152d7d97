package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import bili.TestBackend;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A role chat opened from its session (no contact handed along) opens with the stored contact. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends TestBackend {
    @Test
    public void aRoleSessionOpensTheChatWithTheStoredContact() throws Exception {
        Role mine = new Role();
        mine.f_roleId = 5001L;
        mine.f_gameId = 20001;
        mine.f_vest = 1;
        RoleStorage.getInstance().addOrUpdate(mine);
        server.reply("/game/roleinfos", 0, 0, "", new JSONObject().put("list", new JSONArray().put(
                new JSONObject().put("roleId", 7001).put("roleName", "Bea").put("gameId", 20001).put("vest", 1))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ChatActivity.openSessionChat(activity, 0L, 7001L, 0L, 5001L, false, null);

        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(started);
        assertEquals(7001L, started.getLongExtra(ChatActivity.KEY_CHAT_CONTACT_PRIMARY_KEY, 0L));
        assertEquals(5001L, started.getLongExtra(ChatActivity.KEY_CHAT_ROLE_PRIMARY_KEY, 0L));
    }

    @After
    public void tearDown() {
        // The current game is kept by a singleton that outlives this test's app.
        AccountMgr.getInstance().setCurrentGame(0, false);
    }

    /** A current-game contact without a user id, opened with no bundle, still opens its chat. */
    @Test
    public void aContactWithoutUserIdOpensTheChatWithoutABundle() throws Exception {
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_param = "{}";
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        Role mine = new Role();
        mine.f_roleId = 5001L;
        mine.f_gameId = 20001;
        RoleStorage.getInstance().addOrUpdate(mine);
        server.reply("/game/roleinfos", 0, 0, "", new JSONObject().put("list", new JSONArray().put(
                new JSONObject().put("roleId", 7001).put("roleName", "Bea").put("gameId", 20001))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ChatActivity.openSessionChat(activity, 0L, 7001L, 0L, 5001L, false, null);

        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(started);
        assertEquals(7001L, started.getLongExtra(ChatActivity.KEY_CHAT_CONTACT_PRIMARY_KEY, 0L));
        assertEquals(5001L, started.getLongExtra(ChatActivity.KEY_CHAT_ROLE_PRIMARY_KEY, 0L));
    }
}
