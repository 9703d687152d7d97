package bili;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.im.IMCoreServer;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * The app side of instant messaging. Chat-room login and groups go to the IM SDK directly; push
 * registration, push tokens and image messages go through the bound IMCoreServer, whose received
 * messages reach PushMessageDispatcher.
 */
public class IMManager {

    private static final String TAG = "IMManager";
    private static IMManager instance;

    private IMRemoteNotify remote;
    private String userId;
    private int logLevel = 4;

    private final PushMessageDispatcher dispatcher = new PushMessageDispatcher();

    private final ImCallback callback = new ImCallback.Stub() {
        @Override
        public void onMessage(String userId, String message) {
            dispatcher.handleImMessage(message);
        }

        @Override
        public void onEvent(int event, int errCode, String errMsg) {
            log("event " + event + ", code:" + errCode + ", " + errMsg);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remote = (IMRemoteNotify) service.queryLocalInterface("com.tencent.im.aidl.IMRemoteNotify");
            log("service connected, userId:" + userId);
            if (remote != null) {
                try {
                    // Registers the push proxy for the signed-in user in the IM process, and
                    // takes the messages it receives to the dispatcher.
                    remote.cancelNotify(userId);
                    remote.bindSession(userId, callback);
                } catch (RemoteException e) {
                    TLog.e(TAG, "", e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remote = null;
        }
    };

    public static synchronized IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    /**
     * Binds the IM service for the signed-in user; the push proxy registers once it is bound.
     */
    public void register(Context context) {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        userId = account != null ? account.userId : null;
        Intent intent = new Intent(context, IMCoreServer.class);
        intent.putExtra("userId", userId);
        context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void login(String account, String sign, V2TIMCallback callback) {
        log("login " + account);
        V2TIMManager.getInstance().login(account, sign, callback);
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void logout() {
        V2TIMManager.getInstance().logout(null);
    }

    public void joinGroup(String groupId, V2TIMCallback callback) {
        V2TIMManager.getInstance().joinGroup(groupId, "", callback);
    }

    /**
     * Unregisters push in the IM process; without a bound service there is nothing to undo.
     */
    public void disconnect() {
        if (remote == null) {
            return;
        }
        try {
            remote.disconnect();
        } catch (RemoteException e) {
            TLog.e(TAG, "", e);
        }
    }

    /**
     * Hands the push token of the vendor business id to the IM process.
     */
    public void setUserInfo(long uid, String nickname) {
        if (remote == null) {
            log("setUserInfo before the service is bound");
            return;
        }
        try {
            remote.onMessage(uid, nickname);
        } catch (RemoteException e) {
            TLog.e(TAG, "", e);
        }
    }

    /**
     * Sends an image message to the receiver; null when the IM service is not bound or fails.
     */
    public String sendMessage(String text, String nickname, SendImageCallback callback, int assID) {
        if (remote == null) {
            log("sendMessage before the service is bound");
            return null;
        }
        try {
            return remote.sendRequest(text, nickname, callback, assID);
        } catch (RemoteException e) {
            TLog.e(TAG, "", e);
            return null;
        }
    }

    private void log(String msg) {
        // Levels follow the IM SDK: 0 none, 3 debug, 4 info, 5 warn, 6 error.
        if (logLevel != 0 && logLevel <= 4) {
            TLog.i(TAG, msg);
        }
    }
}
