/*
 * Receives the room-request result, possibly off the UI thread, and posts it to the activity's UI
 * thread as a JoinResultRunnable.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import bili.NetEndListener;

import org.json.JSONObject;

class JoinResponseCallback implements NetEndListener {
    final JoinClickListener clickListener;

    JoinResponseCallback(JoinClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onNetEnd(final int resultType, final int errCode, final String errCmd, final JSONObject nativeData, Object object) {
        // resultType becomes the runnable's code, errCode its subCode and errCmd its message; the
        // extra object argument is dropped.
        clickListener.activity.runOnUiThread(new JoinResultRunnable(this, resultType, errCode, nativeData, errCmd));
    }
}
