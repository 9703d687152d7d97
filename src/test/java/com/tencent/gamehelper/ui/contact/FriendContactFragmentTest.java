package com.tencent.gamehelper.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ExpandableListAdapter;

import backend.GameServer;

import bili.EventCenter;
import bili.ResId;
import bili.TestBackend;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.main.FragmentContainerActivity;
import com.tencent.gamehelper.view.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The friends page: each group of the role's contact order lists the people the server names. */
@RunWith(RobolectricTestRunner.class)
public class FriendContactFragmentTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        game.f_role = true;
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        Role role = new Role();
        role.f_roleId = 5001;
        role.f_gameId = 20001;
        role.f_openId = "777";
        role.f_contactOrder = new JSONArray()
                .put(new JSONObject().put("name", "游戏好友").put("id", "friends"))
                .put(new JSONObject().put("name", "QQ好友").put("id", "snsFriends"))
                .put(new JSONObject().put("name", "陌生人").put("id", "appStrangers")).toString();
        RoleStorage.getInstance().addOrUpdate(role);
        AccountMgr.getInstance().setCurrentRole(role, false);
    }

    @After
    public void tearDown() {
        AccountMgr.getInstance().setCurrentRole(null, false);
        server.close();
    }

    private static JSONObject person(long roleId, long userId, String name) throws Exception {
        return new JSONObject().put("roleId", roleId).put("userId", userId).put("roleName", name).put("nickname", name);
    }

    /** The names of the group's rows, once the server's answers are in. */
    private static List<String> rowsOf(PinnedHeaderExpandableListView list, String group) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 300 && names.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            names.clear();
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                Object category = adapter.getGroup(g);
                if (category instanceof ContactCategory && group.equals(((ContactCategory) category).name)) {
                    FriendContactFragment.FriendListAdapter rows = (FriendContactFragment.FriendListAdapter) adapter;
                    for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                        Object row = rows.getChildItem(g, c);
                        names.add(row instanceof Contact ? ((Contact) row).f_roleName : ((AppContact) row).f_nickname);
                    }
                }
            }
        }
        return names;
    }

    @Test
    public void friendsAndStrangersAreListedAndQqFriendsImported() throws Exception {
        server.reply("/game/friends", 0, 0, "", new JSONObject().put("list",
                new JSONArray().put(person(7001, 20002, "Ann")).put(person(7002, 20003, "Bob"))));
        server.reply("/game/snsfriends", 0, 0, "", new JSONObject().put("list",
                new JSONArray().put(person(7101, 20011, "Han")).put(person(7102, 20012, "Ivy"))));
        server.reply("/user/strangers", 0, 0, "", new JSONObject().put("list",
                new JSONArray().put(person(0, 20005, "Dee")).put(person(0, 20006, "Eve"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("fragment", FriendContactFragment.class).putExtra("title", "好友");
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().visible().get();
        // The page loads its content when the user turns to it, as the message tab's pager does.
        activity.getSupportFragmentManager().getFragments().get(0).setUserVisibleHint(true);
        PinnedHeaderExpandableListView list = activity.findViewById(ResId.contact_list);

        assertEquals("[Ann, Bob]", rowsOf(list, "游戏好友").toString());
        assertEquals("[Han, Ivy]", rowsOf(list, "QQ好友").toString());
        assertEquals("[Dee, Eve]", rowsOf(list, "陌生人").toString());
        boolean qqAsked = false;
        for (GameServer.Received r : server.received()) {
            qqAsked |= r.path.equals("/game/snsfriends") && "5001".equals(r.params.get("roleId"));
        }
        assertTrue(qqAsked);
    }

    @Test
    public void withoutTheRolesOwnOrderTheBuiltInOneListsMyGroups() throws Exception {
        // The current role (5001) loses its own order, so no other role's pending load can bring one.
        Role role = new Role();
        role.f_roleId = 5001;
        role.f_gameId = 20001;
        role.f_openId = "777";
        RoleStorage.getInstance().addOrUpdate(role);
        AccountMgr.getInstance().setCurrentRole(role, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("fragment", FriendContactFragment.class).putExtra("title", "好友");
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().visible().get();
        activity.getSupportFragmentManager().getFragments().get(0).setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListAdapter adapter = ((PinnedHeaderExpandableListView) activity.findViewById(ResId.contact_list)).getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (adapter.getGroup(g) instanceof ContactCategory) {
                groups.add(((ContactCategory) adapter.getGroup(g)).name);
            }
        }
        assertTrue(groups.toString(), groups.contains("我的群组"));
    }

    /** Waits until EventCenter's own thread has handed on the storage events posted so far. */
    private static void eventsHandedOn() throws Exception {
        CountDownLatch handedOn = new CountDownLatch(1);
        ((Handler) ReflectionHelpers.getField(EventCenter.getInstance(), "handler")).post(handedOn::countDown);
        assertTrue(handedOn.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aStrangerListReadBetweenItsTwoWritesIsReadAgainOnceTheLinksAreSaved() throws Exception {
        // The stranger reply saves the people first and their links to the user second; the page
        // may read the list in between.
        AppContact dee = new AppContact();
        dee.f_userId = 20005;
        dee.f_nickname = "Dee";
        AppContactStorage.getInstance().addOrUpdateList(Collections.singletonList(dee), true);
        eventsHandedOn();
        assertTrue(FriendContactCacheManager.getInstance().getAppStrangerByUserId(43).isEmpty());
        AppFriendShip link = new AppFriendShip();
        link.f_belongToUserId = 43;
        link.f_userId = 20005;
        link.f_type = 1;
        AppFriendShipStorage.getInstance().addOrUpdateList(Collections.singletonList(link), true);
        eventsHandedOn();
        assertEquals(1, FriendContactCacheManager.getInstance().getAppStrangerByUserId(43).size());
    }
}
