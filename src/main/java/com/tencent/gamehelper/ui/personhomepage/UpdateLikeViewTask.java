/*
 * Posted to UiThreadExecutor by LikeResultCallback after a successful like. It redraws the like
 * count and icon from the callback's updated item.
 */
package com.tencent.gamehelper.ui.personhomepage;

class UpdateLikeViewTask implements Runnable {
    final LikeResultCallback callback;

    UpdateLikeViewTask(LikeResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LikeResultCallback callback = this.callback;
        callback.activity.updateLikeView(callback.item);
    }
}
