/*
 * Abstract base for the battle card screen: once the view exists it builds the presenter and seeds
 * the page state from the launching activity's intent extras, then takes back updated state
 * through onResult. Subclasses react to new state by overriding onStateUpdated, which runs only
 * for results flagged isIniting. Errors show a progress dialog with the message, and the dialog is
 * dismissed on stop.
 */
package com.tencent.gamehelper.ui.region.card;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import bili.BattleCardPresenter;
import bili.BattleCardListener;
import bili.BattleCardState;

import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.region.model.PlayerItem;

public abstract class BaseBattleCardFragment extends BaseContentFragment implements BattleCardListener {

    protected BattleCardState state; //页面状态的数据
    protected BaseBattleCardPresenter presenter;


    @Override
    public void onResult(BattleCardState state, boolean isIniting) {
        // A null result is ignored, so the previously held state stays in place.
        if (state == null) {
            return;
        }
        this.state = state;
        // State is stored for every non-null result, but the UI hook runs only when isIniting is
        // true.
        if (isIniting) {
            onStateUpdated();
        }
    }


    protected void onStateUpdated() {
    }


    @Override
    public void onStart3() {

    }

    @Override
    public void onStop3() {
        dismissProgressDialog();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initState();
    }


    @Override
    public void onError(String msg) {
        showProgressDialog(msg);
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public BattleCardState getSession() {
        return state;
    }


    /**
     * The presenter and state exist only after onViewCreated calls this; anything that reads them
     * must run later.
     */
    protected void initState() {
        presenter = new BattleCardPresenter(this);
        state = presenter.getBattlePageInfo();
        state.playerItem = new PlayerItem();
        // A missing extra falls back to 0 (or false for the hide flag), so a card opened without
        // ids gets userId 0 and roleId 0.
        state.playerItem.userId = getActivity().getIntent()
                .getLongExtra("BATTLE_CARD_USER_ID", 0);
        state.playerItem.roleId = getActivity().getIntent()
                .getLongExtra("BATTLE_CARD_ROLE_ID", 0);
        state.hideInviteButton = getActivity().getIntent()
                .getBooleanExtra("BATTLE_CARD_HIDE_INVITE_BTN", false);
    }

}
