/*
 * Delayed step of the balance retry loop: re-issues the owner's balance query with the same
 * baseline, gift and count and one fewer remaining retry.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

class BalanceRetryTask implements Runnable {
    final BalanceResultTask task;

    BalanceRetryTask(BalanceResultTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        BalanceQueryListener listener = task.listener;
        listener.owner.queryBalance(listener.previousBalance, listener.retriesLeft - 1, listener.gift, listener.count);
    }
}
