/*
 * Builds and shows a role-switch dispatcher for a WebViewFragment;
 * WebViewRoleHelper.postRoleSwitchDialog runs it through UiThreadExecutor. In new-common mode it
 * uses the game item for gameId and a RoleSelectedCallback; otherwise it uses the anchored
 * constructor with a RoleSwitchViewCallback. The fields hold the request, and those callbacks read
 * them back when a role is chosen. The dispatcher is stored on the fragment before it is shown,
 * since both callbacks return early when that field is null.
 */
package com.tencent.gamehelper.webview;

import android.content.Context;
import android.view.View;

import bili.ProfileParams;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.role.RoleSwitchDispatcher;

class RoleSwitchRunnable implements Runnable {

    final WebViewFragment fragment;

    final int gameId;

    final String callback;

    final long userId;

    final Role role;

    final View anchorView;

    RoleSwitchRunnable(WebViewFragment fragment, int gameId, String callback, long userId, Role role, View anchorView) {
        this.fragment = fragment;
        this.gameId = gameId;
        this.callback = callback;
        this.userId = userId;
        this.role = role;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        Context context = fragment.getContext();
        // A fragment with no context, for example one that is detached, gets no dispatcher and
        // nothing is shown.
        if (context == null) {
            return;
        }

        RoleSwitchDispatcher dispatcher;
        if (GameManager.isNewCommon()) {
            GameItem selectedGameItem = GameManager.getInstance().getGameItemById(gameId);
            ProfileParams profileParams = new RoleSelectedCallback(this);
            dispatcher = new RoleSwitchDispatcher(context, userId, selectedGameItem, role, profileParams, null, null);
        } else {
            RoleSwitchViewCallback roleSwitchListener = new RoleSwitchViewCallback(this);
            dispatcher = new RoleSwitchDispatcher(context, roleSwitchListener, null, userId, gameId, role, anchorView);
        }
        // Must be set before a role can be picked: the callbacks check this field and set it back
        // to null after reporting.
        fragment.roleSwitchDispatcher = dispatcher;
        dispatcher.setAnimationTopIn(true);
        dispatcher.show();
    }
}
