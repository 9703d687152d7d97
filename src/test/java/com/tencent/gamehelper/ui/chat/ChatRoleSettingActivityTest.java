package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Choosing the chat role: the screen lists the account's roles and a tap makes one the current role. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoleSettingActivityTest {
    private GameItem previousGame;
    private Role previousRole;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The current game and role live on in AccountMgr across tests; they are put back after.
        previousGame = AccountMgr.getInstance().getCurrentGameInfo();
        previousRole = AccountMgr.getInstance().getCurrentRole();
        bili.TestBackend.start(app, "42").close();
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        game.f_param = "{}";
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        RoleStorage.getInstance().addOrUpdate(role(-1, "10001"));
        RoleStorage.getInstance().addOrUpdate(role(7, "10001"));
        RoleStorage.getInstance().addOrUpdate(role(8, "10001"));
        AccountMgr.getInstance().setCurrentRole(RoleStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{"7"}).get(0), false);
    }

    @After
    public void tearDown() {
        if (previousGame != null) {
            GameStorage.getInstance().addOrUpdate(previousGame);
            AccountMgr.getInstance().setCurrentGame(previousGame.f_gameId, false);
        } else {
            AccountMgr.getInstance().setCurrentGame(0, false);
        }
        AccountMgr.getInstance().setCurrentRole(previousRole, false);
    }

    @Test
    public void tappingARoleMakesItTheChatRole() {
        ActivityController<ChatRoleSettingActivity> screen = Robolectric.buildActivity(ChatRoleSettingActivity.class).setup();
        ChatRoleSettingActivity activity = screen.get();
        ListView roles = activity.findViewById(R.id.role_list);
        assertEquals(2, roles.getAdapter().getCount());

        int index = ((Role) roles.getAdapter().getItem(0)).f_roleId == 8 ? 0 : 1;
        roles.performItemClick(roles.getAdapter().getView(index, null, roles), index, index);

        assertEquals(8, AccountMgr.getInstance().getCurrentRole().f_roleId);
        screen.destroy();
    }

    private static Role role(long roleId, String uin) {
        Role role = new Role();
        role.f_roleId = roleId;
        role.f_uin = uin;
        role.f_gameId = 20001;
        role.f_accountType = 1;
        role.f_roleName = "role" + roleId;
        return role;
    }
}
