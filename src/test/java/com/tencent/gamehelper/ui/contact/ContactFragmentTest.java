package com.tencent.gamehelper.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.StorageTestDb;
import com.tencent.gamehelper.ui.main.FragmentContainerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact page lists the current role's game friends under their category. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
    @After
    public void tearDown() {
        // The account manager outlives the test: no role stays chosen for the next one.
        AccountMgr.getInstance().setCurrentRole(null, false);
    }

    @Test
    public void theRolesGameFriendsAreListed() {
        StorageTestDb.open();
        Role role = new Role();
        role.f_roleId = 880071;
        role.f_gameId = 20001;
        AccountMgr.getInstance().setCurrentRole(role, false);
        Contact friend = new Contact();
        friend.f_roleId = 880072;
        friend.f_roleName = "Ann";
        ContactStorage.getInstance().addOrUpdate(friend);
        RoleFriendShip ship = new RoleFriendShip();
        ship.f_roleId = 880072;
        ship.f_belongToRoleId = 880071;
        ship.f_type = 0;
        RoleFriendShipStorage.getInstance().addOrUpdate(ship);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("fragment", ContactFragment.class).putExtra("title", "联系人");
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView categories = activity.findViewById(R.id.contact_category_list);
        assertEquals("游戏好友", ((ContactCategory) categories.getAdapter().getItem(0)).name);
        ListView members = activity.findViewById(R.id.contact_target_list);
        assertEquals(1, members.getAdapter().getCount());
        assertEquals("Ann", ((Contact) members.getAdapter().getItem(0)).f_roleName);
    }
}
