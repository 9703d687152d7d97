package bili;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import backend.GameServer;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.env.EnviromentType;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.base.EncryptedNetScene;
import com.tencent.gamehelper.storage.StorageDBHandler;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.storage.StorageTestDb;

import java.lang.reflect.Field;

/** The start-up that tests of server jobs share: a signed-in user and the backend stand-in as the test host. */
public final class TestBackend {
    /** The contacts table, beside the ones StorageTestDb makes. */
    private static final StorageDBHandler CONTACTS = new StorageDBHandler() {
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(AppContact.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
        }
    };

    private TestBackend() {
    }

    /** Starts the app's parts as MainApplication would, signs in user {@code userId}, opens the
     * test database with the contacts table when asked, and returns the running server. */
    public static GameServer start(Application app, String userId, boolean withContacts) throws Exception {
        // Start-up: the app's context, then what every request reads, then a signed-in user.
        GameToolsManager.getInstance().init(app);
        CoreInitializer.init(app);
        if (withContacts) {
            StorageManager.getInstance().removeStorageDBHandler(CONTACTS);
            StorageManager.getInstance().addStorageDBHandler(CONTACTS);
            StorageTestDb.open();
        }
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

        GameServer server = new GameServer(EncryptedNetScene.getTeaKey("").getBytes());
        // The host switch: the test environment, with the stand-in as its host.
        EnvUtil.setEnv(EnviromentType.EnvTypeDebug);
        MmkvPrefs.getDefault().putStringCommit(ServerUrl.TEST_HOST_KEY, server.url());
        return server;
    }
}
