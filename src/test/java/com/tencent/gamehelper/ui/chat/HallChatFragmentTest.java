package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import backend.GameServer;

import bili.IdRes4;
import bili.TestBackend;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hall chat: once the hall is entered, a typed message is sent to the hall's room, and the
 * switcher moves to another of its rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class HallChatFragmentTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void typedMessageIsSentToTheHall() throws Exception {
        ChatActivity activity = enterHall();
        EditText input = activity.findViewById(IdRes4.chat_input);
        input.setText("hello hall");
        activity.findViewById(IdRes4.send).performClick();

        GameServer.Received sent = waitFor("/game/sendmessage");
        assertEquals("901", sent.params.get("groupId"));
        assertEquals("5", sent.params.get("fromRoleId"));
        assertEquals("hello hall", sent.params.get("message"));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void switcherMovesToAnotherRoomOfTheHall() throws Exception {
        server.reply("/game/getsublargegroups", 0, 0, "", new JSONArray()
                .put(new JSONObject().put("groupId", 901L).put("groupName", "Room 1").put("volume", 0.5))
                .put(new JSONObject().put("groupId", 902L).put("groupName", "Room 2").put("volume", 0.1)));
        server.reply("/game/changesubgroup", 0, 0, "", new JSONObject());
        ChatActivity activity = enterHall();

        // The title opens the switcher with the hall's rooms; tapping the other room moves there.
        activity.findViewById(IdRes4.actionbar_title).performClick();
        waitFor("/game/getsublargegroups");
        GridView grid = activity.findViewById(bili.ResId.grid);
        // The reply reaches the grid through the network thread, then the main thread.
        MomentTestSupport.until(() -> grid.getChildCount() == 2);
        assertEquals(2, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(1), 1, 0);

        GameServer.Received change = waitFor("/game/changesubgroup");
        assertEquals("902", change.params.get("subGroupId"));
    }

    private ChatActivity enterHall() throws Exception {
        Role me = new Role();
        me.f_roleId = 5L;
        me.f_roleName = "Me";
        RoleStorage.getInstance().addOrUpdate(me);
        Contact hall = new Contact();
        hall.f_roleId = 900L;
        hall.f_roleName = "Hall";
        ContactStorage.getInstance().addOrUpdate(hall);
        RoleFriendShip ship = new RoleFriendShip();
        ship.f_belongToRoleId = 5L;
        ship.f_roleId = 900L;
        ship.f_type = 11;
        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
        server.reply("/game/setgrouponline", 0, 0, "", new JSONObject().put("groupId", 901L).put("groupName", "Room 1"));
        server.reply("/game/sendmessage", 0, 0, "", new JSONObject());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.KEY_CHAT_SCENES, ChatActivity.HALL_CHAT_SCENES)
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 900L)
                .putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 5L);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        // Entering the hall asks the server for a room; once in it, the room's messages are
        // fetched and the input sends to it.
        waitFor("/game/getgroupofflinemessage");
        return activity;
    }

    private GameServer.Received waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing sent to " + path);
    }
}
