package bili;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import backend.GameServer;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.env.EnviromentType;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.base.EncryptedNetScene;
import com.tencent.gamehelper.storage.StorageTestDb;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * What tests of server jobs share after the app's start: a signed-in user and the backend stand-in
 * as the test host. A test that extends it has user 42 signed in and its own server.
 */
public abstract class TestBackend {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void closeServer() {
        server.close();
    }

    /** The first request the server got for path, waiting for the app (up to twenty seconds). */
    protected GameServer.Received waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent to " + path);
    }

    /** A chat contact: the app user userId under this nickname. */
    protected static AppContact contact(long userId, String name) {
        AppContact contact = new AppContact();
        contact.f_userId = userId;
        contact.f_nickname = name;
        return contact;
    }

    /** Signs in user {@code userId}, opens a fresh test database, and returns the running
     * server. */
    public static GameServer start(Application app, String userId) throws Exception {
        // MainApplication has started the app's parts; a signed-in user comes next.
        StorageTestDb.open();
        Account account = new Account();
        account.setUin("10001");
        account.setUserId(userId);
        account.setToken("tok");
        AccountHelper.saveAccount(account);
        AccountHelper.setCurrentUin("10001");
        // The queue keeps the context it was made with; each test has its own Application.
        Field queue = NetSceneQueue.class.getDeclaredField("instance");
        queue.setAccessible(true);
        queue.set(null, null);
        SceneCenter.resetUserId();

        GameServer server = new GameServer(EncryptedNetScene.getTeaKey("").getBytes(), JsEncryptScene.getAesKey(null).getBytes());
        // The host switch: the test environment, with the stand-in as its host.
        EnvUtil.setEnv(EnviromentType.EnvTypeDebug);
        MmkvPrefs.getDefault().putStringCommit(ServerUrl.TEST_HOST_KEY, server.url());
        MmkvPrefs.getDefault().putStringCommit(ServerUrl.TEST_LONG_CONNECTION_KEY, server.longConnection().url());
        return server;
    }
}
