/*
 * Handles the reply to the notify-online setting request. On success it stores the toggled flag in
 * the contact and saves it. On both outcomes it then posts a toast to the main thread.
 */
package com.tencent.gamehelper.ui.contact;

import bili.NetEndListener;

import com.tencent.gamehelper.storage.ContactStorage;

import org.json.JSONObject;

class NotifyOnlineCallback implements NetEndListener {
    final NotifyOnlineClickListener listener;

    NotifyOnlineCallback(NotifyOnlineClickListener notifyOnlineClickListener) {
        this.listener = notifyOnlineClickListener;
    }

    @Override
    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
        if (errType == 0 && errCode == 0) {
            NotifyOnlineClickListener notifyOnlineClickListener = this.listener;
            // Stores the new state, not the old one: when notifyOnline was true the request
            // disabled the setting, so the field becomes 0; when it was false the field becomes 1.
            notifyOnlineClickListener.contact.f_noitfyOnlie = notifyOnlineClickListener.notifyOnline ? 0 : 1;
            ContactStorage.getInstance().addOrUpdate(this.listener.contact);
        }
        // The hand-off to the main thread happens on both outcomes because the toast touches the
        // UI.
        this.listener.fragment.runOnMainThread(new NotifyOnlineToastRunnable(this, errType, errCode, errMsg));
    }
}
