/*
 * Confirm-button handler for the circle top dialog. It holds the dialog, context, feed, target
 * state and optional callback until the user confirms, then closes the dialog and queues a
 * CircleStickyScene whose reply goes to StickyResultCallback.
 */
package bili;

import android.view.View;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.view.CustomDialogFragment;

class StickyConfirmListener implements View.OnClickListener {

    final CustomDialogFragment dialog;
    final ContextWrapper contextWrapper;
    final FeedItem feedItem;
    final boolean sticky;
    final Callback callback;

    StickyConfirmListener(CustomDialogFragment dialog, ContextWrapper contextWrapper, FeedItem feedItem, boolean sticky, Callback callback){
        this.dialog = dialog;
        this.contextWrapper = contextWrapper;
        this.feedItem = feedItem;
        this.sticky = sticky;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The circle id and admin flag come from the context wrapper. The listener passes itself
        // to the result callback, which reads sticky, feedItem and callback from it.
        LegacyNetScene scene = new CircleStickyScene(contextWrapper, contextWrapper.circleId, feedItem.f_feedId, contextWrapper.isCircleAdmin, sticky);
        scene.setObject(feedItem);
        scene.setCallback(new StickyResultCallback(StickyConfirmListener.this));
        NetSceneQueue.getInstance().sendInBackground(scene);
    }
}
