/*
 * First step of deleting a community friend from showFriendMenu. It closes the popup and opens a
 * confirm dialog whose confirm action is DeleteFriendConfirmListener.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.view.View;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;

/**
 * Opens a confirm dialog before deleting a community friend.
 */
class DeleteFriendListener implements View.OnClickListener {
    /**
     * These fields are package-visible so that DeleteFriendConfirmListener and
     * DeleteFriendCallback can read the helper, contact and category back from this object.
     */
    final ContactMenuHelper helper;
    final AppContact contact;
    final ContactCategory category;

    DeleteFriendListener(ContactMenuHelper helper, AppContact contact, ContactCategory category) {
        this.helper = helper;
        this.contact = contact;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        if (helper.fragment.popupWindow != null) helper.fragment.popupWindow.dismiss();
        View.OnClickListener confirmListener = new DeleteFriendConfirmListener(this);
        helper.showConfirmDialog("请确认是否删除好友", confirmListener);
    }
}
