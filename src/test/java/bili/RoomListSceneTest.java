package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.GameServer;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat-room list of a role: the categories the server lists become the role's chat-room
 * categories with their rooms, and the hot rooms reach the list's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomListSceneTest {
    private GameServer server;

    /** Kept in a field: EventCenter holds its listeners weakly. */
    private final List<Object> hotRooms = new ArrayList<>();
    private final GameEventListener hotListener = (id, param) -> hotRooms.add(param);

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        EventCenter.getInstance().registerObserver(EventId.ON_STG_HOT_GROUP_CONTACT_MOD, hotListener);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theRoomListIsKeptAsTheRolesChatRoomCategories() throws Exception {
        JSONObject hall = new JSONObject().put("groupId", 9001).put("groupName", "Hall").put("groupType", 20100)
                .put("list", new JSONArray().put(new JSONObject().put("groupId", 9101).put("groupName", "Room 1")));
        JSONObject hot = new JSONObject().put("groupId", 9201).put("groupName", "Hot room");
        server.reply("/game/getchatroomlist", 0, 0, "", new JSONObject()
                .put("list", new JSONArray().put(hall)).put("hotList", new JSONArray().put(hot)));
        final CountDownLatch done = new CountDownLatch(1);
        RoomListScene scene = new RoomListScene(5L, 20001);
        scene.setCallback((errCode, retCode, msg, data, userData) -> done.countDown());

        SceneCenter.getInstance().sendInBackground(scene);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals("5", server.received().get(0).params.get("roleId"));
        List<RoleFriendShip> categories = RoleFriendShipManager.getInstance().getCustomGroupShipByRole(5L, 0);
        assertEquals(1, categories.size());
        assertEquals(9001L, categories.get(0).f_roleId);
        assertEquals("Hall", ContactManager.getInstance().getContact(9001L).f_roleName);
        assertTrue(MmkvPrefs.getDefault().getString("CHAT_ROOM_SUB_CONTACT_9001_5_20001").contains("Room 1"));
        // EventCenter hands events on from its own thread
        for (int i = 0; i < 400 && hotRooms.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, hotRooms.size());
        assertEquals(9201L, ((List<Contact>) hotRooms.get(0)).get(0).f_roleId);
    }
}
