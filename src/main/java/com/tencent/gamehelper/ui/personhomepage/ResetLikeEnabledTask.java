/*
 * Posted to UiThreadExecutor by LikeResultCallback to re-enable the like button once a request
 * returns.
 */
package com.tencent.gamehelper.ui.personhomepage;

class ResetLikeEnabledTask implements Runnable {
    final LikeResultCallback callback;

    ResetLikeEnabledTask(LikeResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.like.setEnabled(true);
    }
}
