/*
 * Retries a failed article load: a click puts the fragment back into its loading state and sends
 * loadLeagueInfo again with the same MenuInfo.
 */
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
        runnable.callback.fragment.stateView.showLoading();
        WebDataCallback callback = runnable.callback;
        callback.fragment.loadLeagueInfo(callback.info);
    }

}
