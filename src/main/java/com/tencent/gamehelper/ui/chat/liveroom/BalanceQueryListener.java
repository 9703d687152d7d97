/*
 * Receives the network result of a balance query. When the query succeeded and carries a data
 * object, it hands the response to the owning view's main-thread handler as a BalanceResultTask.
 * Its fields carry the query's baseline balance, the pending gift and count, and the remaining
 * retries.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import bili.NetEndListener;

import org.json.JSONObject;

class BalanceQueryListener implements NetEndListener {
    final LiveroomGiftView owner;
    final int previousBalance;
    final LiveroomGiftView.Gift gift;
    final int count;
    final int retriesLeft;

    BalanceQueryListener(LiveroomGiftView owner, int previousBalance, LiveroomGiftView.Gift gift, int count, int retriesLeft) {
        this.owner = owner;
        this.previousBalance = previousBalance;
        this.gift = gift;
        this.count = count;
        this.retriesLeft = retriesLeft;
    }

    @Override
    public void onNetEnd(int quitReason, int errCode, String errMsg, JSONObject jsonObject, Object data) {
        // Any failure or missing data ends the chain here: no result task runs, so no further
        // retry is scheduled.
        if (quitReason == 0 && errCode == 0) {
            if (jsonObject == null || jsonObject.optJSONObject("data") == null)
                return;
            owner.handler.post(new BalanceResultTask(this, jsonObject));
        }
    }
}
