/*
 * Receives the network result of the role-match request. Unless the fragment is detached or its
 * activity is gone, it passes i and i1 on as code and sub-code, with the data and message, in a
 * MatchResponseTask posted through UiThreadExecutor. The progress dialog and the role it holds are
 * only carried along for that task.
 */
package com.tencent.gamehelper.ui.chat;

import bili.UiThreadExecutor;
import bili.NetEndListener;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.TGTProgressDialog;

import org.json.JSONObject;

class MatchCallback implements NetEndListener {
    final PrivateChatFragment fragment;
    final TGTProgressDialog dialog;
    final Role role;
    MatchCallback(PrivateChatFragment fragment, TGTProgressDialog dialog, Role self) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.role = self;
    }
    @Override
    public void onNetEnd(int i, int i1, String s, JSONObject jsonObject, Object o) {
        if (!fragment.isDetached() && !fragment.isActivityGone()) {
            UiThreadExecutor.post(new MatchResponseTask(this, i, i1, jsonObject, s));
        }
    }
}
