/*
 * Header for another user's home page, which the base factory picks when the game is outside its
 * special cases and the viewer is not the owner. initViews, run from the base constructor, wires
 * the back button, hides the status marker and picks a background by GameManager.isNewCommon.
 * Later, the fragment pushes role changes into the area text, status into the marker and page info
 * into the menu button. The menu button only gets its click listener once page info with showClub
 * arrives, and a click on it opens the base class operate menu.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import bili.ColorRes4;
import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.skin.ThemeCenterManager;
import com.tencent.skin.SkinThemeManager;

public class FriendHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {
    private View backView, menuButton, infoView, statusView;
    private TextView areaText;

    public FriendHomeHeaderView(Context context, int gameId, long roleId, long ownerUserId, boolean showBack) {
        super(context, gameId, roleId, ownerUserId, showBack);
    }

    @Override
    public void applySkin(Context context, int theme) {
        // The incoming theme is mapped through getThemeByGameId before being applied to the given
        // context.
        theme = ThemeCenterManager.getThemeByGameId(theme);
        SkinThemeManager.getInstance().setContextTheme(context, theme);
    }

    @Override
    public void updateStatus(int status) {
        // Status 0 shows the marker; any other value hides it.
        if (status == 0) {
            statusView.setVisibility(VISIBLE);
        } else {
            statusView.setVisibility(GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.H2;
    }

    @Override
    public void onRoleChanged(RoleModel roleModel, boolean fromHomepage) {
        if (roleModel == null) {
            return;
        }
        areaText.setText(roleModel.areaServer);
    }

    @Override
    public void onInfoUpdated(HomePageInfo homePageInfo) {
        if (homePageInfo == null) {
            return;
        }
        if (homePageInfo.showClub) {
            menuButton.setVisibility(VISIBLE);
            menuButton.setOnClickListener(this);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, and a listener
            // set by an earlier update stays attached.
            menuButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds3.n0) {
            fragment.finishActivity();
        } else if (id == ViewIds3.U8) {
            showOperateMenu();
        }
    }

    @Override
    public void initViews(View view) {
        backView = view.findViewById(ViewIds3.n0);
        backView.setOnClickListener(this);
        statusView = view.findViewById(ViewIds3.c0);
        statusView.setVisibility(GONE);
        areaText = (TextView) view.findViewById(ViewIds3.b0);
        backView.setVisibility(showBack ? VISIBLE : GONE);
        infoView = view.findViewById(ViewIds3.w7);
        menuButton = view.findViewById(ViewIds3.U8);
        View bgView = view.findViewById(ViewIds3.N8);
        // In new-common mode the status marker starts visible and the menu hidden, though a later
        // onInfoUpdated with showClub still makes the menu visible.
        if (GameManager.isNewCommon()) {
            statusView.setVisibility(VISIBLE);
            menuButton.setVisibility(GONE);
            bgView.setBackgroundResource(ColorRes4.r);
        } else {
            bgView.setBackgroundResource(ColorRes4.k0);
        }
    }
}
