/*
 * Applies the outcome of a follow toggle on the main thread, counting it a success only when both
 * codes are 0. On success the button text and selected state flip, a success toast shows, the new
 * flag goes into the hero JSON and the league item's param, and ON_HERO_SUBSCRIBE_CHANGE is
 * posted. Any other result only shows a failure toast asking to retry later.
 */
package com.tencent.gamehelper.ui.league;

import bili.EventCenter;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONException;
import org.json.JSONObject;

class SubscribeResultTask implements Runnable
{
    final SubscribeCallback callback;
    final int code;
    final int subCode;
    final JSONObject data;

    SubscribeResultTask(SubscribeCallback callback, int code, int subCode, JSONObject data) {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
        this.data = data;
    }

    @Override
    public void run()
    {
        boolean isSuccess = code == 0 && subCode == 0;
        // targetSub 0 means the request unfollowed, so the toast names unfollow; the button text
        // then offers the opposite action.
        String action = callback.targetSub == 0 ? "取消关注" : "关注";
        if (isSuccess)
        {
            String action2 = callback.targetSub == 0 ? "关注" : "取消关注";
            callback.listener.heroButton.setText(action2);
            callback.listener.heroButton.setSelected(callback.targetSub == 1);
            TGTToast.showToast(action + "成功");
            JSONObject events = null;
            if (data != null)
            {
                // The event carries the response's inner data object, or null when there is no
                // response data; it gets subState only when present.
                events = data.optJSONObject("data");
            }
            try
            {
                if (events != null)
                {
                    events.put("subState", callback.targetSub);
                }
                callback.listener.heroData.put("sub", callback.targetSub);
                // Writing the updated JSON back into param keeps the new follow state for the next
                // time showJobPatternView or the close event reads it.
                callback.listener.leagueFragment.leagueItem.param = callback.listener.heroData.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            EventCenter.getInstance().postEventWithData(EventId.ON_HERO_SUBSCRIBE_CHANGE, events);
        }
        else
        {
            TGTToast.showToast(action + "失败，请稍后重试");
        }
    }
}
