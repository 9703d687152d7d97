package com.tencent.gamehelper.ui.chat;

import android.view.View;

import com.tencent.gamehelper.nz.R;

/**
 * Hides the "friend list is full" tip that AppChatFragment shows for a while. The view may be gone
 * when this runs.
 */
class AddFriendTipTask implements Runnable {
    final AppChatFragment fragment;

    AddFriendTipTask(AppChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View root = fragment.getView();
        if (root != null && root.findViewById(R.id.max_appfriend_tip) != null) {
            root.findViewById(R.id.max_appfriend_tip).setVisibility(View.GONE);
        }
    }
}
