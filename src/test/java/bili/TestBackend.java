package bili;

import android.app.Application;

import backend.GameServer;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.env.EnviromentType;
import com.tencent.gamehelper.netscene.base.EncryptedNetScene;
import com.tencent.gamehelper.storage.StorageTestDb;

import java.lang.reflect.Field;

/** What tests of server jobs share after the app's start: a signed-in user and the backend stand-in as the test host. */
public final class TestBackend {
    private TestBackend() {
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
