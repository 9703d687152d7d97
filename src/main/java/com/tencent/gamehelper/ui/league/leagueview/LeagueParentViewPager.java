package com.tencent.gamehelper.ui.league.leagueview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.view.ParentViewPager;

/**
 * The pager of the league and match pages, whose tab pages hold horizontal lists of their own:
 * a ParentViewPager, which those lists keep from taking their sideways swipes.
 */
public class LeagueParentViewPager extends ParentViewPager {
    public LeagueParentViewPager(Context context) {
        super(context);
    }

    public LeagueParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
