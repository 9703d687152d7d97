/*
 * Polls one balance query's result after a payment and decides whether the charge has landed. It
 * compares the queried balance with the balance taken before paying. If the balance went up, it
 * writes the new value into the activity, broadcasts it and clears the input. If a pending gift is
 * now affordable, it also asks for the gift to be sent and closes the screen. Otherwise it
 * schedules another query through RetryChargeRunnable until retriesLeft runs out.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.GameToolsManager;
import bili.LooperProvider;
import bili.NetEndListener;

import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

class ChargeResultCallback implements NetEndListener {

    /**
     * Screen whose balance, gift and selection fields are read and updated; also used by the
     * runnables that receive this callback.
     */
    final LiveRoomChargeActivity activity;

    /**
     * Balance before the payment; only a strictly larger queried balance counts as success.
     */
    final int balanceBefore;

    /**
     * Further queries still allowed; starts at 5 from the pay callback and drops by one per retry.
     */
    final int retriesLeft;

    ChargeResultCallback(final LiveRoomChargeActivity activity, final int balanceBefore, final int retriesLeft) {
        this.activity = activity;
        this.balanceBefore = balanceBefore;
        this.retriesLeft = retriesLeft;
    }

    public void onNetEnd(final int errorType, final int errCode, final String errMsg,
            final JSONObject responseJson, final Object userData) {
        // An error or a response without a data object returns here without scheduling a retry and
        // without hiding the progress.
        if (0 != errorType || 0 != errCode || null == responseJson
                || null == responseJson.optJSONObject("data")) {
            return;
        }
        final int newBalance = responseJson.optJSONObject("data").optInt("balance");
        // An equal balance means the charge has not arrived yet, so the code falls through to the
        // retry logic below.
        if (newBalance > this.balanceBefore) {
            this.activity.balance = newBalance;
            TGTToast.showToast("充值成功");
            this.activity.hideProgress();
            this.activity.broadcastBalance();
            // Posted with runOnUiThread so the input field is changed on the UI thread.
            this.activity.runOnUiThread(new ClearInputRunnable(this));
            final LiveroomGiftView.Gift gift = this.activity.gift;
            // The gift is sent only when price times count fits the new balance, e.g. price 10,
            // count 3 needs 30, so a balance of 50 qualifies and 20 does not.
            if (null != gift && this.activity.selectCount > 0 && gift.price > 0
                    && this.activity.balance >= this.activity.gift.price * this.activity.selectCount) {
                final Intent intent = new Intent("GIFTBROADCASTACTION");
                intent.putExtra("ACTION_KEY", "ACTION_SENDGIFT");
                intent.putExtra("GIFT_KEY", this.activity.gift);
                intent.putExtra("COUNT_KEY", this.activity.selectCount);
                LocalBroadcastManager.getInstance(
                        GameToolsManager.getInstance().getContext()).sendBroadcast(intent);
                // Closing here returns to the screen that receives the send-gift broadcast;
                // without an affordable gift the charge screen stays open.
                this.activity.finish();
            }
            return;
        }
        if (this.retriesLeft > 0) {
            // With the initial 5 there are up to six queries spaced 3 s apart (5,4,3,2,1,0), about
            // 15 s in total.
            new Handler(LooperProvider.getLooper()).postDelayed(
                    new RetryChargeRunnable(this), 3000L);
            return;
        }
        // Reached only when retriesLeft is 0 and the balance is still not higher, so the user is
        // told to refresh later and the screen closes.
        TGTToast.showToast("获取充值结果失败，可能是银行到账有延迟，请稍后重新进入充值页面刷新余额");
        this.activity.hideProgress();
        this.activity.finish();
    }
}
