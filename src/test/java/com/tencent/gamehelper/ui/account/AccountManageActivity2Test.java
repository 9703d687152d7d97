package com.tencent.gamehelper.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.GameServer;

import bili.IdRes3;
import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.view.CustomDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Main and alt roles: an account's roles are listed under it, and another role can be made the main one. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageActivity2Test {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_gameName = "GameM";
        game.f_isSelected = true;
        GameStorage.getInstance().addOrUpdate(game);
        RoleStorage.getInstance().addOrUpdate(role(-1, "Nick777", false));
        RoleStorage.getInstance().addOrUpdate(role(5001, "RoleA", true));
        RoleStorage.getInstance().addOrUpdate(role(5002, "RoleB", false));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void anotherRoleBecomesTheMainRole() throws Exception {
        server.reply("/game/setmainrole", 0, 0, "", null);
        Intent intent = new Intent().putExtra("current_gameId", 20001);
        AccountManageActivity2 activity = Robolectric.buildActivity(AccountManageActivity2.class, intent)
                .setup().visible().get();
        ListView roles = activity.findViewById(ViewIds3.role_list);
        // The account, then its main role, then the other role.
        View rowB = roles.getChildAt(2);
        assertEquals("RoleB", ((TextView) rowB.findViewById(ViewIds3.role_name)).getText().toString());

        rowB.findViewById(ViewIds3.hide_identity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialogFragment dialog = (CustomDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("change_main_role");
        dialog.getDialog().findViewById(IdRes3.confirm_button).performClick();

        GameServer.Received sent = sent("/game/setmainrole");
        assertEquals("5002", sent.params.get("roleId"));
    }

    @Test
    public void anotherRoleBecomesAVest() throws Exception {
        server.reply("/game/setrolevest", 0, 0, "", null);
        Intent intent = new Intent().putExtra("current_gameId", 20001);
        AccountManageActivity2 activity = Robolectric.buildActivity(AccountManageActivity2.class, intent)
                .setup().visible().get();
        View vest = ((ListView) activity.findViewById(ViewIds3.role_list)).getChildAt(2).findViewById(ViewIds3.main_identity);
        assertTrue(vest.isShown());

        vest.performClick();
        GameServer.Received sent = sent("/game/setrolevest");
        assertEquals("1", sent.params.get("vest"));
    }

    /** The request of path that the app sent, once the server got it. */
    private GameServer.Received sent(String path) throws InterruptedException {
        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals(path) ? r : sent;
            }
        }
        return sent;
    }

    private static Role role(long roleId, String name, boolean main) {
        Role role = new Role();
        role.f_roleId = roleId;
        role.f_gameId = 20001;
        role.f_uin = "777";
        role.f_roleName = name;
        role.f_isMainRole = main;
        role.f_main = roleId == -1;
        role.f_accountType = 1;
        return role;
    }
}
