package com.tencent.gamehelper.ui.league;

import org.json.JSONObject;

class ResultRunnable
    implements Runnable
{

    final WebDataCallback callback;
    final int code;
    final JSONObject data;
    final int subCode;

    ResultRunnable(WebDataCallback webdatacallback, int i, int j, JSONObject jsonobject)
    {
        callback = webdatacallback;
        code = i;
        subCode = j;
        data = jsonobject;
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
