package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import backend.GameServer;

import bili.IdRes4;
import bili.TestBackend;

import com.tencent.gamehelper.model.Contact;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A live text room: a typed message goes to the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveTextChatFragmentTest extends TestBackend {
    @Test
    public void aTypedMessageGoesToTheRoom() throws Exception {
        Contact group = new Contact();
        group.f_roleId = 900L;
        group.f_roleName = "Final live";
        server.reply("/game/sendmessage", 0, 0, "", new JSONObject());
        ChatActivity activity = ChatTestRooms.enter(group, 5L, 9);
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
