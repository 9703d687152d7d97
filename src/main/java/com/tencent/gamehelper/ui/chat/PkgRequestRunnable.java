/*
 * Handles a pkg request's result on the main thread. It dismisses the loading dialog, shows any
 * error, caches the response's "data" object per game, and, only for requests that showed a
 * loading dialog, opens either the pkg license page or the pkg screen. Requests without a loading
 * dialog only refresh the cache.
 */
package com.tencent.gamehelper.ui.chat;

import bili.MmkvPrefs;

import org.json.JSONObject;

class PkgRequestRunnable implements Runnable {
    final PkgRequestCallback callback;
    final int resultCode;
    final int subCode;
    final JSONObject responseObject;
    final String message;

    PkgRequestRunnable(PkgRequestCallback callback, int resultCode, int subCode, JSONObject responseObject, String message) {
        this.callback = callback;
        this.resultCode = resultCode;
        this.subCode = subCode;
        this.responseObject = responseObject;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback.showLoading) {
            // Dismissed before any early return, so the dialog closes on every outcome.
            callback.loadingDialog.dismiss();
        }
        if (resultCode != 0 || subCode != 0) {
            if (callback.showLoading) {
                // Appending "" turns a null message into the text "null" rather than passing null.
                callback.owner.showToast(message + "");
            }
            return;
        }
        if (responseObject == null) {
            return;
        }
        JSONObject data = responseObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        // Stored under the game id followed by "PKG_MONEY_JSON", with a synchronous commit.
        MmkvPrefs.getDefault().putStringCommit(callback.gameItem.f_gameId + "PKG_MONEY_JSON", data.toString());

        // Until "PKG_LICENSE_ALREADY_READ" is true, the license page opens instead of the pkg
        // screen.
        if (callback.showLoading && !MmkvPrefs.getDefault().getBooleanOr("PKG_LICENSE_ALREADY_READ", false)) {
            callback.owner.openPkgLicense(callback.gameItem, callback.pkgType, callback.role, callback.roleId, callback.friendShip, callback.contact);
        } else if (callback.showLoading) {
            callback.owner.openPkgActivity(callback.pkgType, callback.role, callback.roleId, callback.friendShip, callback.contact);
        }
    }
}
