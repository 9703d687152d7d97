package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.GameServer;

import com.tencent.gamehelper.manager.AppFriendShipManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Blacklisting a user (the home page's and the chat settings' "加入黑名单"): the server is told, and
 * the user is then on the signed-in user's blacklist; a refused request leaves the list as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBlacklistRequestTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void send(long friendUserId) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        AddBlacklistRequest scene = new AddBlacklistRequest(friendUserId);
        scene.setCallback((errCode, retCode, msg, data, userData) -> done.countDown());
        SceneCenter.getInstance().sendInBackground(scene);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aBlacklistedUserIsOnTheBlacklist() throws Exception {
        server.reply("/user/addblacklist", 0, 0, "", new JSONObject());

        send(77L);

        assertEquals("77", server.received().get(0).params.get("friendUserId"));
        assertTrue(AppFriendShipManager.getInstance().isAppBlacklist(77L, 42L));
    }

    @Test
    public void aRefusedRequestLeavesTheBlacklistAsItWas() throws Exception {
        server.reply("/user/addblacklist", 0, -1, "refused", new JSONObject());

        send(78L);

        assertFalse(AppFriendShipManager.getInstance().isAppBlacklist(78L, 42L));
    }
}
