package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backend.GameServer;

import bili.TestBackend;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.storage.ContactStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another player's role page: it asks the server for the role's card, shows the role with the
 * card's data and offers a chat when the server allows one.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleAttributeActivityTest {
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
    public void aRoleWithWhomChatIsAllowedOffersAChat() throws Exception {
        Contact contact = new Contact();
        contact.f_roleId = 9001L;
        contact.f_roleName = "Stored name";
        ContactStorage.getInstance().addOrUpdate(contact);
        JSONObject data = new JSONObject().put("roleName", "Ranger").put("roleId", 9001L)
                .put("userId", "88").put("realUserId", "88").put("canChat", true);
        server.reply("/game/rolecard", 0, 0, "", data);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleAttributeActivity.class)
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 9001L);
        RoleAttributeActivity activity = Robolectric.buildActivity(RoleAttributeActivity.class, intent).setup().get();
        View chat = activity.findViewById(R.id.send_msg_layout);
        for (int i = 0; i < 100 && chat.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("9001", server.received().get(0).params.get("roleId"));
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertEquals("Ranger", ((RoleModel) activity.getItem(0)).f_roleName);
    }
}
