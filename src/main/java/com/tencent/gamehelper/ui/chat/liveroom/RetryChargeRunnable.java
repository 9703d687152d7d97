/*
 * Delayed step of charge polling that starts another balance query with the same baseline and one
 * fewer retry.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

class RetryChargeRunnable implements Runnable {

    final ChargeResultCallback callback;

    RetryChargeRunnable(final ChargeResultCallback callback) {
        this.callback = callback;
    }

    public void run() {
        final ChargeResultCallback callback = this.callback;
        callback.activity.checkChargeResult(callback.balanceBefore, callback.retriesLeft - 1);
    }
}
