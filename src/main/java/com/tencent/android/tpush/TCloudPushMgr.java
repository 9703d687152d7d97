/*
 * Wraps the IM SDK (V2TIMManager) in a process-wide singleton that initialises the SDK, logs a
 * user in and out, receives messages and registers an offline push token. Connection, login and
 * logout outcomes go to one optional MessageListener as integer event codes: 1 kicked offline, 2
 * user sig expired, 3 login ok, 4 login error, 5 logout ok, 6 logout error, 7 connecting, 8
 * connected, 9 connect failed. Simple text and custom messages are posted to the main thread and
 * passed to onGetMessage. A push token can arrive before login: syncCheckPushToken parks it in
 * businessID/token, and the login success callback applies it. regAndLoginTCloudPush starts the
 * flow; unRegTCloudPush removes the listeners and logs out.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import bili.GameToolsManager;
import android.os.Looper;
import bili.DebugEnvironment;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.List;

public class TCloudPushMgr {

    private static final String TAG = "TCloudPushMgr";
    private static final boolean ALLOWED_OFFLINEPUSH_ONBACKGROUND = false;
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile TCloudPushMgr mInstance;
    private String mUserId;
    private Context mContext;
    private MessageListener mMsgListener;
    private Handler mMsgHandler;
    /**
     * Written from SDK callbacks and read by setPushTokenToTIM callers, so all three are volatile;
     * businessID -1 with a null token means no pending push token.
     */
    private volatile boolean loginSuccess;
    private volatile long businessID;
    private volatile String token;
    /**
     * Incremented on each retried login error. With LOGIN_FAILED_RETRY_TIME at 2, a failing login
     * is attempted at most three times: the first try plus two retries.
     */
    private int mLoginFailedTime = 0;
    private static final int LOGIN_FAILED_RETRY_TIME = 2;
    public static final int APPID = 1600092508;
    public static final boolean DEBUG = false;
    private long mMsgCount = 0;

    /**
     * Double-checked locking: the unsynchronised null test avoids taking the lock once the
     * instance exists, and the second test inside the lock stops two racing threads from both
     * constructing one.
     */
    public static TCloudPushMgr getInstance() {
        if (null == mInstance) {
            synchronized (TCloudPushMgr.class) {
                if (null == mInstance) {
                    mInstance = new TCloudPushMgr();
                }
            }
        }
        return mInstance;
    }

    private TCloudPushMgr() {
        mContext = GameToolsManager.getInstance().getContext();
        // A Handler on the main looper means handleSimpleMessage always delivers messages to the
        // listener on the main thread, whatever thread the SDK calls back on.
        mMsgHandler = new Handler(Looper.getMainLooper());
        loginSuccess = false;
        businessID = -1;
        token = null;
    }

    /**
     * Replaces any earlier listener. null is allowed, because every callback checks for null
     * before use.
     */
    public void setMsgListener(MessageListener listener) {
        mMsgListener = listener;
    }

    /**
     * Passed to initSDK. It forwards SDK connection state to the listener as events 7, 8, 9, 1 and
     * 2. Only connect failures carry a non-zero SDK code. Self-info updates are not forwarded.
     */
    private V2TIMSDKListener mConnectCallback = new V2TIMSDKListener() {
        @Override
        public void onConnectFailed(int code, String error) {
            super.onConnectFailed(code, error);
            TLog.i(TAG,"onConnectFailed code:"+code+", error:"+error);
            if (mMsgListener != null) {
                mMsgListener.onEvent(9, code, "onConnectFailed");
            }
        }

        @Override
        public void onConnectSuccess() {
            super.onConnectSuccess();
            TLog.i(TAG,"onConnectSuccess");
            if (mMsgListener != null) {
                mMsgListener.onEvent(8, 0, "onConnectSuccess");
            }
        }

        @Override
        public void onConnecting() {
            super.onConnecting();
            TLog.i(TAG,"onConnecting");
            if (mMsgListener != null) {
                mMsgListener.onEvent(7, 0, "onConnecting");
            }
        }

        @Override
        public void onKickedOffline() {
            super.onKickedOffline();
            TLog.i(TAG,"onKickedOffline");
            if (mMsgListener != null) {
                mMsgListener.onEvent(1, 0, "onKickedOffline");
            }
        }

        @Override
        public void onSelfInfoUpdated(V2TIMUserFullInfo v2TIMUserFullInfo) {
            super.onSelfInfoUpdated(v2TIMUserFullInfo);
        }

        @Override
        public void onUserSigExpired() {
            super.onUserSigExpired();

            TLog.i(TAG,"onUserSigExpired");
            if (mMsgListener != null) {
                mMsgListener.onEvent(2, 0, "onUserSigExpired");
            }
        }
    };

    /**
     * Result of V2TIMManager.login. On error it reports event 4 with the SDK code and may retry.
     * On success it marks the session logged in and flushes any parked push token.
     */
    private V2TIMCallback mLoginCallback = new V2TIMCallback() {

        @Override
        public void onError(int code, String desc) {
            TLog.i(TAG,"mLoginCallBack onError errCode:"+code+", msg:"+desc);
            if (mMsgListener != null) {
                mMsgListener.onEvent(4, code, desc);
            }
            // Trace: counter 0, the first error sets it to 1 and retries; the second error sets it
            // to 2 and retries; a third error finds 2 < 2 false and stops. The simple listener is
            // removed first because regAndLoginTCloudPush adds it again.
            if(mLoginFailedTime < LOGIN_FAILED_RETRY_TIME){
                ++mLoginFailedTime;
                V2TIMManager.getInstance().removeSimpleMsgListener(v2TIMSimpleMsgListener);
                TLog.i(TAG,"retry login..");
                regAndLoginTCloudPush(mUserId);
            }

        }

        @Override
        public void onSuccess() {
            TLog.i(TAG,"mLoginCallBack onSuccess");
            // This must be set before the check below, which then returns true and uses the
            // businessID/token that were stored while logged out.
            loginSuccess = true;
            if(syncCheckPushToken(loginSuccess, businessID, token)){
                setPushTokenToTIM(businessID, token);
            }
            if (mMsgListener != null) {
                mMsgListener.onEvent(3, 0, "success");
            }
        }
    };

    /**
     * Re-initialises the SDK on each call, registers both message listeners, then logs in with the
     * user sig that AccountMgr reads from disk. If initSDK returns false, a RuntimeException is
     * thrown before any listener is added. The result arrives asynchronously in mLoginCallback.
     */
    public void regAndLoginTCloudPush(String userId) {
        V2TIMSDKConfig config = new V2TIMSDKConfig();

        DebugEnvironment.attach(mContext);
        config.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_INFO);

        boolean result = V2TIMManager.getInstance().initSDK(mContext, APPID, config, mConnectCallback);
        if (!result) {
            throw new RuntimeException(
                    "init failed, please check im sdk log. this method must execute in looper thread");
        }

        V2TIMManager.getInstance().addSimpleMsgListener(v2TIMSimpleMsgListener);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);

        // Kept so the retry in mLoginCallback.onError can log in again as the same user.
        mUserId = userId;
        String userSig = AccountMgr.getInstance().getLoginSigFromDisk(userId);
        V2TIMManager.getInstance().login(mUserId,userSig,mLoginCallback);
        TLog.i(TAG, "regist im, userId:" + userId);
    }

    /**
     * Removes both message listeners and starts logout. loginSuccess and the stored token are
     * cleared only in mLogoutCallBack.onSuccess, so a failed logout leaves them as they were.
     */
    public void unRegTCloudPush() {
        TLog.i(TAG,"unregist push");
        V2TIMManager.getInstance().removeSimpleMsgListener(v2TIMSimpleMsgListener);
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);

        V2TIMManager.getInstance().logout(mLogoutCallBack);
        mUserId = null;
    }

    public void joinGroup(String groupId, String hello, V2TIMCallback callback) {
        V2TIMManager.getInstance().joinGroup(groupId, hello, callback);
    }

    /**
     * Delegates to the SDK's quitGroup; the result comes back through the given callback.
     */
    public void quicGroup(String groupId, V2TIMCallback callback) {
        V2TIMManager.getInstance().quitGroup(groupId, callback);
    }

    public void doForeground(V2TIMCallback callback) {
        TLog.d(TAG,"TdoForeground is called");
    }

    public void doBackground(int offlinePushDuration, V2TIMCallback callback) {
        TLog.d(TAG,"TdoBackground is called");
    }

    /**
     * Returns null and sends nothing if either argument is null. Otherwise it returns what
     * sendMessage returns, sending to one user: the group ID is null, priority is 0,
     * onlineUserOnly is false and there is no offline push info.
     */
    public String sendImageMessage(String toUserId, String imagePath, V2TIMSendCallback callback){
        if(toUserId == null || imagePath == null){
            return null;
        }
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(imagePath);
        return V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, toUserId, null, 0, false, null, callback);
    }
    /**
     * On success it resets the login flag and the parked token to their constructor values, so a
     * later login does not apply a token from the previous session. It reports event 5, or event 6
     * with the SDK code on error.
     */
    private V2TIMCallback mLogoutCallBack = new V2TIMCallback() {
        @Override
        public void onError(int code, String desc) {
            TLog.i(TAG,"mLogoutCallBack onError errCode:"+code+", msg:"+desc);
            if (mMsgListener != null) {
                mMsgListener.onEvent(6, code, desc);
            }
        }

        @Override
        public void onSuccess() {
            TLog.i(TAG,"mLogoutCallBack onSuccess");
            loginSuccess = false;
            businessID = -1;
            token = null;
            if (mMsgListener != null) {
                mMsgListener.onEvent(5, 0, "");
            }
        }
    };

    /**
     * Covers one-to-one and group messages, both text and custom. Custom payloads with null bytes
     * are dropped; other payloads become a String and go through handleSimpleMessage.
     */
    private V2TIMSimpleMsgListener v2TIMSimpleMsgListener = new V2TIMSimpleMsgListener() {
        @Override
        public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo v2TIMUserInfo, String text) {
            super.onRecvC2CTextMessage(msgID, v2TIMUserInfo, text);
            handleSimpleMessage(text);
        }

        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo v2TIMUserInfo, byte[] bytes) {
            super.onRecvC2CCustomMessage(msgID, v2TIMUserInfo, bytes);
            if(bytes != null){
                // new String(bytes) decodes with the platform default charset.
                String msg = new String(bytes);
                handleSimpleMessage(msg);
            }
        }

        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo v2TIMGroupMemberInfo, String text) {
            super.onRecvGroupTextMessage(msgID, groupID, v2TIMGroupMemberInfo, text);
            handleSimpleMessage(text);
        }

        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo v2TIMGroupMemberInfo, byte[] bytes) {
            super.onRecvGroupCustomMessage(msgID, groupID, v2TIMGroupMemberInfo, bytes);
            if(bytes != null){
                String msg = new String(bytes);
                handleSimpleMessage(msg);
            }

        }
    };

    /**
     * Only logs new messages, by element type: image URLs, text, and custom data decoded with the
     * default charset. Other element types, read receipts and revokes are ignored.
     */
    private V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
            super.onRecvNewMessage(v2TIMMessage);
            TLog.d(TAG, "onRecvNewMessage:" + v2TIMMessage.getElemType());
            int eleType = v2TIMMessage.getElemType();

            if(eleType == v2TIMMessage.V2TIM_ELEM_TYPE_IMAGE){
                V2TIMImageElem imgElem = v2TIMMessage.getImageElem();
                List<V2TIMImageElem.V2TIMImage> list = imgElem.getImageList();
                TLog.d(TAG, "onRecvNewMessage imgSize:" + list.size());
                // Each entry in the image list is logged by URL.
                for(V2TIMImageElem.V2TIMImage image : list){
                    String imgUid = image.getUUID();
                    int type = image.getType();
                    int size = image.getSize();
                    int width = image.getWidth();
                    int height = image.getHeight();
                    String userId = mUserId;
                    String url = image.getUrl();
                    TLog.i(TAG, "onRecvNewMessage img:" + url);
                }
            }else if(eleType == v2TIMMessage.V2TIM_ELEM_TYPE_TEXT){
                V2TIMTextElem textElem = v2TIMMessage.getTextElem();
                TLog.d(TAG, "onRecvNewMessage text:" + textElem.getText());
            }else if(eleType == v2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM){
                V2TIMCustomElem cusElem = v2TIMMessage.getCustomElem();
                TLog.d(TAG, "onRecvNewMessage custom:" + new String(cusElem.getData()));
            }
        }

        @Override
        public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> list) {
            super.onRecvC2CReadReceipt(list);
        }

        @Override
        public void onRecvMessageRevoked(String msgID) {
            super.onRecvMessageRevoked(msgID);
        }
    };

    /**
     * An empty or null token returns early without being stored. Before login, syncCheckPushToken
     * stores the pair and returns false. Example: called with (id, "t") before login, the pair is
     * stored and nothing is sent; later mLoginCallback.onSuccess finds the stored "t" non-null and
     * calls this method again, which now sends.
     */
    public void setPushTokenToTIM(long businessID, String token) {
        TLog.i(TAG, "setPushTokenToTIM called businessID:" + businessID + ",token:" + token + ",loginSuccess:" + loginSuccess);
        if(TextUtils.isEmpty(token)){
            TLog.i(TAG,"setPushTokenToTIM third token is empty");
            return;
        }
        // Once logged in, this passes for any token that got past the empty check above.
        if(syncCheckPushToken(loginSuccess, businessID, token)==false){
            TLog.e(TAG,"setPushTokenToTIM failed because im login not ready!");
            return;
        }
        TLog.i(TAG,"setPushTokenToTIM called success!");
        V2TIMOfflinePushConfig v2TIMOfflinePushConfig=new V2TIMOfflinePushConfig(businessID, token);
        // The outcome is only logged; callers get no success or failure signal.
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                TLog.d(TAG,"setOfflinePushToken err code = " + code);
            }

            @Override
            public void onSuccess() {
                TLog.d(TAG,"setOfflinePushToken success");
            }
        });
    }

    /**
     * onEvent receives the event codes described at the top of the class, with errCode set from
     * the SDK on failures. onGetMessage is called on the main thread.
     */
    public interface MessageListener {
        void onEvent(int event, int errCode, String msg);

        void onGetMessage(String msg);
    }

    /**
     * The listener is read when the Runnable runs, not when it is posted. A listener set or
     * cleared in between therefore decides delivery. A null message is skipped, but
     * DebugEnvironment.attach still runs.
     */
    private void handleSimpleMessage(String message){
        mMsgHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mMsgListener && null != message) {
                    mMsgListener.onGetMessage(message);
                }
                DebugEnvironment.attach(mContext);
            }
        });
    }

    // Before login the token is only stored, so it can be applied once login succeeds.
    private boolean syncCheckPushToken(boolean loginSuccess, long businessID, String token){
        // When logged out, the arguments overwrite the stored pair, even if the token is null, and
        // the result is false. When logged in, the stored pair is left untouched.
        if(loginSuccess == false){
            this.businessID = businessID;
            this.token = token;
            return false;
        }
        // Only null is rejected here, so an empty token passes; setPushTokenToTIM filters empty
        // tokens before calling this.
        if(token != null){
            return true;
        }
        return false;
    }
}
