package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.GameServer;

import bili.MyCircleListScene;
import bili.SceneCenter;
import bili.TestBackend;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the moment and circle job tests share: a signed-in user with a current game and role, the
 * server stand-in for each test, and waiting for the app.
 */
public abstract class MomentTestSupport {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = start();
    }

    @After
    public void closeServer() {
        server.close();
    }

    /** Signs in user 10001 with game 20001 current and role 5001 bound; returns the running server. */
    public static GameServer start() throws Exception {
        GameServer server = TestBackend.start(RuntimeEnvironment.getApplication(), "10001");
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_param = "{}";
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        Role role = new Role();
        role.f_roleId = 5001L;
        role.f_gameId = 20001;
        role.f_roleName = "RoleA";
        role.f_main = true;
        RoleStorage.getInstance().addOrUpdate(role);
        AccountMgr.getInstance().setCurrentRole(role, false);
        return server;
    }

    /** The server lists these circles as mine, and the app fetches them, as it does when it starts. */
    public static void myCircles(GameServer server, JSONArray circles) throws Exception {
        server.reply("/circle/mylist", 0, 0, "", new JSONObject().put("list", circles));
        SceneCenter.getInstance().sendInBackground(new MyCircleListScene());
        until(() -> request(server, "/circle/mylist") != null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A moment of the feed replies, as the server lists it. */
    public static JSONObject moment(long id, long userId, String name, String text) throws Exception {
        return new JSONObject().put("momentId", id).put("gameId", 20001).put("userId", userId).put("name", name)
                .put("type", 1).put("text", text).put("time", 1700000000L + id).put("timeDesc", "5分钟前")
                .put("likeTotal", "2").put("commentTotal", "0").put("forwardTotal", "0")
                .put("likeList", "[]").put("commentList", "[]").put("links", "[]");
    }

    /**
     * The storage request that the page made is allowed, as the user answers the system's dialog;
     * returns the album picker that the page then starts.
     */
    public static Intent albumOnceStorageAllowed(Activity page) throws InterruptedException {
        until(() -> shadowOf(page).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        until(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    /** Lets the main thread and the server work until the condition holds (or five seconds pass). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The parameters of the first request the server got for path, or null. */
    public static java.util.Map<String, String> request(GameServer server, String path) {
        for (GameServer.Received r : server.received()) {
            if (r.path.equals(path)) {
                return r.params;
            }
        }
        return null;
    }

    /** The first view below root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
