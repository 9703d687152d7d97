/*
 * Handles the remove action on an app contact: it closes the fragment's popup if one is open, then
 * shows a confirmation dialog. It passes itself to RemoveConfirmClickListener so the later steps
 * can reach the contact and the fragment.
 */
package com.tencent.gamehelper.ui.contact;

import android.view.View;

import com.tencent.gamehelper.model.AppContact;

class AppContactRemoveClickListener implements View.OnClickListener {
    final AppContact contact;
    final FriendContactFragment fragment;

    AppContactRemoveClickListener(FriendContactFragment friendContactFragment, AppContact appContact) {
        this.fragment = friendContactFragment;
        this.contact = appContact;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.popupWindow != null) {
            this.fragment.popupWindow.dismiss();
        }
        // Nothing is deleted here; the delete request is only sent once the user accepts this
        // dialog.
        this.fragment.showConfirmDialog("请确认是否删除好友", new RemoveConfirmClickListener(this));
    }
}
