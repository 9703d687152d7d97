/*
 * Runs on the UI thread with one InfoDetailScene reply: when code and subCode are both 0 it passes
 * data to handleResponse, otherwise it shows the error view, whose click retries through
 * RetryClickListener.
 */
package com.tencent.gamehelper.ui.league;

import org.json.JSONObject;

class ResultRunnable
    implements Runnable
{

    final WebDataCallback callback;
    final int code;
    final JSONObject data;
    final int subCode;

    ResultRunnable(WebDataCallback callback, int code, int subCode, JSONObject data)
    {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
        this.data = data;
    }

    @Override
    public void run()
    {
        if(code == 0 && subCode == 0)
            callback.fragment.handleResponse(data);
        else
            callback.fragment.stateView.showError(new RetryClickListener(this));
    }
}
