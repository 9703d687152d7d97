/*
 * Placeholder league page that briefly shows a loading state, then an empty message chosen by the
 * tab type in the arguments. Boolean events can also switch its status view between loading and
 * content. It returns no scrollable view, so attachToPanel leaves the sliding panel unchanged.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bili.DrawableRes2;
import bili.IdRes;
import bili.StateViewHelper;
import bili.ResourceIds5;

public class LeagueEmptyFragment extends LeagueContentFragment
{
    private StateViewHelper statusView;

    @Override
    public void onEventReceived(final Object event)
    {
        if(statusView != null && getView() != null){
            if(event instanceof Boolean){
                // The state change is posted to run on the view's thread. True shows loading and
                // false shows content. Non-Boolean events, and events that arrive before the view
                // exists, are ignored.
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean showing = (Boolean)event;
                        if(showing){
                            statusView.showLoading();
                        }
                        else{
                            statusView.showContent();
                        }
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResourceIds5.relation_history_no_conteng, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        statusView = new StateViewHelper(getActivity(), (ViewGroup) view.findViewById(IdRes.league_content_root), (View) view.findViewById(
                IdRes.slide_layout));

        statusView.showLoading();
        ImageView delayIcon = view.findViewById(IdRes.empty_icon);
        TextView delayTitle = view.findViewById(IdRes.empty_title);
        Bundle args = getArguments();
        // The tab type defaults to 0 when there are no arguments, which falls to the last branch.
        int tabType = 0;
        if(args != null){
            tabType = args.getInt("league_tab_type");
        }
        // Types -1, -2 and -3 set the empty icon. Type -3 and any other value use the same title
        // text, but other values keep the layout's own icon.
        if (tabType == -2)
        {
            delayTitle.setText("\u554a~\u6682\u65f6\u8fd8\u6ca1\u6709\u6700\u65b0\u7684\u4e0a\u5899\u4fe1\u606f");
            delayIcon.setImageResource(DrawableRes2.league_empty_icon);
        }
        else if (tabType == -1)
        {
            delayTitle.setText("\u554a~\u6682\u65f6\u8fd8\u6ca1\u6709\u6700\u65b0\u7684\u52a8\u6001");
            delayIcon.setImageResource(DrawableRes2.league_empty_icon);
        }
        else if(tabType == -3)
        {
            delayIcon.setImageResource(DrawableRes2.league_empty_icon);
            delayTitle.setText("\u554a~\u6682\u65f6\u8fd8\u6ca1\u6709\u6700\u65b0\u7684\u6570\u636e");
        }
        else
        {
            delayTitle.setText("\u554a~\u6682\u65f6\u8fd8\u6ca1\u6709\u6700\u65b0\u7684\u6570\u636e");
        }

        // After one second the loading state gives way to the empty message, regardless of any
        // earlier event.
        view.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                statusView.showContent();
            }
        }, 1000L);
    }

    @Override
    public View getScrollableView() {
        return null;
    }
}
