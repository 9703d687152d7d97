package com.tencent.gamehelper.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import bili.AccountHelper;
import bili.IdRes3;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.StorageTestDb;
import com.tencent.gamehelper.view.CustomDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The role management screen lists the chosen game's roles that may be vests: all but the main
 * role. The first time an account opens it, a prompt offers the vest function first.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleManageActivityTest {

    @Test
    public void listsTheGamesNonMainRolesAsVests() {
        StorageTestDb.open();
        AccountHelper.saveAccount(new Account("12345", "10001", "tok"));
        AccountHelper.setCurrentUin("12345");
        UserConfigManager.getInstance().init();
        UserConfigManager.getInstance().putInt("USER_OPEN_VEST_FLAG_10001", 1);
        UserConfigManager.getInstance().putBoolean("sock_puppet_function_tip_12345", true);
        RoleStorage.getInstance().addOrUpdate(role(7, true));
        RoleStorage.getInstance().addOrUpdate(role(8, false));

        Intent intent = new Intent().putExtra("current_gameId", 20001);
        RoleManageActivity activity = Robolectric.buildActivity(RoleManageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        ListView list = activity.findViewById(R.id.role_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(8, ((Role) list.getAdapter().getItem(0)).f_roleId);
    }

    @Test
    public void theFirstVisitOffersVestsOnceAndAddNowListsThem() {
        StorageTestDb.open();
        AccountHelper.saveAccount(new Account("12345", "10001", "tok"));
        AccountHelper.setCurrentUin("12345");
        UserConfigManager.getInstance().init();
        UserConfigManager.getInstance().putInt("USER_OPEN_VEST_FLAG_10001", 1);
        RoleStorage.getInstance().addOrUpdate(role(7, true));
        RoleStorage.getInstance().addOrUpdate(role(8, false));

        Intent intent = new Intent().putExtra("current_gameId", 20001);
        RoleManageActivity activity = Robolectric.buildActivity(RoleManageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        CustomDialogFragment prompt = (CustomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vest_role");
        assertTrue(UserConfigManager.getInstance().getBoolean("sock_puppet_function_tip_12345"));

        prompt.getDialog().findViewById(IdRes3.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.role_listview);
        assertEquals(1, list.getAdapter().getCount());
    }

    private static Role role(long roleId, boolean main) {
        Role role = new Role();
        role.f_roleId = roleId;
        role.f_gameId = 20001;
        role.f_isMainRole = main;
        role.f_roleName = "r" + roleId;
        role.f_receive = 1;
        return role;
    }
}
