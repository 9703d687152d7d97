// Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not available here: part of a small
// in-process replacement (see V2TIMManager).
// Makes messages, sends them (a sent message is kept in its conversation and reported sent) and
// passes incoming ones, read receipts and recalls to the listeners.
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class V2TIMMessageManager {
    private final AtomicLong nextId = new AtomicLong(1);
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<V2TIMMessage>> conversations = new ConcurrentHashMap<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(newId(), new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(newId(), new V2TIMCustomElem(data));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(newId(), new V2TIMImageElem(imagePath));
    }

    /**
     * Sends to receiver (one-to-one) or, when receiver is empty, to groupID; the message is kept
     * in that conversation, marked sent and handed to callback. Returns the message id. It fails
     * (the message marked failed) when no one is logged in, there is neither receiver nor group,
     * the group has not been joined, or an image's file does not exist.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
            boolean onlineUserOnly, Object offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        int code = 0;
        String desc = null;
        boolean toUser = receiver != null && !receiver.isEmpty();
        if (!manager.isLoggedIn()) {
            code = V2TIMManager.ERR_NOT_LOGGED_IN;
            desc = "not logged in";
        } else if (!toUser && (groupID == null || groupID.isEmpty())) {
            code = V2TIMManager.ERR_INVALID_PARAMETERS;
            desc = "no receiver and no group";
        } else if (!toUser && !manager.hasJoined(groupID)) {
            code = V2TIMManager.ERR_NOT_GROUP_MEMBER;
            desc = "not a member of group " + groupID;
        } else if (message.getImageElem() != null && !new File(message.getImageElem().getPath()).isFile()) {
            code = V2TIMManager.ERR_INVALID_PARAMETERS;
            desc = "image file not found: " + message.getImageElem().getPath();
        }
        message.sender = manager.getLoginUser();
        message.timestamp = System.currentTimeMillis() / 1000;
        if (code != 0) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            if (callback != null) {
                callback.onError(code, desc);
            }
            return message.getMsgID();
        }
        if (toUser) {
            message.userID = receiver;
        } else {
            message.groupID = groupID;
        }
        keep(message);
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        if (callback != null) {
            callback.onProgress(100);
            callback.onSuccess(message);
        }
        return message.getMsgID();
    }

    /** The one-to-one conversation with userID, oldest first. */
    public List<V2TIMMessage> getC2CMessages(String userID) {
        return copy("c2c_" + userID);
    }

    /** The conversation of groupID, oldest first. */
    public List<V2TIMMessage> getGroupMessages(String groupID) {
        return copy("group_" + groupID);
    }

    void receive(V2TIMMessage message, String sender, String userID, String groupID,
            List<V2TIMSimpleMsgListener> simpleListeners) {
        message.sender = sender;
        message.userID = userID;
        message.groupID = groupID;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        keep(message);
        for (V2TIMSimpleMsgListener listener : simpleListeners) {
            if (groupID == null) {
                V2TIMUserInfo info = new V2TIMUserInfo(sender);
                if (message.getTextElem() != null) {
                    listener.onRecvC2CTextMessage(message.getMsgID(), info, message.getTextElem().getText());
                } else if (message.getCustomElem() != null) {
                    listener.onRecvC2CCustomMessage(message.getMsgID(), info, message.getCustomElem().getData());
                }
            } else {
                V2TIMGroupMemberInfo info = new V2TIMGroupMemberInfo(sender);
                if (message.getTextElem() != null) {
                    listener.onRecvGroupTextMessage(message.getMsgID(), groupID, info, message.getTextElem().getText());
                } else if (message.getCustomElem() != null) {
                    listener.onRecvGroupCustomMessage(message.getMsgID(), groupID, info,
                            message.getCustomElem().getData());
                }
            }
        }
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvNewMessage(message);
        }
    }

    void readReceipt(String userID) {
        List<V2TIMMessageReceipt> receipts = new ArrayList<>();
        receipts.add(new V2TIMMessageReceipt(userID, System.currentTimeMillis() / 1000));
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvC2CReadReceipt(receipts);
        }
    }

    void revoke(String msgID) {
        for (List<V2TIMMessage> conversation : conversations.values()) {
            for (V2TIMMessage message : conversation) {
                if (message.getMsgID().equals(msgID)) {
                    conversation.remove(message);
                }
            }
        }
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvMessageRevoked(msgID);
        }
    }

    private String newId() {
        return "msg-" + nextId.getAndIncrement();
    }

    private void keep(V2TIMMessage message) {
        String key = message.groupID != null ? "group_" + message.groupID : "c2c_" + message.userID;
        conversations.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(message);
    }

    private List<V2TIMMessage> copy(String key) {
        List<V2TIMMessage> list = conversations.get(key);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
