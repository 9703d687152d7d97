/*
 * Receives the reply to PageChatFragment.switchRoom. It dismisses the progress dialog and posts a
 * SwitchResultTask on the fragment's mainHandler, which handles the result there.
 */
package com.tencent.gamehelper.ui.chat;

import bili.NetEndListener;

import org.json.JSONObject;

class SwitchCallback implements NetEndListener {
    final HallChatFragment.ChatGroupEntry item;
    final PageChatFragment fragment;

    SwitchCallback(PageChatFragment fragment, HallChatFragment.ChatGroupEntry item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onNetEnd(int code, int subCode, String errMsg, JSONObject resp, Object extra) {
        fragment.dismissProgressDialog();
        fragment.mainHandler.post(new SwitchResultTask(this, code, subCode, errMsg));
    }
}
