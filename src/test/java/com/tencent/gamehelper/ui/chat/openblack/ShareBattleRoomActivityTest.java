package com.tencent.gamehelper.ui.chat.openblack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import backend.GameServer;

import bili.TestBackend;
import bili.ViewIds;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inviting into a team-up room: online game friends are listed, and the chosen one is invited to the room. */
@RunWith(RobolectricTestRunner.class)
public class ShareBattleRoomActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        Role role = new Role();
        role.f_roleId = 5001;
        role.f_gameId = 20001;
        role.f_roleName = "RoleA";
        RoleStorage.getInstance().addOrUpdate(role);
        AccountMgr.getInstance().setCurrentRole(role, false);
        friend(7001, "队友A");
        friend(7002, "队友B");
    }

    @After
    public void tearDown() {
        // The current role is kept by a singleton that outlives this test's app.
        AccountMgr.getInstance().setCurrentRole(null, false);
        server.close();
    }

    @Test
    public void theChosenFriendIsInvitedToTheRoom() throws Exception {
        server.reply("/game/invitebtfriend", 0, 0, "", null);
        Intent intent = new Intent().putExtra("CHAT_OPEN_BLACK_GROUP_ID", 90001L);
        ShareBattleRoomActivity activity = Robolectric.buildActivity(ShareBattleRoomActivity.class, intent)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(ViewIds.idListView);
        // The friends' section header, then its two rows.
        assertEquals(3, list.getAdapter().getCount());

        View row = list.getChildAt(1);
        row.performClick();
        activity.findViewById(ViewIds.idSure).performClick();

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/game/invitebtfriend") ? r : sent;
            }
        }
        assertEquals("90001", sent.params.get("groupId"));
        // A friend with a platform account is invited by its user.
        assertEquals("17001", sent.params.get("inviteUserId"));
    }

    private static void friend(long roleId, String name) {
        Contact contact = new Contact();
        contact.f_roleId = roleId;
        contact.f_roleName = name;
        contact.f_userId = roleId + 10000;
        contact.f_onlineStatus = 1;
        ContactStorage.getInstance().addOrUpdate(contact);
        RoleFriendShip ship = new RoleFriendShip();
        ship.f_belongToRoleId = 5001;
        ship.f_roleId = roleId;
        ship.f_type = 0;
        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
    }
}
