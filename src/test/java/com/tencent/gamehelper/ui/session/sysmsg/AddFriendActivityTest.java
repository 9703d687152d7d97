package com.tencent.gamehelper.ui.session.sysmsg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import backend.GameServer;

import bili.IdRes4;
import bili.TestBackend;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.MsgStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Answering a friend request from the system messages: accepting sends the request's id with result 1 and
 * stores the result in the request's links. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
    }

    @After
    public void tearDown() {
        // The current game is kept by a singleton that outlives this test's app.
        AccountMgr.getInstance().setCurrentGame(0, false);
        server.close();
    }

    @Test
    public void acceptingARequestAnswersTheServer() throws Exception {
        server.reply("/game/sendresponsefriend", 0, 0, "", new JSONObject());
        MsgInfo request = new MsgInfo();
        request.f_toRoleId = 5;
        request.f_fromRoleId = 8;
        request.f_fromRoleName = "Ann";
        request.f_msgType = 2;
        request.f_type = 6;
        request.f_createTime = 1700000000;
        // The list form the IM message carries: the request is element 3 of the first entry.
        request.f_emojiLinks = "[[6,\"\",\"\",\"{\\\"stype\\\":0,\\\"requestId\\\":99,\\\"from\\\":\\\"app\\\"}\"]]";
        MsgStorage.getInstance().addOrUpdate(request);
        Intent intent = new Intent().putExtra("roleId", 5L);
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class, intent).setup().visible().get();
        ListView list = activity.findViewById(IdRes4.list_view);
        shadowOf(Looper.getMainLooper()).idle();

        list.getChildAt(0).findViewById(IdRes4.btn_ok).performClick();

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/game/sendresponsefriend") ? r : sent;
            }
        }
        assertEquals("99", sent.params.get("requestId"));
        assertEquals("1", sent.params.get("result"));
        assertEquals("8", sent.params.get("proposerRoleId"));
        // The handled request is stored back in the list form that MessageTypeActivity reads.
        String links = null;
        for (int i = 0; i < 400 && (links == null || !links.contains("result")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            links = MsgStorage.getInstance().getSelectItemList("f_toRoleId = ?", new String[]{"5"}).get(0).f_emojiLinks;
        }
        assertEquals(1, new JSONObject(new JSONArray(links).getJSONArray(0).getString(3)).optInt("result"));
    }
}
