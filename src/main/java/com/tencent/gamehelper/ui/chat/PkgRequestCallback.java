/*
 * Network callback for a pkg request started from BaseChatFragment. It stores the request's
 * context (game, pkg type, role, friendship, contact) and, on response, posts a PkgRequestRunnable
 * to the fragment's main handler. When a loading dialog is shown, the post is delayed so the
 * dialog stays up for at least 500 ms from startTime.
 */
package com.tencent.gamehelper.ui.chat;

import bili.NetEndListener;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.chat.pkg.PkgLoadingDialog;

import org.json.JSONObject;

class PkgRequestCallback implements NetEndListener {
    final BaseChatFragment owner;
    final long startTime;
    final boolean showLoading;
    final PkgLoadingDialog loadingDialog;
    final GameItem gameItem;
    final int pkgType;
    final Role role;
    final long roleId;
    final RoleFriendShip friendShip;
    final Contact contact;

    PkgRequestCallback(BaseChatFragment owner, long startTime, boolean showLoading, PkgLoadingDialog loadingDialog, GameItem gameItem,
                       int pkgType, Role role, long roleId, RoleFriendShip friendShip, Contact contact) {
        this.owner = owner;
        this.startTime = startTime;
        this.showLoading = showLoading;
        this.loadingDialog = loadingDialog;
        this.gameItem = gameItem;
        this.pkgType = pkgType;
        this.role = role;
        this.roleId = roleId;
        this.friendShip = friendShip;
        this.contact = contact;
    }

    @Override
    public void onNetEnd(int resultCode, int subCode, String message, JSONObject responseObject, Object extra) {
        // Example: a response 200 ms after startTime gives a delay of 300. After 800 ms it gives
        // -300, and Handler runs a negative delay as soon as possible.
        long delay = 500 - (System.currentTimeMillis() - startTime);
        if (!showLoading) {
            // A request without a loading dialog has nothing to keep on screen, so its result is
            // handled at once.
            delay = 0;
        }
        owner.mainHandler.postDelayed(new PkgRequestRunnable(this, resultCode, subCode, responseObject, message), delay);
    }
}
