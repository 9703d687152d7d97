/*
 * Handles the server's reply to a join request and does nothing if the activity is already
 * destroyed. On success it refreshes the user's circle list in the background, tells
 * CircleMomentManager about the joined circle, shows the server message, sets RESULT_OK and
 * finishes. Return code -34039 shows a kick-out dialog whose default title and message the server
 * may override. Every other failure shows errMsg as a toast.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.text.TextUtils;

import bili.MyCircleListScene;
import bili.KickOutHelper;
import bili.NetEndListener;
import bili.SceneCenter;

import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

class JoinResultCallback implements NetEndListener {
    final JoinClickListener listener;

    JoinResultCallback(JoinClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject data, Object extraData) {
        // Replies that arrive after the screen is gone are ignored, so no toast or finish acts on
        // a dead activity.
        if (listener.activity.isDestroyed_()) {
            return;
        }
        if (errCode == 0 && retCode == 0) {
            MyCircleListScene scene = new MyCircleListScene();
            SceneCenter.getInstance().sendInBackground(scene);
            CircleMomentManager.getInstance(listener.activity).joinCircleUpdateData(listener.circleId);
            TGTToast.showToast(errMsg);
            // The result is set before finish so the caller receives RESULT_OK.
            listener.activity.setResult(Activity.RESULT_OK);
            listener.activity.finish();
        } else if (retCode == -34039) {
            String reasonTitle = "不当言论";
            String reasonMsg = "您已被管理员踢出圈子多次，无法使用圈子动态相关功能，如对此次结果不满意请申诉！";
            JSONObject jsonData;
            // The nested "data" object is optional. kickOutReason replaces the title whenever the
            // key exists, even with an empty value, while kickOutMsg replaces the message only
            // when it is non-empty. For example, {"data":{"kickOutMsg":""}} keeps the default
            // message.
            if (data != null && (jsonData = data.optJSONObject("data")) != null) {
                reasonTitle = jsonData.optString("kickOutReason", reasonTitle);
                String newReasonMsg = jsonData.optString("kickOutMsg");
                if (!TextUtils.isEmpty(newReasonMsg)) {
                    reasonMsg = newReasonMsg;
                }
            }
            // The dialog receives the circle id as a string.
            KickOutHelper.show(listener.activity, reasonTitle, reasonMsg, String.valueOf(listener.circleId), "1");
        } else {
            TGTToast.showToast(errMsg);
        }
    }
}
