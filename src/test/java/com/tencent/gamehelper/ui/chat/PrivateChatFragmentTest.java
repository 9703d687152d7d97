package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.GameServer;

import bili.ViewIds;
import bili.TestBackend;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A private chat with a friend: a typed message goes to the friend and the input empties. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatFragmentTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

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

    private GameServer.Received waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent to " + path);
    }

    private static AppContact contact(long userId, String name) {
        AppContact contact = new AppContact();
        contact.f_userId = userId;
        contact.f_nickname = name;
        return contact;
    }
}
