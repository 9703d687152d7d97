package com.tencent.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import bili.UiThreadExecutor;
import bili.DebugEnvironment;
import bili.GameToolsManager;
import bili.IMRemoteNotify;
import bili.ImCallback;
import bili.OperationCallback;
import bili.SendImageCallback;
import bili.ServiceLocator;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.common.log.TLog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.List;

/**
 * Bound service whose binder lets clients register callbacks and drive push registration. The push
 * listener is only installed through the binder, so callbacks already exists when a broadcast
 * runs.
 */
public class IMCoreServer extends Service {

    /**
     * Created fresh in every onBind; RemoteCallbackList also drops entries whose client process
     * has died.
     */
    private RemoteCallbackList<ImCallback> callbacks;
    /**
     * Set on push subevent 3; cleared when the last callback unbinds or after disconnect finishes
     * unregistering.
     */
    private boolean mRegistered;
    private String userId;

    private TCloudPushMgr.MessageListener messageListener = new TCloudPushMgr.MessageListener() {
        @Override
        public void onEvent(int subevent, int errCode, String errMsg) {
            // event 3 marks a successful registration
            if (subevent == 3) {
                mRegistered = true;
            }
            // Every event is forwarded, including subevent 3 and failures.
            broadcastEvent(subevent, errCode, errMsg);
        }

        @Override
        public void onGetMessage(String xmMessage) {
            broadcastMessage(xmMessage);
        }
    };

    private void broadcastMessage(String message) {
        // beginBroadcast cannot be nested or overlap another broadcast on the same list, so
        // listener and binder threads share this lock.
        synchronized (IMCoreServer.this) {
            int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                ImCallback callback = callbacks.getBroadcastItem(i);
                DebugEnvironment.attach(GameToolsManager.getInstance().getContext());
                try {
                    // userId can be null here after onUnbind.
                    callback.onMessage(userId, message);
                } catch (RemoteException e) {
                    TLog.e("TestIMCoreServer", "", e);
                }
            }
            // Must pair with beginBroadcast even when N is 0, or the next beginBroadcast throws.
            callbacks.finishBroadcast();
        }
    }

    private void broadcastEvent(int subEvent, int errCode, String errMsg) {
        synchronized (IMCoreServer.this) {
            int N = callbacks.beginBroadcast();
            // With no client the event is only logged, then dropped.
            if (N == 0) {
                TLog.w("TestIMCoreServer", "onEventProxy no callback registered");
            }
            for (int i = 0; i < N; i++) {
                ImCallback callback = callbacks.getBroadcastItem(i);
                try {
                    callback.onEvent(subEvent, errCode, errMsg);
                } catch (RemoteException e) {
                    TLog.e("TestIMCoreServer", "", e);
                }
            }
            callbacks.finishBroadcast();
        }
    }

    private IMRemoteNotify.Stub binder = new IMRemoteNotify.Stub() {

        private void registIMProxy(String userId) {
            TLog.i("TestIMCoreServer", "registIMProxy,  userId:" + userId + ", register:" + mRegistered);
            UiThreadExecutor.init();
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TLog.i("TestIMCoreServer", "registIMProxy,  userId:" + userId + ", register:" + mRegistered);
                    try {
                        // The listener is attached before login so events raised during login
                        // reach broadcastEvent.
                        TCloudPushMgr.getInstance().setMsgListener(messageListener);
                        TCloudPushMgr.getInstance().regAndLoginTCloudPush(userId);
                        // Runs only if login did not throw. On an exception mRegistered is not
                        // touched.
                        IMCoreServer.this.userId = userId;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void bindSession(String userId, ImCallback callback) {
            // The result is only logged. A false result means the callback was not added and will
            // get no broadcasts.
            boolean result = callbacks.register(callback);
            TLog.i("TestIMCoreServer", "registCallback result: " + result + ", userId:" + userId + ", callback:" + callback +
                    ", mRegistered:" + mRegistered + " pid:" + android.os.Process.myPid() + ", tid:" + android.os.Process.myTid());
        }

        @Override
        public void unbindSession(ImCallback callback) {
            callbacks.unregister(callback);
            // Push unregistration happens only when the last registered client leaves.
            if (callbacks.getRegisteredCallbackCount() == 0) {
                TCloudPushMgr.getInstance().unRegTCloudPush();
                mRegistered = false;
            }
            TLog.i("TestIMCoreServer", "unRegistCallback callback:" + callback + ", register:" + mRegistered);
        }

        @Override
        public void onStart() throws RemoteException {
            TLog.i("TestIMCoreServer", "test api");
            for (int i = 0; i < 10000; i++) {
                broadcastEvent(0, i, "hello");
            }
        }

        @Override
        public void onMessage(final long appId, final String token) throws RemoteException {
            // The token handoff runs on the background executor instead of the binder thread.
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TCloudPushMgr.getInstance().setPushTokenToTIM(appId, token);
                }
            });
        }

        @Override
        public void cancelNotify(String userId) throws RemoteException {
            // The field is set before the asynchronous registration so later calls see the new id
            // at once.
            IMCoreServer.this.userId = userId;
            registIMProxy(userId);
        }

        @Override
        public void registerTypedListener(final int type, final OperationCallback callback) throws RemoteException {
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The callback may be null. Results are forwarded only when it is present, and
                    // remote failures are logged rather than rethrown.
                    TCloudPushMgr.getInstance().doBackground(type, new V2TIMCallback() {
                        @Override
                        public void onError(int code, String desc) {
                            try {
                                if (callback != null) {
                                    callback.onError(code, desc);
                                }
                            } catch (RemoteException e) {
                                TLog.e("TestIMCoreServer", "", e);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            try {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                TLog.d("TestIMCoreServer", "doBackground onSuccess");
                            } catch (RemoteException e) {
                                TLog.e("TestIMCoreServer", "", e);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void removeListener(final OperationCallback callback) throws RemoteException {
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TCloudPushMgr.getInstance().doForeground(new V2TIMCallback() {
                        @Override
                        public void onError(int code, String desc) {
                            try {
                                if (callback != null) {
                                    callback.onError(code, desc);
                                }
                            } catch (RemoteException e) {
                                TLog.e("TestIMCoreServer", "", e);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            try {
                                TLog.d("TestIMCoreServer", "doForeground onSuccess");
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } catch (RemoteException e) {
                                TLog.e("TestIMCoreServer", "", e);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void subscribe(final String identifier, final String type, final OperationCallback callback) {
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // identifier and type are passed straight to joinGroup and repeated in both
                    // log lines.
                    TCloudPushMgr.getInstance().joinGroup(identifier, type, new V2TIMCallback() {

                        @Override
                        public void onError(int code, String desc) {
                            TLog.e("TestIMCoreServer", "joinGroup groupId:" + identifier + ", reason:" + type + ", code:" + code + ", desc:" + desc);
                            if (callback != null) {
                                try {
                                    callback.onError(code, desc);
                                } catch (RemoteException e) {
                                    TLog.e("TestIMCoreServer", "", e);
                                }
                            }
                        }

                        @Override
                        public void onSuccess() {
                            TLog.i("TestIMCoreServer", "joinGroup onSuccess groupId:" + identifier + ", reason:" + type);
                            if (callback != null) {
                                try {
                                    callback.onSuccess();
                                } catch (RemoteException e) {
                                    TLog.e("TestIMCoreServer", "", e);
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void registerListener(final String groupId, final OperationCallback callback) {
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Same null-tolerant forwarding as subscribe, around quicGroup.
                    TCloudPushMgr.getInstance().quicGroup(groupId, new V2TIMCallback() {
                        @Override
                        public void onError(int code, String desc) {
                            TLog.e("TestIMCoreServer", "onError quitGroup groupId:" + groupId + ", code:" + code + ", desc:" + desc);
                            if (callback != null) {
                                try {
                                    callback.onError(code, desc);
                                } catch (RemoteException e) {
                                    TLog.e("TestIMCoreServer", "", e);
                                }
                            }
                        }

                        @Override
                        public void onSuccess() {
                            TLog.i("TestIMCoreServer", "quitGroup onSuccess groupId:" + groupId);
                            if (callback != null) {
                                try {
                                    callback.onSuccess();
                                } catch (RemoteException e) {
                                    TLog.w("TestIMCoreServer", "", e);
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        public String sendRequest(String receiverId, String data, final SendImageCallback callback,
                                  int customInfo) throws RemoteException {
            // Registration is only started here and runs on the background executor, so the send
            // below does not wait for it.
            if (!mRegistered) {
                TLog.i("TestIMCoreServer", "not register, try to register, userId:" + userId);
                cancelNotify(userId);
            }
            // Returns whatever sendImageMessage returns right away; progress and the final result
            // reach callback later.
            return TCloudPushMgr.getInstance().sendImageMessage(receiverId, data,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        try {
                            TLog.d("TestIMCoreServer", "sendImageMessage onError:" + code +",message:" + desc);
                            callback.onError(code, desc);
                        } catch (RemoteException e) {
                            TLog.e("TestIMCoreServer", "", e);
                        }
                    }

                    @Override
                    public void onSuccess(V2TIMMessage image) {
                        try {
                            String thumb = "";
                            String origin = "";
                            // Type 1 gives the thumbnail URL and type 0 the original; other types
                            // are ignored. If a type repeats, the last URL wins, and a missing
                            // type leaves "". For example, the list [type 0 "a", type 1 "b"]
                            // yields thumb "b" and origin "a".
                            List<V2TIMImageElem.V2TIMImage> imageList = image.getImageElem().getImageList();
                            if (imageList != null && imageList.size() > 0) {
                                for (V2TIMImageElem.V2TIMImage data : imageList) {
                                    if (data.getType() == 1) {
                                        thumb = data.getUrl();
                                    } else if (data.getType() == 0) {
                                        origin = data.getUrl();
                                    }
                                }
                            }
                            TLog.d("TestIMCoreServer", "sendImageMessage onSuccess thumb:" + thumb + ",origin:" + origin);
                            callback.onSuccess(thumb, origin);
                        } catch (RemoteException e) {
                            TLog.i("TestIMCoreServer", "", e);
                        }
                      }

                    @Override
                    public void onProgress(int progress) {
                        try {
                            TLog.d("TestIMCoreServer", "sendImageMessage onProgress:" + progress);
                            callback.onProgress(progress);
                        } catch (RemoteException e) {
                            TLog.e("TestIMCoreServer", "", e);
                        }
                    }
              });
        }

        @Override
        public void disconnect() {
            // The unregister call runs before mRegistered is cleared, and the flag is written
            // under the same lock as broadcasts.
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TCloudPushMgr.getInstance().unRegTCloudPush();
                    synchronized (IMCoreServer.this) {
                        mRegistered = false;
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // getStringExtra returns null when the extra is absent.
        userId = intent.getStringExtra("userId");
        TLog.i("TestIMCoreServer", "onBind:" + userId);
        // Replacing the list drops every callback registered on the previous one.
        callbacks = new RemoteCallbackList<>();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        TLog.i("TestIMCoreServer", "onUnbind");
        // The default onUnbind returns false, so onRebind is not called and a later bind goes
        // through onBind again.
        userId = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        userId = intent.getStringExtra("userId");
        super.onRebind(intent);
        TLog.i("TestIMCoreServer", "onRebind");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Attached on every creation, before any bind can reach the binder.
        ServiceLocator.getModuleBridge().attachService(this);
        TLog.i("TestIMCoreServer", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.i("TestIMCoreServer", "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TLog.i("TestIMCoreServer", "onStartCommand");
        // If the process is killed, the system does not recreate the service just to redeliver
        // this start.
        return START_NOT_STICKY;
    }
}
