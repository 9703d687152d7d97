/*
 * Singleton that serves IMRemoteNotify calls by mapping each one to a TCloudPushMgr operation,
 * most of them posted through UiThreadExecutor. The outcome goes back to a RemoteListener or
 * SendImageCallback. Push events and messages arrive at msgListener, which passes them on to every
 * SessionCallback added through bindSession. The registered flag is set when msgListener sees
 * event type 3 and cleared after disconnect unregisters. sendRequest reads that flag to decide
 * whether to start registration first. userId holds the id given to cancelNotify and is attached
 * to each broadcast message.
 */
package bili;

import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.common.log.TLog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.Iterator;
import java.util.List;

public class ImCoreProxy implements IMRemoteNotify {
    private String TAG = "IMCoreImp";
    private static ImCoreProxy instance;
    /**
     * Written at once by cancelNotify and again by registerIM after its push calls return; passed
     * to SessionCallback.onMessage and reused by sendRequest when it must register.
     */
    private String userId;
    /**
     * volatile lets sendRequest read the flag without taking the lock; the writes happen inside
     * blocks synchronized on this instance.
     */
    private volatile boolean registered;

    private TCloudPushMgr.MessageListener msgListener = new TCloudPushMgr.MessageListener() {
        @Override
        public void onEvent(int eventType, int eventCode, String data) {
            // Event type 3 sets registered before the event is broadcast, so a callback reacting
            // to it already sees the flag set.
            if (eventType == 3) {
                synchronized (ImCoreProxy.this) {
                    registered = true;
                }
            }
            broadcastEvent(eventType, eventCode, data);
        }

        @Override
        public void onGetMessage(String message) {
            broadcastMessage(message);
        }
    };

    /**
     * Holds the SessionCallbacks from bindSession. RemoteCallbackList drops a callback whose
     * binder dies, and it requires each beginBroadcast to be paired with finishBroadcast.
     */
    private RemoteCallbackList<SessionCallback> callbacks = new RemoteCallbackList<SessionCallback>();

    public static final synchronized ImCoreProxy getInstance() {
        if (instance == null) {
            instance = new ImCoreProxy();
        }
        return instance;
    }

    /**
     * Synchronized because RemoteCallbackList allows only one broadcast at a time. A
     * RemoteException from one callback is logged and the loop moves on to the next.
     */
    private synchronized void broadcastMessage(String message) {
        int i = callbacks.beginBroadcast();
        for (int j = 0; ; j++) {
            if (j >= i) {
                // finishBroadcast runs when the loop ends normally, including when the count is
                // zero.
                callbacks.finishBroadcast();
                return;
            }
            SessionCallback callback = callbacks.getBroadcastItem(j);
            DebugEnvironment.attach(AppContext.getInstance().getContext());
            try {
                callback.onMessage(userId, message);
            } catch (RemoteException e) {
                TLog.e(TAG, "", e);
            }
        }
    }

    /**
     * Same pattern as broadcastMessage. With zero callbacks it logs a warning but still opens and
     * closes the broadcast.
     */
    private synchronized void broadcastEvent(int eventType, int eventCode, String data) {
        int i = callbacks.beginBroadcast();
        if (i == 0) {
            TLog.w(TAG, "onEventProxy no callback registered");
        }

        for (int j = 0; ; j++) {
            if (j >= i) {
                callbacks.finishBroadcast();
                return;
            }
            SessionCallback callback = callbacks.getBroadcastItem(j);
            try {
                callback.onEvent(eventType, eventCode, data);
            } catch (RemoteException e) {
                TLog.e(TAG, "", e);
            }
        }
    }

    /**
     * Calls UiThreadExecutor.init, then posts the push setup. The listener is installed before
     * regAndLoginTCloudPush so that events raised by the login find it in place. userId is stored
     * only if neither call throws, and any exception is printed and swallowed.
     */
    private void registerIM(final String userId) {
        TLog.i(TAG, "registIMProxy,  userId:" + userId + ", register:" + registered);
        UiThreadExecutor.init();
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                TLog.i(TAG, "registIMProxy,  userId:" + userId + ", register:" + registered);
                try {
                    TCloudPushMgr.getInstance().setMsgListener(msgListener);
                    TCloudPushMgr.getInstance().regAndLoginTCloudPush(userId);
                    ImCoreProxy.this.userId = userId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Posts a quicGroup call for groupId and reports its outcome to listener when one is given. A
     * failure delivering to listener is logged and not rethrown.
     */
    @Override
    public void registerListener(final String groupId, final RemoteListener listener) throws RemoteException {
        Log.d(TAG, "quickGroup:" + groupId);

        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                TCloudPushMgr.getInstance().quicGroup(groupId, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        TLog.e(TAG, "onError quitGroup groupId:" + groupId + ", code:" + code + ", desc:" + desc);
                        if (listener != null) {
                            try {
                                listener.onError(code, desc);
                            } catch (RemoteException e) {
                                TLog.e(TAG, "", e);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        TLog.i(TAG, "quitGroup onSuccess groupId:" + groupId);
                        if (listener != null) {
                            try {
                                listener.onSuccess();
                            } catch (RemoteException e) {
                                TLog.w(TAG, "", e);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores userId right away, then starts registration asynchronously, so the stored id changes
     * before the login has run.
     */
    @Override
    public void cancelNotify(final String userId) throws RemoteException {
        this.userId = userId;
        registerIM(userId);
    }

    /**
     * Posts doBackground with the given type and forwards its success or error to listener, which
     * may be null.
     */
    @Override
    public void registerTypedListener(final int type, final RemoteListener listener) throws RemoteException {
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                TCloudPushMgr.getInstance().doBackground(type, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        try {
                            if (listener != null) {
                                listener.onError(code, desc);
                            }
                        } catch (RemoteException e) {
                            TLog.e(TAG, "", e);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        try {
                            TLog.d(TAG, "doBackground onSuccess");
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } catch (RemoteException e) {
                            TLog.e(TAG, "", e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts doForeground and forwards its result to listener, which may be null.
     */
    @Override
    public void removeListener(final RemoteListener listener) throws RemoteException {
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                TCloudPushMgr.getInstance().doForeground(new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        try {
                            if (listener != null) {
                                listener.onError(code, desc);
                            }
                        } catch (RemoteException e) {
                            TLog.e(TAG, "", e);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        try {
                            TLog.d(TAG, "doForeground onSuccess");
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } catch (RemoteException e) {
                            TLog.e(TAG, "", e);
                        }
                    }
                });
            }
        });
    }

    /**
     * If registered is false it starts registration, but the send below is issued at once without
     * waiting for that login. The return value is whatever sendImageMessage returns; the results
     * arrive later through callback.
     */
    @Override
    public String sendRequest(String receiver, String imagePath, final SendImageCallback callback, int type) throws RemoteException {
        if (!registered) {
            TLog.i(TAG, "not register, try to register, userId:" + userId);
            cancelNotify(userId);
        }
        return TCloudPushMgr.getInstance().sendImageMessage(receiver, imagePath, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                try {
                    String origin = "";
                    String thumb = "";
                    V2TIMImageElem imageElem = message.getImageElem();
                    List<V2TIMImageElem.V2TIMImage> imageList = imageElem.getImageList();
                    if (imageList != null && imageList.size() > 0) {
                        Iterator<V2TIMImageElem.V2TIMImage> iterator = imageList.iterator();
                        while (iterator.hasNext()) {
                            V2TIMImageElem.V2TIMImage image = iterator.next();
                            // Type 1 fills thumb and type 0 fills origin, and other types are
                            // ignored. A later image of the same type overwrites an earlier one,
                            // and a type that never appears leaves its value as the initial empty
                            // string.
                            if (image.getType() == 1) {
                                thumb = image.getUrl();
                            } else if (image.getType() == 0) {
                                origin = image.getUrl();
                            }
                        }
                    }
                    TLog.d(TAG, "sendImageMessage onSuccess thumb:" + thumb + ",origin:" + origin);
                    callback.onSuccess(thumb, origin);
                } catch (RemoteException e) {
                    TLog.i(TAG, "", e);
                }
            }

            @Override
            public void onError(int code, String desc) {
                try {
                    TLog.d(TAG, "sendImageMessage onError:" + code + ",message:" + desc);
                    callback.onError(code, desc);
                } catch (RemoteException e) {
                    TLog.e(TAG, "", e);
                }
            }

            @Override
            public void onProgress(int progress) {
                try {
                    TLog.d(TAG, "sendImageMessage onProgress:" + progress);
                    callback.onProgress(progress);
                } catch (RemoteException e) {
                    TLog.e(TAG, "", e);
                }
            }
        });
    }


    /**
     * Posts joinGroup with the given reason and reports the outcome to listener; both paths log
     * groupId and reason.
     */
    @Override
    public void subscribe(final String groupId, final String reason, final RemoteListener listener) throws RemoteException {
        Log.d(TAG, "joinGroup:" + groupId);

        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                TCloudPushMgr.getInstance().joinGroup(groupId, reason, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        TLog.e(TAG, "joinGroup groupId:" + groupId + ", reason:" + reason + ", code:" + code + ", desc:" + desc);
                        if (listener != null) {
                            try {
                                listener.onError(code, desc);
                            } catch (RemoteException e) {
                                TLog.e(TAG, "", e);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        TLog.i(TAG, "joinGroup onSuccess groupId:" + groupId + ", reason:" + reason);
                        if (listener != null) {
                            try {
                                listener.onSuccess();
                            } catch (RemoteException e) {
                                TLog.e(TAG, "", e);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts setPushTokenToTIM with id and payload; nothing is reported back to the caller.
     */
    @Override
    public void onMessage(final long id, final String payload) throws RemoteException {
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                TCloudPushMgr.getInstance().setPushTokenToTIM(id, payload);
            }
        });
    }

    /**
     * Adds callback to the broadcast list. userId is only logged, and a false result from
     * register, meaning the callback was not added, is only logged too.
     */
    @Override
    public void bindSession(String userId, SessionCallback callback) throws RemoteException {
        boolean result = callbacks.register(callback);
        TLog.i(TAG, "registCallback result: " + result + ", userId:" + userId + ", callback:" + callback + ", mRegistered:" + registered);
    }

    /**
     * Unregisters on the executor and clears registered only after that call returns, so
     * sendRequest can still read true until the posted task runs.
     */
    @Override
    public void disconnect() throws RemoteException {
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                TCloudPushMgr.getInstance().unRegTCloudPush();
                synchronized (ImCoreProxy.this) {
                    registered = false;
                }
            }
        });
    }
}
