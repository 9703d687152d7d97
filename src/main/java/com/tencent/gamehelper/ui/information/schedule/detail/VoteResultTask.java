/*
 * Runs on the UI thread and passes the callback's team, opponent and vote type on to the
 * activity's onLikeUpdated.
 */
package com.tencent.gamehelper.ui.information.schedule.detail;

class VoteResultTask implements Runnable {
    final VoteCallback voteCallback;

    VoteResultTask(VoteCallback voteCallback) {
        this.voteCallback = voteCallback;
    }

    @Override
    public void run() {
        final VoteCallback callback = voteCallback;
        callback.activity.onLikeUpdated(callback.teamId, callback.opponentId, callback.voteType);
    }
}
