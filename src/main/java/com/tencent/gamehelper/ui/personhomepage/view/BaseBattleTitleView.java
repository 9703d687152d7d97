/*
 * Abstract frame view for a battle title header: it inflates a subclass-chosen layout into itself,
 * a static factory picks the subclass by game id, and the home page fragment is set afterwards
 * through a setter.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.view.cfmview.CFMBattleTitleView;
import com.tencent.gamehelper.ui.personhomepage.view.nzview.NZBattleTitleView;

public abstract class BaseBattleTitleView extends FrameLayout {
    protected Context context;
    protected HomePageBaseFragment fragment;

    /**
     * getLayoutResId() runs here before any subclass constructor body, so implementations must not
     * depend on subclass fields.
     */
    public BaseBattleTitleView(Context context, int battleType, ViewGroup parent) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(getLayoutResId(), parent, false);
        addView(view);
    }

    /**
     * Returns null for any game id other than 20003, 10012 and 1008, so callers must check the
     * result.
     */
    public static BaseBattleTitleView createTitleView(Context context, int gameId, ViewGroup parent) {
        if (gameId == 20003) {
            return new CFMBattleTitleView(context, gameId, parent);
        }
        if (gameId == 10012 ||
            gameId == 1008) {
            return new NZBattleTitleView(context, gameId, parent);
        }
        return null;
    }

    public void setHomePageFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }

    public abstract int getLayoutResId();

    public void onContentBound(View contentView) {
    }
}
