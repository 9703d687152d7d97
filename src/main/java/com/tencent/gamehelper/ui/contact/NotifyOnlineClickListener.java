/*
 * Toggles whether the user is told when a friend comes online. A click closes the popup, reports
 * an event, works out the game and role ids, and sends a set-message request with the inverted
 * flag. NotifyOnlineCallback then saves the result and shows a toast.
 */
package com.tencent.gamehelper.ui.contact;

import android.view.View;

import bili.EventTracker;
import bili.NetSceneQueue;
import bili.SetMessageScene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

class NotifyOnlineClickListener implements View.OnClickListener {
    final Contact contact;
    final FriendContactFragment fragment;
    final GameItem gameItem;
    /**
     * Current state of the setting; it is unboxed on click, so it must not be null.
     */
    final Boolean notifyOnline;

    NotifyOnlineClickListener(FriendContactFragment friendContactFragment, Boolean bool, GameItem gameItem2, Contact contact2) {
        this.fragment = friendContactFragment;
        this.notifyOnline = bool;
        this.gameItem = gameItem2;
        this.contact = contact2;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.popupWindow != null) {
            this.fragment.popupWindow.dismiss();
        }
        EventTracker.report("23218", "501");
        boolean enable = !this.notifyOnline.booleanValue();
        GameItem currentGame = this.gameItem;
        // A missing game item or a missing current role falls back to 0 for that id.
        int gameId = currentGame == null ? 0 : currentGame.f_gameId;
        long roleId = AccountMgr.getInstance().getCurrentRole() == null ? 0 : AccountMgr.getInstance().getCurrentRole().f_roleId;
        // For a gather game, the fragment's role replaces the account's current role, but only
        // when the fragment has one.
        if (this.fragment.role != null) {
            GameManager.getInstance();
            if (GameManager.isGatherGame()) {
                roleId = this.fragment.role.f_roleId;
            }
        }
        // Only the enable argument depends on the click: it is 1 when notifyOnline was false and 0
        // when it was true.
        LegacyNetScene setMessageScene = new SetMessageScene(gameId, roleId, this.contact.f_roleId, -1, enable ? 1 : 0, -1, "friend");
        setMessageScene.setCallback(new NotifyOnlineCallback(this));
        NetSceneQueue.getInstance().sendInBackground(setMessageScene);
    }
}
