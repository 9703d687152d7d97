package com.tencent.gamehelper.ui.league;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{

    final ResultRunnable runnable;

    RetryClickListener(ResultRunnable runnable)
    {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view)
    {
        ResultRunnable resultrunnable = runnable;
        resultrunnable.callback.fragment.stateView.showLoading();
        WebDataCallback callback = resultrunnable.callback;
        callback.fragment.loadLeagueInfo(callback.info);
    }

}
