package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import backend.GameServer;

import bili.IdRes4;
import bili.TestBackend;

import com.tencent.gamehelper.model.Contact;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A self-made group chat: opening it fetches the missed messages, and a typed message goes to the group. */
@RunWith(RobolectricTestRunner.class)
public class GameChatFragmentTest extends TestBackend {
    @Test
    public void missedMessagesAreFetchedAndATypedOneIsSent() throws Exception {
        Contact group = new Contact();
        group.f_roleId = 900L;
        group.f_roleName = "Raiders";
        server.reply("/game/sendmessage", 0, 0, "", new JSONObject());
        ChatActivity activity = ChatTestRooms.enter(group, 5L, 8);
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the group fetches the messages it got while the user was away.
        assertEquals("900", waitFor("/game/getgroupofflinemessage").params.get("groupId"));

        EditText input = activity.findViewById(IdRes4.chatInputEdit);
        input.setText("hello group");
        activity.findViewById(IdRes4.sendButton).performClick();

        GameServer.Received sent = waitFor("/game/sendmessage");
        assertEquals("900", sent.params.get("groupId"));
        assertEquals("hello group", sent.params.get("message"));
        assertEquals("", input.getText().toString());
    }
}
