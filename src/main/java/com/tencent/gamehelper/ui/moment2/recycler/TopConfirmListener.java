/*
 * Handles the confirm tap on the sticky dialog built by showStickyDialog. It dismisses the dialog,
 * then sends a CircleStickyScene for the feed with the wrapper's circle id and admin flag, where
 * sticky chooses setting or clearing. The feed item travels as the scene's object, and
 * TopResultCallback reports the outcome to the stored callback.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.view.View;

import bili.CircleStickyScene;
import bili.NetSceneQueue;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.view.CustomDialogFragment;

class TopConfirmListener implements View.OnClickListener {
    final CustomDialogFragment dialog;
    final ContextWrapper contextWrapper;
    final FeedItem feedItem;
    final boolean sticky;
    final Callback callback;

    TopConfirmListener(CustomDialogFragment dialog, ContextWrapper contextWrapper, FeedItem feedItem, boolean sticky, Callback callback) {
        this.dialog = dialog;
        this.contextWrapper = contextWrapper;
        this.feedItem = feedItem;
        this.sticky = sticky;
        this.callback = callback;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        LegacyNetScene scene = new CircleStickyScene(contextWrapper, contextWrapper.circleId, feedItem.f_feedId,
                contextWrapper.isCircleAdmin, sticky);
        scene.setObject(feedItem);
        scene.setCallback(new TopResultCallback(this));
        NetSceneQueue.getInstance().sendInBackground(scene);
    }
}
