package com.tencent.gamehelper.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bili.AccountHelper;
import bili.PlatformAccountInfo;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.StorageTestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountMgrTest {

    @Before
    public void setUp() {
        StorageTestDb.open();
        AccountHelper.saveAccount(new Account("12345", "10001", "tok"));
        AccountHelper.setCurrentUin("12345");
        UserConfigManager.getInstance().init();
    }

    @Test
    public void signedInAccountIsTheCurrentOne() {
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();

        assertEquals("12345", info.uin);
        assertEquals("10001", info.userId);
        assertEquals("tok", info.token);
        assertEquals(10001L, AccountMgr.getInstance().getMyselfUserId());
    }

    @Test
    public void restoresTheStoredGameAndChosenRole() {
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        game.f_chat = true;
        GameStorage.getInstance().addOrUpdate(game);
        RoleStorage.getInstance().addOrUpdate(role(7, true));
        RoleStorage.getInstance().addOrUpdate(role(8, false));
        GameManager.saveCurrentGameId(20001);
        UserConfigManager.getInstance().putLong("key_current_selected_roleid_20001", 8);

        assertTrue(AccountMgr.setCurrentGameAndRole());
        assertEquals(20001, AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        assertEquals(8, AccountMgr.getInstance().getCurrentRole().f_roleId);
    }

    private static Role role(long roleId, boolean main) {
        Role role = new Role();
        role.f_roleId = roleId;
        role.f_gameId = 20001;
        role.f_isMainRole = main;
        role.f_receive = 1;
        return role;
    }
}
