package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.GameServer;

import bili.TestBackend;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.storage.RoleStorage;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen of the current game: its bottom tabs come from the game's menu, the home tab
 * shows the main role's card and the game's function buttons, the side menu lists the game's
 * functions and opens them, and a toolbox button runs its function.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        JSONArray menu = new JSONArray()
                .put(new JSONObject().put("buttonId", 0).put("type", 10010).put("name", "首页"))
                .put(new JSONObject().put("buttonId", 3).put("type", 10017).put("name", "发现"))
                .put(new JSONObject().put("buttonId", 4).put("type", 10013).put("name", "工具箱"));
        JSONArray buttons = new JSONArray()
                .put(function(301, "战绩查询", "https://example.com/record", 10003))
                .put(function(302, "设置", SetActivity.class.getName(), 10005));
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_gameName = "GameM";
        game.f_isSelected = true;
        game.f_role = true;
        game.f_menu = true;
        game.f_menuConfig = menu.toString();
        game.f_gameConfig = new JSONObject().put("0", buttons.toString()).put("4", buttons.toString()).toString();
        game.f_slideConfig = new JSONArray().put(function(201, "设置", SetActivity.class.getName(), 10005)).toString();
        GameStorage.getInstance().addOrUpdate(game);
        Role role = new Role();
        role.f_roleId = 5001;
        role.f_gameId = 20001;
        role.f_roleName = "RoleA";
        role.f_isMainRole = true;
        RoleStorage.getInstance().addOrUpdate(role);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        server.reply("/game/buttons", 0, 0, "", buttons);
        server.reply("/game/rolecard", 0, 0, "", new JSONObject().put("roleId", 5001).put("roleName", "RoleA")
                .put("rcSide", new JSONArray().put("AreaA S1").put("等级 30")));
    }

    @After
    public void tearDown() {
        if (MainFragmentFactory.getInstance() != null) {
            MainFragmentFactory.getInstance().destroy();
        }
        AccountMgr.getInstance().setCurrentGame(0, false);
        server.close();
    }

    private static JSONObject function(int id, String name, String uri, int type) throws Exception {
        return new JSONObject().put("buttonId", id).put("type", type).put("name", name).put("style", 1).put("uri", uri);
    }

    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        return activity;
    }

    private void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private GameServer.Received waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (GameServer.Received r : server.received()) {
                if (r.path.equals(path)) {
                    idle();
                    return r;
                }
            }
            idle();
        }
        throw new AssertionError("nothing sent to " + path);
    }

    @Test
    public void theAdvertShowsOnceItsImagesAreDoneThoughOneFails() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.serve("/img/ad1.png", png.toByteArray());
        server.reply("/game/buttons?category=6", 0, 0, "", new JSONArray()
                .put(new JSONObject().put("buttonId", 601).put("icon", server.url() + "/img/ad1.png"))
                .put(new JSONObject().put("buttonId", 602).put("icon", server.url() + "/img/missing.png")));
        MainActivity activity = start();

        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("com.tencent.gamehelper.ui.advertisement.AdvertisementActivity", next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void theTabsAreTheGamesMenu() throws Exception {
        MainActivity activity = start();

        List<String> tabs = texts(activity.findViewById(bili.ViewIds3.tabGroup));
        assertEquals(List.of("首页", "发现", "工具箱"), tabs);
    }

    @Test
    public void theHomeTabShowsTheMainRolesCardAndTheGamesButtons() throws Exception {
        MainActivity activity = start();
        GameServer.Received sent = waitFor("/game/rolecard");
        waitFor("/game/buttons");

        assertEquals("5001", sent.params.get("roleId"));
        List<String> shown = texts(activity.findViewById(bili.ViewIds3.mainFragmentContainer));
        assertTrue(shown.toString(), shown.containsAll(List.of("GameM", "RoleA", "AreaA S1", "等级 30", "战绩查询", "设置")));
    }

    @Test
    public void theSideMenuListsTheGamesFunctionsAndOpensThem() throws Exception {
        MainActivity activity = start();
        // the side menu comes a second after the screen; the home tab's menu button opens it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(bili.ViewIds3.Uk).performClick();
        idle();
        View menu = activity.findViewById(bili.ViewIds3.menuContainer);
        android.widget.ListView functions = menu.findViewById(bili.ViewIds3.wc);
        assertEquals("设置", ((com.tencent.gamehelper.entity.HomePageFunction) functions.getAdapter().getItem(0)).name);

        functions.performItemClick(functions.getAdapter().getView(0, null, functions), 0, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theSideMenuShowsTheNicknameInItsColour() throws Exception {
        AppContact me = new AppContact();
        me.f_userId = 42;
        me.f_nickname = "Nick42";
        me.f_nickNameColor = "255";
        AppContactStorage.getInstance().addOrUpdate(me);
        MainActivity activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(bili.ViewIds3.Uk).performClick();
        idle();

        TextView nickname = activity.findViewById(bili.ViewIds3.jj);
        assertEquals("Nick42", nickname.getText().toString());
        assertEquals(0xff0000ff, nickname.getCurrentTextColor());
    }

    @Test
    public void aToolboxButtonRunsItsFunction() throws Exception {
        MainActivity activity = start();
        activity.findViewById(com.tencent.gamehelper.nz.R.id.content_fragment_2).performClick();
        idle();
        android.widget.ListView list = activity.findViewById(bili.ViewIds3.toolbox_list);
        android.widget.GridView grid = (android.widget.GridView) list.getAdapter().getView(0, null, list);

        grid.performItemClick(null, 1, 1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theToolboxShowsButtonsThatComeAfterItOpened() throws Exception {
        // nothing stored for the toolbox page yet: its buttons come in the server's reply
        GameItem game = GameStorage.getInstance().getItemByGameId(20001);
        game.f_gameConfig = "{}";
        GameStorage.getInstance().addOrUpdate(game);
        MainActivity activity = start();

        activity.findViewById(com.tencent.gamehelper.nz.R.id.content_fragment_2).performClick();
        for (int i = 0; i < 400 && server.received().stream().noneMatch(r -> "4".equals(r.params.get("parentId"))); i++) {
            idle();
        }
        idle();

        View list = activity.findViewById(bili.ViewIds3.toolbox_list);
        assertTrue(list.isShown());
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("战绩查询", "设置")));
    }

    @Test
    public void theRoleTabShowsTheFirstFourOfFiveStats() throws Exception {
        GameItem game = GameStorage.getInstance().getItemByGameId(20001);
        game.f_menuConfig = new JSONArray().put(new JSONObject().put("buttonId", 0).put("type", 10010).put("name", "首页"))
                .put(new JSONObject().put("buttonId", 4).put("type", 10012).put("name", "角色")).toString();
        GameStorage.getInstance().addOrUpdate(game);
        Role role = RoleManager.getInstance().getRoleByRoleId(5001);
        role.f_display = 1;
        RoleStorage.getInstance().addOrUpdate(role);
        JSONArray stats = new JSONArray();
        for (String name : List.of("胜率", "场次", "MVP", "段位", "点赞")) {
            stats.put(new JSONArray().put(name).put("1"));
        }
        server.reply("/game/rolecard", 0, 0, "", new JSONObject().put("roleId", 5001).put("roleName", "RoleA").put("rcList", stats));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity activity = controller.get();
        idle();

        activity.findViewById(com.tencent.gamehelper.nz.R.id.content_fragment_1).performClick();
        View page = activity.findViewById(bili.ViewIds3.mainFragmentContainer);
        for (int i = 0; i < 100 && !texts(page).contains("胜率"); i++) {
            idle();
        }

        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(List.of("RoleA", "胜率", "场次", "MVP", "段位")));
        // the role page listens for role changes until it is destroyed
        controller.pause().stop().destroy();
    }
}
