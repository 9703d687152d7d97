/*
 * Runs on the main thread with a balance query response and picks one of three outcomes. If the
 * balance rose above the baseline, the top-up is accepted and the pending gift may be sent. If
 * retries remain, another query is scheduled. If retries are used up, the user is told the result
 * is still pending and progress is hidden.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.app.Activity;
import android.os.Handler;

import bili.LooperProvider;
import bili.ViewUtil;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

class BalanceResultTask implements Runnable {
    final BalanceQueryListener listener;
    final JSONObject response;

    BalanceResultTask(BalanceQueryListener listener, JSONObject response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        int balance = response.optJSONObject("data").optInt("balance");
        // Only a strict increase counts; a balance equal to the baseline is treated as not yet
        // credited.
        if (balance > listener.previousBalance) {
            listener.owner.balance = balance;
            TGTToast.showToast("充值成功");
            Activity activity = ViewUtil.getActivity(listener.owner);
            if (activity != null && activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideProgress();
            }
            if (listener.owner.callback != null) {
                listener.owner.callback.updateBalance(listener.owner.balance);
            }
            // 余额足够时自动送出礼物
            if (listener.gift != null && listener.count > 0 && listener.gift.price > 0 && listener.owner.balance >= listener.gift.price * listener.count && listener.owner.callback != null) {
                // Example: a gift priced 10 with count 3 is auto-sent only if the new balance is
                // at least 30 and a callback is set.
                listener.owner.callback.sendGift(listener.gift, listener.count);
            }
        } else if (listener.retriesLeft > 0) {
            Handler handler = new Handler(LooperProvider.getLooper());
            // Waits 3000 ms and then queries again with one fewer retry. Starting from 5, up to
            // six queries run before the failure toast appears.
            handler.postDelayed(new BalanceRetryTask(this), 3000L);
        } else {
            TGTToast.showToast("获取充值结果失败，可能是银行到账有延迟，请稍后重新进入充值页面刷新余额");
            Activity activity = ViewUtil.getActivity(listener.owner);
            if (activity != null && activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideProgress();
            }
        }
    }
}
