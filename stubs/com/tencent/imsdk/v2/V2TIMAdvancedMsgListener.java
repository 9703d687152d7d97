// Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not available here: part of a small
// in-process replacement (see V2TIMManager).
// Every incoming message; the defaults do nothing.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
