package com.tencent.gamehelper.ui.league.leagueview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.view.ParentViewPager;

/**
 * The pager of a league menu's sub-menus (inside the league pager), whose pages may hold
 * horizontal lists of their own: a ParentViewPager, which those lists keep from taking their
 * sideways swipes.
 */
public class LeagueSubViewPager extends ParentViewPager {
    public LeagueSubViewPager(Context context) {
        super(context);
    }

    public LeagueSubViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
