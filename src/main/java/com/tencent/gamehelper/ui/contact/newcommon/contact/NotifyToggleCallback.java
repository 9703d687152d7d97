/*
 * Receives the result of the online-notify request. On success it sets the contact's flag to the
 * opposite of the state the menu showed and saves the contact: a shown state of 1 becomes 0, and
 * any other becomes 1. In every case it posts NotifyToggleResultRunnable to the UI thread to show
 * the toast.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import bili.NetEndListener;
import bili.UiThreadExecutor;

import com.tencent.gamehelper.storage.ContactStorage;

import org.json.JSONObject;

/**
 * Callback that toggles the notification setting on the contact.
 */
class NotifyToggleCallback implements NetEndListener {
    final NotifyToggleListener listener;

    NotifyToggleCallback(NotifyToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNetEnd(int type, int code, String msg, JSONObject resp, Object obj) {
        if (type == 0 && code == 0) {
            listener.contact.f_noitfyOnlie = listener.notifyOn ? 0 : 1;
            ContactStorage.getInstance().addOrUpdate(listener.contact);
        }
        UiThreadExecutor.post(new NotifyToggleResultRunnable(this, type, code, msg));
    }
}
