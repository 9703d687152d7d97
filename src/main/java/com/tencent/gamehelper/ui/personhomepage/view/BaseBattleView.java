/*
 * Abstract frame view for a battle record section, built like the title view: the constructor
 * inflates the subclass's layout and keeps the activity, context and battle type, static factories
 * choose the subclass by game id, and the fragment is attached later through setHomePageFragment.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.view.cfmview.CFMBattleView;
import com.tencent.gamehelper.ui.personhomepage.view.nzview.NZBattleView;

public abstract class BaseBattleView extends FrameLayout {
    protected Context context;
    protected Activity activity;
    protected HomePageBaseFragment fragment;

    protected int battleType;

    /**
     * The layout is inflated with parent only for its layout params and not attached to it, then
     * added to this view; getLayoutResId() runs before subclass fields are set.
     */
    public BaseBattleView(Activity activity, Context context, int battleType, ViewGroup parent) {
        super(context);
        this.context = context;
        this.battleType = battleType;
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(getLayoutResId(), parent, false);
        addView(view);
    }

    public static BaseBattleView createBattleView(Activity activity, Context context, int gameId, ViewGroup parent) {
        return createBattleViewWithFlag(activity, context, gameId, parent, 1);
    }

    /**
     * Returns null for game ids other than 20003, 10012 and 1008; createBattleView reaches the
     * same choice by passing flag 1.
     */
    public static BaseBattleView createBattleViewWithFlag(Activity activity, Context context, int gameId, ViewGroup parent, int flag) {
        if (gameId == 20003) {
            return new CFMBattleView(activity, context, gameId, parent);
        }
        if (gameId == 10012 ||
                gameId == 1008) {
            return new NZBattleView(activity, context, gameId, parent);
        }
        return null;
    }

    public void setHomePageFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }

    public abstract int getLayoutResId();

    public void onContentBound(int battleType, View contentView) {
    }
}
