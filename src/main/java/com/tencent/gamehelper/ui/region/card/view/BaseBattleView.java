/*
 * Base for the battle detail page: the constructor inflates getLayoutId into this FrameLayout and
 * passes the root to bindViews before subclass field initializers run, and create always returns a
 * BattleView.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import bili.BattleCardListener;

/**
 * 对战详情页面的基类
 */
public abstract class BaseBattleView extends FrameLayout {

    protected Context context;

    public BaseBattleView(@NonNull Context context) {
        super(context);
        this.context = context;
        int res = getLayoutId();
        bindViews(LayoutInflater.from(context).inflate(res, this, true));
    }

    public static BaseBattleView create(Context context) {
        return new BattleView(context);
    }

    public abstract int getLayoutId();

    public abstract void bindViews(View view);

    /**
     * Empty hook for subclasses that take their data from a listener.
     */
    public void bindData(View view, BattleCardListener listener) {

    }
}
