package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backend.GameServer;

import bili.TestBackend;

import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another player's role page: it asks the server for the role's card, shows the role with the
 * card's data and offers a chat when the server allows one; a blacklisted owner can be taken off
 * the blacklist from it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleAttributeActivityTest extends TestBackend {
    @Test
    public void aRoleWithWhomChatIsAllowedOffersAChat() throws Exception {
        server.reply("/game/rolecard", 0, 0, "", roleCard("88", true));

        RoleAttributeActivity activity = open(9001L, 0L);
        View chat = activity.findViewById(R.id.send_msg_layout);
        waitFor(() -> chat.getVisibility() == View.VISIBLE);

        assertEquals("9001", server.received().stream()
                .filter(r -> r.path.equals("/game/rolecard")).findFirst().get().params.get("roleId"));
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertEquals("Ranger", ((RoleModel) activity.getItem(0)).f_roleName);
    }

    @Test
    public void removingTheOwnerFromTheBlacklistAsksTheServerAndHidesTheButton() throws Exception {
        AppFriendShip ship = new AppFriendShip();
        ship.f_belongToUserId = 42L;
        ship.f_userId = 77L;
        ship.f_type = 2;
        AppFriendShipStorage.getInstance().addOrUpdate(ship);
        server.reply("/game/rolecard", 0, 0, "", roleCard("77", false));
        server.reply("/user/delblacklist", 0, 0, "", new JSONObject());

        RoleAttributeActivity activity = open(9002L, 77L);
        View remove = activity.findViewById(R.id.remove_blacklist_btn);
        waitFor(() -> server.received().stream().anyMatch(r -> r.path.equals("/game/rolecard")));
        assertEquals(View.VISIBLE, remove.getVisibility());

        remove.performClick();
        waitFor(() -> remove.getVisibility() == View.GONE);

        GameServer.Received sent = server.received().stream()
                .filter(r -> r.path.equals("/user/delblacklist")).findFirst().get();
        assertEquals("77", sent.params.get("friendUserId"));
        assertFalse(AppFriendShipManager.getInstance().isAppBlacklist(77L, 42L));
        assertEquals(View.GONE, remove.getVisibility());
    }

    private static JSONObject roleCard(String userId, boolean canChat) throws Exception {
        return new JSONObject().put("roleName", "Ranger").put("userId", userId)
                .put("realUserId", userId).put("canChat", canChat);
    }

    /** The role page of stored contact roleId, whose owner is user userId (0: unknown). */
    private static RoleAttributeActivity open(long roleId, long userId) {
        Contact contact = new Contact();
        contact.f_roleId = roleId;
        contact.f_userId = userId;
        contact.f_roleName = "Stored name";
        ContactStorage.getInstance().addOrUpdate(contact);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleAttributeActivity.class)
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", roleId);
        return Robolectric.buildActivity(RoleAttributeActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
