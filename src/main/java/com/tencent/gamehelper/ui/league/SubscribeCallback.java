/*
 * Receives the network result of a follow or unfollow request. It posts the codes and response
 * data to the main thread's handler as a SubscribeResultTask, so the button and toast are updated
 * on the UI thread; the message and attachment are not passed on.
 */
package com.tencent.gamehelper.ui.league;

import bili.NetEndListener;
import bili.AppContext;

import org.json.JSONObject;

class SubscribeCallback implements NetEndListener
{
    final HeroSubscribeClickListener listener;
    final int targetSub;

    SubscribeCallback(HeroSubscribeClickListener listener, int targetSub) {
        this.listener = listener;
        this.targetSub = targetSub;
    }

    @Override
    public void onNetEnd(final int code, final int subCode, String msg, final JSONObject data, Object attachData)
    {
        AppContext.getInstance().getMainHandler().post(new SubscribeResultTask(this, code, subCode, data));
    }
}
