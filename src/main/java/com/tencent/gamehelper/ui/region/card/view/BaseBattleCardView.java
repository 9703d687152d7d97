/*
 * Base for the outer battle card container. The constructor inflates the subclass layout into this
 * FrameLayout and passes the root to bindViews, so both abstract methods run before any subclass
 * field initializer. After construction, setMessageCenter subscribes the card to player-change
 * messages, which subclasses handle in onMessage.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import bili.MsgCenterBridge;
import bili.MsgEventListener;

import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.card.UpDownFrameLayout;

/**
 * 对战详情卡片整体外层，负责切换卡片
 */

public abstract class BaseBattleCardView extends FrameLayout implements UpDownFrameLayout.ScrollChecker, MsgEventListener {
    protected Context context;
    protected MsgCenterBridge messageCenter;

    public BaseBattleCardView(@NonNull Context context) {
        super(context);
        this.context = context;
        int res = getLayoutId();
        bindViews(LayoutInflater.from(context).inflate(res, this, true));
    }

    public abstract int getLayoutId();

    public abstract void bindViews(View view);

    public static BaseBattleCardView createCard(Context context) {
        return new BattleCardView(context);
    }

    /**
     * A null center clears the field and subscribes nothing.
     */
    public void setMessageCenter(MsgCenterBridge messageCenter) {
        this.messageCenter = messageCenter;
        if (messageCenter != null) {
            messageCenter.register(MsgId.REGION_PLAYER_CHANGED, this);
        }
    }

    /**
     * By default the content counts as being at the top; BattleCardView checks its current page
     * instead.
     */
    @Override
    public boolean isAtTop() {
        return true;
    }
}
