/*
 * Base for name views. The constructor inflates getLayoutId straight into this FrameLayout with no
 * bindViews step, create passes the message center to NameView, and subclasses supply onMessage
 * for MsgEventListener.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import bili.BattleCardListener;
import bili.MsgCenterBridge;
import bili.MsgEventListener;

/**
 * 名称展示视图的基类
 */
public abstract class BaseNameView extends FrameLayout implements MsgEventListener {
    protected Context context;

    public BaseNameView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    public abstract int getLayoutId();

    public static BaseNameView create(Context context, MsgCenterBridge messageCenter) {
        return new NameView(context, messageCenter);
    }

    /**
     * Empty hook; subclasses override it to fill the view from a listener.
     */
    public void bindData(View view, BattleCardListener listener2) {

    }
}
