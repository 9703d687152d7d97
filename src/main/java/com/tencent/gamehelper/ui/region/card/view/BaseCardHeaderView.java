/*
 * Base for the card header that holds the back and invite buttons. The constructor inflates the
 * layout, adds it as the only child, then calls bindViews. setFragment later supplies the fragment
 * and calls onFragmentSet, so subclasses can read fragment state.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.gamehelper.ui.region.card.BaseBattleCardFragment;

/**
 * 卡片头部展示，返回按钮以及邀请按钮
 */
public abstract class BaseCardHeaderView extends FrameLayout {

    protected Context context;
    protected BaseBattleCardFragment fragment;
    protected int headerType;

    public BaseCardHeaderView(@NonNull Context context, int headerType) {
        super(context);
        this.headerType = headerType;
        this.context = context;
        int res = getLayoutId();
        // The layout is inflated without a parent, so its root's XML layout parameters are dropped
        // and addView gives it this FrameLayout's default parameters instead.
        View view = LayoutInflater.from(context).inflate(res, null);
        addView(view);

        bindViews(view);
    }

    public static BaseCardHeaderView create(Context context, int headerType) {
        return new BattleCardHeaderView(context, headerType);
    }

    public int getHeaderType() {
        return headerType;
    }

    public void setFragment(BaseBattleCardFragment fragment) {
        this.fragment = fragment;
        onFragmentSet();
    }

    protected void onFragmentSet() {

    }

    public abstract int getLayoutId();

    public abstract void bindViews(View view);
}
