/*
 * Base for league content pages that hands a page's scrollable view to the activity's sliding
 * panel once the page, and the pages holding it, are visible. Both onViewCreated and
 * setUserVisibleHint check visibility and then call attachToPanel, which asks the subclass for
 * getScrollableView. It also gives subclasses a menu info lookup from the arguments and a fade-in,
 * fade-out tip.
 */
package com.tencent.gamehelper.ui.league;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bili.AnimRes;
import bili.IdRes;

import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

import java.io.Serializable;

public abstract class LeagueContentFragment extends LeagueBaseFragment
{
    private boolean shouldShowContent(){
        // Visible only when this page's hint is true and its holder is visible. Under
        // LeagueSubFragment that is the parent's hint, under LeagueScoreNavFragment the
        // grandparent's hint, and directly under LeagueFragment it is always true. Any other
        // parent, or no parent, gives false.
        boolean result = false;
        if(getUserVisibleHint()){
            Fragment parentFragment = getParentFragment();
            if(parentFragment != null && parentFragment instanceof LeagueSubFragment){
                result = ((LeagueSubFragment)parentFragment).getUserVisibleHint();
            }
            else if(parentFragment != null && parentFragment instanceof LeagueScoreNavFragment){
                result = parentFragment.getParentFragment().getUserVisibleHint();
            }
            else if(parentFragment != null && parentFragment instanceof LeagueFragment){
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if(shouldShowContent()){
            attachToPanel();
        }
    }

    public void attachToPanel(){
        View panelChild = getScrollableView();
        Activity activity = getActivity();
        if(activity != null){
            SlidingUpPanelLayout panelLayout = activity.findViewById(IdRes.scoreboard_panel_layout);
            // Subclasses without a scrollable view, or an activity without the panel, leave the
            // panel unchanged.
            if(panelChild == null || panelLayout == null){
                return;
            }
            panelLayout.setScrollableView(panelChild);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!shouldShowContent()){
            return;
        }

        // The hint can arrive before the view exists. In that case onViewCreated does the
        // attaching later.
        if(getView() == null){
            return;
        }

        attachToPanel();
    }

    protected MenuInfo getMenuInfo(){
        Bundle args = getArguments();
        // Returns null when the arguments lack the key or hold another type under it.
        if(args != null && args.containsKey("menu_item")){
            Serializable item = args.getSerializable("menu_item");
            if(item instanceof MenuInfo){
                return (MenuInfo)item;
            }
        }
        return null;
    }

    public abstract View getScrollableView();

    protected void showTip(final TextView textView, String tip){
        if(getActivity() == null){
            return;
        }

        // The tip fades in over 500 ms, holds for 1500 ms through the fade-out's start offset,
        // then fades out over 500 ms and is hidden. That is about 2.5 s in all.
        textView.setVisibility(View.VISIBLE);
        textView.setText(tip);

        final Animation in = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AnimRes.tip_in);
        in.setDuration(500);

        final Animation out = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AnimRes.tip_out);
        out.setDuration(500);
        out.setStartOffset(1500);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the fade-out so it starts only after the fade-in ends.
                textView.startAnimation(out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        textView.startAnimation(in);
    }
}
