package com.tencent.gamehelper.ui.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds;

import butterknife.Unbinder;

/**
 * Fills GameItemHoder's @BindView fields (avatar, avatarBg, accountName, selector, itemView) from
 * the views of its row, as ButterKnife.bind looks them up for BaseListAdapter.
 */
public class GameSwitchView$GameItemHoder_ViewBinding implements Unbinder {
    private GameSwitchView.GameItemHoder target;

    @UiThread
    public GameSwitchView$GameItemHoder_ViewBinding(GameSwitchView.GameItemHoder target, View source) {
        this.target = target;
        target.avatar = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.avatarId, "field 'avatar'", ImageView.class);
        target.avatarBg = ViewBindingUtils.findRequiredView(source, ViewIds.avatarBgId, "field 'avatarBg'");
        target.accountName = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.accountNameId, "field 'accountName'", TextView.class);
        target.selector = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.selectorId, "field 'selector'", ImageView.class);
        target.itemView = ViewBindingUtils.findRequiredView(source, ViewIds.itemViewId, "field 'itemView'");
    }

    @Override
    public void unbind() {
        GameSwitchView.GameItemHoder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.avatarBg = null;
        target.accountName = null;
        target.selector = null;
        target.itemView = null;
    }
}
