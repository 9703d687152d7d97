/*
 * Base for a single player's battle data card. The constructor inflates the layout, calls
 * bindViews, then calls initPresenter, which builds the presenter, loads ids and takes the
 * presenter's state with the given player attached. All of this happens before subclass
 * constructor bodies and field initializers run. The presenter reports back through the
 * BattleCardListener methods: onResult swaps in the new state, and onDataChanged is the redraw
 * hook.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import bili.BattleCardPresenter;
import bili.BattleCardListener;
import bili.BattleCardState;
import bili.MsgCenterBridge;

import com.tencent.gamehelper.ui.region.card.BaseBattleCardPresenter;
import com.tencent.gamehelper.ui.region.model.PlayerItem;

/**
 * 单卡片对战数据详情
 */
public abstract class BaseBattleSingleCardView extends FrameLayout implements BattleCardListener {
    protected Context context;
    protected PlayerItem player;
    protected MsgCenterBridge messageCenter;
    protected BaseBattleCardPresenter cardPresenter;
    protected BattleCardState cardState;

    public BaseBattleSingleCardView(@NonNull Context context, MsgCenterBridge messageCenter, PlayerItem player) {
        super(context);
        this.context = context;
        this.messageCenter = messageCenter;
        this.player = player;
        int res = getLayoutId();
        bindViews(LayoutInflater.from(context).inflate(res, this, true));
        initPresenter();
    }

    /**
     * This method can be overridden; subclasses that call super first can rely on
     * cardState.playerItem being set.
     */
    protected void initPresenter() {
        cardPresenter = new BattleCardPresenter(this);
        cardPresenter.setListener(messageCenter);
        cardPresenter.loadCurrentGameId();
        cardPresenter.loadPlatformUserId();
        cardState = cardPresenter.getBattlePageInfo();
        cardState.playerItem = player;
    }

    public abstract int getLayoutId();

    public abstract void bindViews(View view);

    public static BaseBattleSingleCardView create(Context context, MsgCenterBridge messageCenter, PlayerItem player) {
        return new BattleSingleCardView(context, messageCenter, player);
    }

    @Override
    public BattleCardState getSession() {
        return cardState;
    }

    @Override
    public void onStart3() {

    }

    @Override
    public void onResult(BattleCardState session, boolean started) {
        if (session == null) {
            return;
        }
        cardState = session;
        if (started) {
            onDataChanged();
        }
    }

    @Override
    public void onStop3() {

    }

    @Override
    public void onError(String message) {

    }

    protected void onDataChanged() {

    }
}
