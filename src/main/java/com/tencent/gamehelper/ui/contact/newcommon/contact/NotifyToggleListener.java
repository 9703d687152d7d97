/*
 * Menu action that switches a game contact's online notification. It sends SetMessageScene asking
 * for the opposite of the current state, and NotifyToggleCallback handles the reply by updating
 * the stored contact and showing a toast.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.view.View;

import bili.EventTracker;
import bili.NetSceneQueue;
import bili.SetMessageScene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Listener for toggling the notification on/off for a contact.
 */
class NotifyToggleListener implements View.OnClickListener {
    final ContactMenuHelper helper;
    /**
     * This is the state when the menu was built; it is not read again at click time.
     * NotifyToggleCallback also uses it to choose the stored value.
     */
    final Boolean notifyOn;
    final GameItem gameItem;
    final Contact contact;

    NotifyToggleListener(ContactMenuHelper helper, Boolean notifyOn, GameItem gameItem, Contact contact) {
        this.helper = helper;
        this.notifyOn = notifyOn;
        this.gameItem = gameItem;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        if (helper.fragment.popupWindow != null) helper.fragment.popupWindow.dismiss();
        EventTracker.report("23218", "501");

        // The requested value is 0 to turn notifications off when they are on, and 1 to turn them
        // on. Example: f_noitfyOnlie of 1 gives notifyOn true, so 0 is sent.
        int onlineNotify = notifyOn ? 0 : 1;
        int gameId = gameItem != null ? gameItem.f_gameId : 0;
        // The role id starts as the current account role, or 0 when there is none. When
        // GameManager.isGatherGame() is true and the fragment has a role, that role's id is used
        // instead. The game id falls back to 0 without a gameItem.
        long roleId = AccountMgr.getInstance().getCurrentRole() != null
                ? AccountMgr.getInstance().getCurrentRole().f_roleId : 0L;
        Role contactRole = helper.fragment.getRole();
        if (contactRole != null) {
            GameManager.getInstance();
            if (GameManager.isGatherGame()) {
                roleId = contactRole.f_roleId;
            }
        }
        LegacyNetScene scene = new SetMessageScene(gameId, roleId, contact.f_roleId, -1,
                onlineNotify, -1, "friend");
        scene.setCallback(new NotifyToggleCallback(this));
        NetSceneQueue.getInstance().sendInBackground(scene);
    }
}
