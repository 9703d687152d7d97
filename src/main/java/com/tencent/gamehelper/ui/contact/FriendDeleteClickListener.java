/*
 * Deletes a friend picked from the fragment's popup menu, choosing the path by the runtime type of
 * the target. An AppContact is removed through a background stranger-delete request, and its
 * callback updates the list. A Contact only has its local role friendship record deleted for the
 * current role, with no network request. Any other target type does nothing beyond closing the
 * popup.
 */
package com.tencent.gamehelper.ui.contact;

import android.view.View;

import bili.DeleteStrangerScene;
import bili.NetSceneQueue;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

class FriendDeleteClickListener implements View.OnClickListener {
    final FriendContactFragment fragment;
    final Object target;

    FriendDeleteClickListener(FriendContactFragment friendContactFragment, Object obj) {
        this.fragment = friendContactFragment;
        this.target = obj;
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed without a null check, so it must exist whenever this listener can
        // fire.
        this.fragment.popupWindow.dismiss();
        Object obj = this.target;
        if (obj instanceof AppContact) {
            // The request is queued in the background; the list only changes when
            // FriendDeleteCallback sees a success.
            LegacyNetScene deleteStrangerScene = new DeleteStrangerScene(((AppContact) obj).f_userId, this.fragment.getCurrentGameItem(), null);
            deleteStrangerScene.setCallback(new FriendDeleteCallback(this));
            NetSceneQueue.getInstance().sendInBackground(deleteStrangerScene);
        } else if (obj instanceof Contact) {
            Contact contact = (Contact) obj;
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            // Falls back to the fragment's own role when the account has no current role; if both
            // are null, nothing is deleted.
            if (currentRole == null) {
                currentRole = this.fragment.role;
            }
            if (currentRole != null) {
                // The friendship is looked up by the pair of role ids and removed from storage
                // directly.
                RoleFriendShip shipByRoleContact = RoleFriendShipManager.getInstance().getShipByRoleContact(currentRole.f_roleId, contact.f_roleId);
                RoleFriendShipStorage.getInstance().del(shipByRoleContact);
            }
        }
    }
}
