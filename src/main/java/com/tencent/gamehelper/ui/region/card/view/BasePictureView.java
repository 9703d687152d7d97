/*
 * Base for picture views, built on an Activity rather than a plain Context. The constructor
 * inflates getLayoutId into this FrameLayout and passes the root to bindViews before subclass
 * field initializers run.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import bili.BattleCardListener;
import bili.MsgCenterBridge;

/**
 * 图片展示视图的基类
 */

public abstract class BasePictureView extends FrameLayout {

    protected Activity activity;

    public BasePictureView(@NonNull Activity context) {
        super(context);
        this.activity = context;
        int res = getLayoutId();
        bindViews(LayoutInflater.from(context).inflate(res, this, true));
    }

    /**
     * The message center and header height are passed only to PictureView's constructor, not kept
     * by this base class.
     */
    public static BasePictureView create(Activity context, MsgCenterBridge messageCenter, int headerHeight) {
        return new PictureView(context, messageCenter, headerHeight);
    }

    public void bindData(View view, BattleCardListener listener) {

    }

    public abstract int getLayoutId();

    public abstract void bindViews(View view);
}
