/*
 * Receives the team request's two result codes and always closes the loading dialog first. Only
 * when both codes are zero does it start the group chat with the values saved on
 * PublishRecordClickListener. Any other result ends without further action.
 */
package com.tencent.gamehelper.ui.chat;

import bili.ServiceLocator;

import com.tencent.gamehelper.view.LoadingDialog;

class PublishRecordCallback implements ServiceLocator.IntCallback {
    final PublishRecordClickListener clickListener; final LoadingDialog dialog;
    PublishRecordCallback(PublishRecordClickListener cl, LoadingDialog d) { this.clickListener = cl; this.dialog = d; }
    @Override
    public void onIntResult(int result0, int result1) {
        dialog.dismiss();
        if (result0 == 0) {
            PublishRecordClickListener cl = clickListener;
            if (result1 == 0) OpenBlackChatFragment.startOpenBlackChat(cl.activity, cl.groupId, cl.roleId, cl.bundle, cl.callback, cl.sourceType, cl.sessionId);
        }
    }
}
