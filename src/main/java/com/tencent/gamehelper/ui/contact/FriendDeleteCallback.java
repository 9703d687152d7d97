/*
 * Receives the result of the stranger-delete request sent by FriendDeleteClickListener and, on
 * success, has the fragment drop that app contact's user id from a group.
 */
package com.tencent.gamehelper.ui.contact;

import bili.NetEndListener;

import com.tencent.gamehelper.model.AppContact;

import org.json.JSONObject;

class FriendDeleteCallback implements NetEndListener {
    final FriendDeleteClickListener listener;

    FriendDeleteCallback(FriendDeleteClickListener friendDeleteClickListener) {
        this.listener = friendDeleteClickListener;
    }

    @Override
    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
        // Both the error type and the error code must be zero; any failure is ignored silently and
        // the list stays as it was. The cast holds because only the AppContact branch attaches
        // this callback.
        if (errType == 0 && errCode == 0) {
            FriendDeleteClickListener friendDeleteClickListener = this.listener;
            friendDeleteClickListener.fragment.removeFriendFromGroup(((AppContact) friendDeleteClickListener.target).f_userId, 5);
        }
    }
}
