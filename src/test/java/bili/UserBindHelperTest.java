package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.GameServer;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;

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

/** Deleting one of my avatars on my head page: the server drops it and the avatar list is reloaded. */
@RunWith(RobolectricTestRunner.class)
public class UserBindHelperTest {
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
    public void deletingAnAvatarReloadsTheRemainingOnes() throws Exception {
        server.reply("/user/delavatar", 0, 0, "", null);
        server.reply("/user/avatars", 0, 0, "", new JSONArray().put(new JSONObject().put("smallUrl", "s2")));
        CountDownLatch reloaded = new CountDownLatch(1);
        UserBindHelper helper = new UserBindHelper("42");
        helper.setCallback((errCode, retCode, msg, data, scene) -> reloaded.countDown());

        helper.unbindAccount("a1");

        assertTrue(reloaded.await(10, TimeUnit.SECONDS));
        assertEquals(2, server.received().size());
        assertEquals("/user/delavatar", server.received().get(0).path);
        assertEquals("a1", server.received().get(0).params.get("avatarId"));
        assertEquals("/user/avatars", server.received().get(1).path);
        assertEquals("42", server.received().get(1).params.get("friendUserId"));
        String avatars = AppContactManager.getInstance().getAppContact(42).f_avatars;
        assertEquals("s2", new JSONArray(avatars).getJSONObject(0).getString("smallUrl"));
    }

    @Test
    public void aUserInfoAnswerWrittenAfterTheAvatarsKeepsThem() throws Exception {
        AppContactStorage.getInstance().addOrUpdate(TestBackend.contact(43L, "Cora"));
        // /user/getuserinfo's answer is read before /user/avatars' is stored, and written after it.
        AppContact info = AppContact.initFromJson(43L, new JSONObject().put("nickname", "Cora"));
        server.reply("/user/avatars", 0, 0, "", new JSONArray().put(new JSONObject().put("smallUrl", "s1")));
        CountDownLatch stored = new CountDownLatch(1);
        UserBindHelper helper = new UserBindHelper("43");
        helper.setCallback((errCode, retCode, msg, data, scene) -> stored.countDown());
        helper.refreshAccount();
        assertTrue(stored.await(10, TimeUnit.SECONDS));
        AppContactStorage.getInstance().addOrUpdate(info);

        assertEquals(1, AppContactManager.getInstance().getAppContactAvatars(43L).length());
    }

    @Test
    public void anotherUsersAvatarsAreLeftAlone() throws Exception {
        new UserBindHelper("43").unbindAccount("a1");
        Thread.sleep(300);

        assertEquals(0, server.received().size());
    }
}
