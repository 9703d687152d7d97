package com.tencent.gamehelper.role.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import backend.GameServer;

import bili.TestBackend;
import bili.ViewIds;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The role switcher lists the account's roles, and picking another tells the screen and the
 * server; a page with the role in its title bar offers it there.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleSwitchViewTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_gameName = "GameM";
        game.f_role = true;
        GameStorage.getInstance().addOrUpdate(game);
        RoleStorage.getInstance().addOrUpdate(role(5001, "RoleA", true));
        RoleStorage.getInstance().addOrUpdate(role(5002, "RoleB", false));
    }

    @After
    public void tearDown() {
        AccountMgr.getInstance().setCurrentGame(0, false);
        server.close();
    }

    @Test
    public void anotherRoleIsSwitchedTo() throws Exception {
        server.reply("/play/switchrole", 0, 0, "", null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        RoleSwitchView view = new RoleSwitchView(activity);
        view.setGameId(20001);
        final List<String> switched = new ArrayList<>();
        view.setRoleListener(role -> switched.add(role.f_roleName));
        view.setExtraParams("home", null);
        activity.setContentView(view);
        view.updateRoles(null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView roles = view.findViewById(ViewIds.roleListView);
        assertEquals("RoleB", ((TextView) roles.getChildAt(1).findViewById(ViewIds3.role_name)).getText().toString());

        roles.getChildAt(1).performClick();

        assertEquals("[RoleA, RoleB]", switched.toString());
        boolean sent = false;
        for (int i = 0; i < 400 && !sent; i++) {
            Thread.sleep(100);
            for (GameServer.Received r : server.received()) {
                sent |= r.path.equals("/play/switchrole") && "10001".equals(r.params.get("uin"));
            }
        }
        assertTrue(sent);
    }

    @Test
    public void theManageButtonOpensTheRoleManagement() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RoleSwitchView view = new RoleSwitchView(activity);
        view.setGameId(20001);
        activity.setContentView(view);
        view.updateRoles(null);
        shadowOf(Looper.getMainLooper()).idle();

        view.findViewById(ViewIds.manageButton).performClick();

        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountManageActivity2.class.getName(),
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    @Test
    public void aPageWithTheRoleInItsTitleSwitchesItThere() throws Exception {
        server.reply("/play/switchrole", 0, 0, "", null);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("KEY_OPEN_URL_WITH_TITLE_ROLE", server.url() + "/record.html");
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, page).setup().visible();
        WebViewActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(ViewIds3.roleName);
        assertTrue(title.isShown());
        assertEquals("RoleA", title.getText().toString());

        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView roles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.roleListView);
        roles.getChildAt(1).performClick();

        boolean sent = false;
        for (int i = 0; i < 400 && !sent; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            sent = server.received().stream().anyMatch(r -> r.path.equals("/play/switchrole"));
        }
        // the title's chip shows the chosen role
        String chip = title.getText().toString();
        // the page stops listening for the app's events (an account switch in a later test)
        screen.pause().stop().destroy();
        assertTrue(sent);
        assertEquals("RoleB", chip);
    }

    private static Role role(long roleId, String name, boolean main) {
        Role role = new Role();
        role.f_roleId = roleId;
        role.f_gameId = 20001;
        role.f_uin = "10001";
        role.f_roleName = name;
        role.f_isMainRole = main;
        return role;
    }
}
