/*
 * Handles the room-request result on the UI thread. It hides the progress shown by
 * JoinClickListener and, on success, launches the game using the stored game item and role. On
 * failure it shows the server message, and the activity finishes in either case.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.text.TextUtils;

import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

class JoinResultRunnable implements Runnable {
    final JoinResponseCallback responseCallback;
    final int code;
    final int subCode;
    final JSONObject response;
    final String message;

    JoinResultRunnable(JoinResponseCallback responseCallback, int code, int subCode, JSONObject response, String message) {
        this.responseCallback = responseCallback;
        this.code = code;
        this.subCode = subCode;
        this.response = response;
        this.message = message;
    }

    @Override
    public void run() {
        JoinClickListener listener = responseCallback.clickListener;
        FullMemberActivity activity = responseCallback.clickListener.activity;
        activity.hideProgress();
        // Success requires both the result type and the error code to be 0.
        if(code == 0 && subCode == 0){
            JSONObject data = response.optJSONObject("data");
            // A response without a data object launches the game with an empty gameData string.
            String dataFind = data != null ? data.optString("gameData") : "";
            OpenBlackChatFragment.launchGame(activity, listener.gameItem, listener.role, dataFind);
        }else{
            if(!TextUtils.isEmpty(message)){
                TGTToast.showToast(message);
            }
        }
        // The activity finishes after success or failure, because it existed only for this flow.
        activity.finish();
    }
}
