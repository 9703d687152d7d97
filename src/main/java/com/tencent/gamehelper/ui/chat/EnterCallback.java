/*
 * Network callback for a sub-hall switch started by HallChatFragment.switchHall: it dismisses the
 * progress dialog, then posts an EnterResultTask carrying the error codes and message to the
 * fragment's mainHandler, where the result is handled.
 */
package com.tencent.gamehelper.ui.chat;

import bili.NetEndListener;

import org.json.JSONObject;

class EnterCallback implements NetEndListener {

    final HallChatFragment fragment;
    final HallChatFragment.ChatGroupEntry entry;

    EnterCallback(HallChatFragment fragment,
                          HallChatFragment.ChatGroupEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject responseData, Object customData) {
        fragment.dismissProgressDialog();
        fragment.mainHandler.post(new EnterResultTask(this, errCode, errSubCode, errMsg));
    }
}
