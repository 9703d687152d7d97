package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import backend.GameServer;

import bili.ChatItem;
import bili.IdRes4;
import bili.TestBackend;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.itemview.ChatItemView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A live text room: a typed message goes to the room; a line sent on retry offers no resend. */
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

    @Test
    public void aLineSentOnRetryNoLongerOffersAResend() throws Exception {
        ChatTestRooms.gameAndRole("{}", 5L);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgInfo line = new MsgInfo();
        line.f_fromRoleId = 5L;
        line.f_content = "gg";
        line.f_status = 2;
        // the audience's list shows a room's lines in text style (view style 0)
        ChatItem item = new ChatItem(0, line, 5L);
        ChatItemView row = ChatItemView.createItemView(item, activity);
        row.bind(item, null, null, null, null, null);
        line.f_status = 0;
        row.bind(item, null, null, null, null, null);
        row.findViewById(IdRes4.msg_text).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
