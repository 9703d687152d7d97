package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import backend.GameServer;

import bili.IdRes4;
import bili.TestBackend;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A live text room: a typed message goes to the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveTextChatFragmentTest extends TestBackend {
    @Test
    public void aTypedMessageGoesToTheRoom() throws Exception {
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_param = "{}";
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        Role me = new Role();
        me.f_roleId = 5L;
        me.f_roleName = "Me";
        RoleStorage.getInstance().addOrUpdate(me);
        Contact group = new Contact();
        group.f_roleId = 900L;
        group.f_roleName = "Final live";
        ContactStorage.getInstance().addOrUpdate(group);
        RoleFriendShip ship = new RoleFriendShip();
        ship.f_belongToRoleId = 5L;
        ship.f_roleId = 900L;
        ship.f_type = 9;
        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
        server.reply("/game/sendmessage", 0, 0, "", new JSONObject());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.KEY_CHAT_SCENES, ChatActivity.DEFAULT_SCENES)
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 900L)
                .putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 5L);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = activity.findViewById(IdRes4.inputEdit);
        input.setText("gg");
        activity.findViewById(IdRes4.sendButton).performClick();

        GameServer.Received sent = waitFor("/game/sendmessage");
        assertEquals("900", sent.params.get("groupId"));
        assertEquals("gg", sent.params.get("message"));
        assertEquals("", input.getText().toString());
        // The audience's list, below the handle, shows the message on screen.
        shadowOf(Looper.getMainLooper()).idle();
        ListView audience = activity.findViewById(IdRes4.secondaryList);
        assertTrue(audience.getHeight() > 0);
        assertEquals(2, audience.getCount());
    }
}
