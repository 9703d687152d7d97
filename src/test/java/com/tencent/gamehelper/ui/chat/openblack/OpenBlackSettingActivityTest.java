package com.tencent.gamehelper.ui.chat.openblack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import backend.GameServer;

import bili.IdRes4;
import bili.InviteFriendScene;
import bili.TestBackend;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Creating a team-up room from a chat's battle dialog: the server's options fill the rows, and saving creates the room with them. */
@RunWith(RobolectricTestRunner.class)
public class OpenBlackSettingActivityTest extends TestBackend {
    @Before
    public void setUp() {
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
    }

    @After
    public void tearDown() {
        // The current game is kept by a singleton that outlives this test's app.
        AccountMgr.getInstance().setCurrentGame(0, false);
    }

    @Test
    public void savingCreatesTheRoomWithTheChosenOptions() throws Exception {
        JSONObject options = new JSONObject()
                .put("slogan", "一起上分")
                .put("modelList", new JSONArray()
                        .put(new JSONObject().put("id", 1).put("name", "排位").put("value", 1).put("displayLevelList", "[0,5]"))
                        .put(new JSONObject().put("id", 2).put("name", "匹配").put("value", 2).put("displayLevelList", "[0,5]")))
                .put("winRateList", new JSONArray().put(new JSONObject().put("id", 1).put("name", "不限").put("value", 0)))
                .put("levelList", new JSONArray().put(new JSONObject().put("id", 1).put("name", "不限").put("value", 0))
                        .put(new JSONObject().put("id", 2).put("name", "钻石以上").put("value", 5)));
        server.reply("/game/getbtgroupoptions", 0, 0, "", options);
        server.reply("/game/createbtgroup", 0, 0, "", new JSONObject().put("groupId", 91001).put("groupType", 20101));
        Bundle args = new Bundle();
        args.putInt(InviteFriendScene.INVITE_SCENE_KEY, InviteFriendScene.TYPE_INVITE_USER);
        args.putLong("KEY_CHAT_ROLE_PRIMARY_KEY", 5001);
        args.putLong("KEY_CHAT_CONTACT_PRIMARY_KEY", 7001);
        Intent intent = new Intent().putExtra("KEY_ENTER", 0).putExtra("KEY_DIALOG_ARGUMENTS", args);
        OpenBlackSettingActivity activity = Robolectric.buildActivity(OpenBlackSettingActivity.class, intent)
                .setup().visible().get();
        ListView rows = activity.findViewById(IdRes4.room_settings_list);
        for (int i = 0; i < 300 && (rows.getAdapter() == null
                || rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() < 4); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Mode, win rate, level and slogan.
        assertEquals(4, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        activity.findViewById(IdRes4.btn_save).performClick();
        GameServer.Received sent = waitFor("/game/createbtgroup");
        assertEquals("5001", sent.params.get("roleId"));
        assertEquals("1", sent.params.get("modeId"));
        // The mode's levels narrow the level row to those its list names, the first chosen.
        assertEquals("0", sent.params.get("requireLevel"));
        assertEquals("一起上分", sent.params.get("slogan"));
    }

    @Test
    public void aRoomWithoutWinRateOrLevelStillGivesItsRows() throws Exception {
        // A saved room that set only its mode.
        JSONObject reply = new JSONObject().put("data", new JSONObject()
                .put("modelList", new JSONArray().put(new JSONObject().put("id", 1).put("name", "排位").put("value", 1)))
                .put("btGroupInfo", new JSONObject().put("modeId", 1)));
        assertEquals(4, OpenBlackRoomParser.parseRoomList(reply, 20001, true).size());
    }

    @Test
    public void aNewRoomWithoutModesStillGivesItsRows() throws Exception {
        // The options of a new room (no saved group) offering no mode.
        JSONObject reply = new JSONObject().put("data", new JSONObject()
                .put("modelList", new JSONArray())
                .put("levelList", new JSONArray().put(new JSONObject().put("id", 1).put("name", "不限").put("value", 0))));
        assertEquals(4, OpenBlackRoomParser.parseRoomList(reply, 20001, false).size());
    }
}
