package com.tencent.gamehelper.ui.league;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{

    final ResultRunnable runnable;

    RetryClickListener(ResultRunnable callback)
    {
        runnable = callback;
    }

    @Override
    public void onClick(View view)
    {
        ResultRunnable resultrunnable = runnable;
        resultrunnable.callback.fragment.stateView.showLoading();
        WebDataCallback webdatacallback = resultrunnable.callback;
        webdatacallback.fragment.loadLeagueInfo(webdatacallback.info);
    }

}
