/*
 * Receives the InfoDetailScene reply and, while the fragment still has an activity, posts code,
 * subCode and data to that activity's UI thread as a ResultRunnable; otherwise the reply is
 * dropped and the loading view stays.
 */
package com.tencent.gamehelper.ui.league;

import bili.NetEndListener;

import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;

import org.json.JSONObject;

class WebDataCallback
    implements NetEndListener
{

    final LeagueWebViewFragment fragment;
    final MenuInfo info;

    WebDataCallback(LeagueWebViewFragment leaguewebviewfragment, MenuInfo menuinfo)
    {
        fragment = leaguewebviewfragment;
        info = menuinfo;
    }

    @Override
    public void onNetEnd(final int code, final int subCode, String errorMsg, final JSONObject data, Object userData)
    {
        if(fragment.getActivity() != null)
            fragment.getActivity().runOnUiThread(new ResultRunnable(this, code, subCode, data));
    }
}
