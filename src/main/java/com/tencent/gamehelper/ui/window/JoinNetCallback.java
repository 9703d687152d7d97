/*
 * Turns the reply to a join-circle request into feedback for the user. Success shows a toast and
 * sends a MyCircleListScene in the background. One response code shows a kick-out notice, and any
 * other reply shows the returned message as a toast.
 */
package com.tencent.gamehelper.ui.window;

import android.text.TextUtils;

import bili.MyCircleListScene;
import bili.KickOutHelper;
import bili.NetEndListener;
import bili.SceneCenter;

import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

class JoinNetCallback implements NetEndListener {

    final JoinClickListener joinClickListener;

    JoinNetCallback(JoinClickListener joinClickListener) {
        this.joinClickListener = joinClickListener;
    }

    public void onNetEnd(int errCode, int respCode, String errMsg, JSONObject data, Object obj) {
        // Success needs both codes to be 0; errMsg then carries the text to show.
        if (errCode == 0 && respCode == 0) {
            TGTToast.showToast(errMsg);
            SceneCenter.getInstance().sendInBackground(new MyCircleListScene());
        } else if (respCode == -34039) {
            String msg = "您已被管理员踢出圈子多次，无法使用圈子动态相关功能，如对此次结果不满意请申诉！";
            String type = "不当言论";
            if (data != null) {
                JSONObject reasonObj = data.optJSONObject("data");
                if (reasonObj != null) {
                    // optString falls back to the default reason when the key is absent.
                    type = reasonObj.optString("kickOutReason", type);
                    String tmp = reasonObj.optString("kickOutMsg");
                    if (!TextUtils.isEmpty(tmp)) {
                        msg = tmp;
                    }
                }
            }
            // The circle id is passed as a string, with the listener's activity as host.
            KickOutHelper.show(this.joinClickListener.activity, type, msg, String.valueOf(this.joinClickListener.circleId), "1");
        } else {
            TGTToast.showToast(errMsg);
        }
    }

}
