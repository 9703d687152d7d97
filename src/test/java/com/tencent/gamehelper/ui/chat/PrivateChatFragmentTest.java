package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.GameServer;

import bili.ViewIds;
import bili.TestBackend;

import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A private chat with a friend: a typed message goes to the friend and the input empties. A
 * stranger's role message to the own role shows in the chat with her user.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatFragmentTest extends TestBackend {
    @Test
    public void aTypedMessageIsSentToTheFriend() throws Exception {
        AppContactStorage.getInstance().addOrUpdate(contact(42L, "Me"));
        AppContactStorage.getInstance().addOrUpdate(contact(77L, "Ann"));
        AppFriendShip ship = new AppFriendShip();
        ship.f_userId = 77L;
        ship.f_belongToUserId = 42L;
        ship.f_type = 0;
        AppFriendShipStorage.getInstance().addOrUpdate(ship);
        server.reply("/game/sendmessage", 0, 0, "", new JSONObject());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.KEY_CHAT_FRIEND_USER_ID, 77L)
                .putExtra(ChatActivity.KEY_CHAT_RECEIVED_USER_ID, 42L)
                .putExtra(ChatActivity.KEY_CHAT_SCENES, ChatActivity.UU_CHAT_SCENES)
                .putExtra("gameId", 20001);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = activity.findViewById(ViewIds.inputEdit);
        input.setText("hi Ann");
        activity.findViewById(ViewIds.sendButton).performClick();

        GameServer.Received sent = waitFor("/game/sendmessage");
        assertEquals("77", sent.params.get("toUserId"));
        assertEquals("hi Ann", sent.params.get("message"));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aStrangersRoleMessageShowsInTheChatWithHerUser() throws Exception {
        AppContactStorage.getInstance().addOrUpdate(contact(42L, "Me"));
        MsgInfo message = new MsgInfo();
        message.f_fromRoleId = 7521L;
        message.f_toRoleId = 5001L;
        message.f_fromUserId = 30521L;
        message.f_content = "周末一起冲星耀吗";
        message.f_createTime = 1700004000L;
        MsgStorage.getInstance().add(message);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.KEY_CHAT_FRIEND_USER_ID, 30521L)
                .putExtra(ChatActivity.KEY_CHAT_CONTACT_PRIMARY_KEY, 7521L)
                .putExtra(ChatActivity.KEY_CHAT_ROLE_PRIMARY_KEY, 5001L)
                .putExtra(ChatActivity.KEY_CHAT_SCENES, ChatActivity.UU_CHAT_SCENES)
                .putExtra("gameId", 20001);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(MomentTestSupport.withText(activity.getWindow().getDecorView(), "周末一起冲星耀吗"));
    }
}
