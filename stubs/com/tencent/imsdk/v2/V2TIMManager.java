// Stand-in for the IM SDK's V2TIMManager (com.tencent.imsdk.v2), which is not available here.
// A small in-process replacement: there is no IM server. initSDK reports the connection up,
// login keeps the user, joinGroup/quitGroup keep the groups joined, a sent message is kept in its
// conversation and reported sent (V2TIMMessageManager), and a run feeds incoming messages with
// receiveC2CMessage / receiveGroupMessage, read receipts with receiveC2CReadReceipt and recalls
// with receiveMessageRevoked, which reach the message listeners. Callbacks are made on the
// calling thread.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class V2TIMManager {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    private final List<V2TIMSimpleMsgListener> simpleListeners = new CopyOnWriteArrayList<>();
    private final Set<String> joinedGroups = new CopyOnWriteArraySet<>();
    private volatile boolean initialized;
    private volatile String loginUser;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    /** Always succeeds here: reports connecting, then connected. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onConnecting();
            listener.onConnectSuccess();
        }
        return true;
    }

    /** Fails when initSDK has not been called or userID is empty; otherwise userID is logged in. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            fail(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
        } else if (userID == null || userID.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID is empty");
        } else {
            loginUser = userID;
            succeed(callback);
        }
    }

    public void logout(V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        joinedGroups.clear();
        succeed(callback);
    }

    public String getLoginUser() {
        return loginUser;
    }

    boolean isLoggedIn() {
        return loginUser != null;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
        } else if (groupID == null || groupID.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMETERS, "groupID is empty");
        } else {
            joinedGroups.add(groupID);
            succeed(callback);
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
        } else if (!joinedGroups.remove(groupID)) {
            fail(callback, ERR_NOT_GROUP_MEMBER, "not a member of group " + groupID);
        } else {
            succeed(callback);
        }
    }

    boolean hasJoined(String groupID) {
        return joinedGroups.contains(groupID);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !simpleListeners.contains(listener)) {
            simpleListeners.add(listener);
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleListeners.remove(listener);
    }

    /** Feeds a one-to-one message from fromUserID to the logged-in user. */
    public void receiveC2CMessage(String fromUserID, V2TIMMessage message) {
        MESSAGE_MANAGER.receive(message, fromUserID, fromUserID, null, simpleListeners);
    }

    /** Feeds a message that fromUserID sent to groupID. */
    public void receiveGroupMessage(String groupID, String fromUserID, V2TIMMessage message) {
        MESSAGE_MANAGER.receive(message, fromUserID, null, groupID, simpleListeners);
    }

    /** Feeds the news that fromUserID has read the one-to-one conversation with the logged-in user. */
    public void receiveC2CReadReceipt(String fromUserID) {
        MESSAGE_MANAGER.readReceipt(fromUserID);
    }

    /** Feeds the news that the sender recalled the message msgID: it leaves its conversation. */
    public void receiveMessageRevoked(String msgID) {
        MESSAGE_MANAGER.revoke(msgID);
    }

    private static void succeed(V2TIMCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            callback.onError(code, desc);
        }
    }
}
