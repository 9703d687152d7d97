/*
 * Header bar for a home page that is shown only while the sliding panel is expanded and kept
 * INVISIBLE otherwise. initViews binds the views and hides both the header and the action icon.
 * initData then chooses between the back icon and the navigation menu, and it must run after
 * initViews, which assigns both fields. Each expand calls refreshHeader to rebuild the title and
 * server lines from the fragment. Role switching works only on new-common games; it sets the
 * account's current role and redraws through onRoleChanged. Clicks on the nav menu, action icon
 * and back icon are forwarded to the fragment.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.DrawableIds3;
import bili.EventCenter;
import bili.LayoutIds;
import bili.ResourcesHelper;
import bili.ProfileParams;
import bili.SafeClickListener;
import bili.ViewIds3;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.role.NewCommonRoleSwitchDialog;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class SmobaMyHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {
    private TitleNavMenu navMenu;
    private ImageView backIcon;
    private TextView nameText;
    private TextView serverText;
    private ImageView switchIcon;
    private View divider;
    private NewCommonRoleSwitchDialog roleSwitchDialog;
    private LinearLayout roleLayout;
    private ImageView statusIcon;

    public SmobaMyHomeHeaderView(Context context, int gameId, long roleId, long userId, boolean isOfficial) {
        super(context, gameId, roleId, userId, isOfficial);
    }

    /**
     * Hides the new-common flag when the game is not new-common. When it is, the flag keeps the
     * visibility the layout gives it.
     */
    private void case1008_1019_TopHeaderLeftView() {
        if (!GameManager.isNewCommon()) {
            ImageView newIcon = findViewById(ViewIds3.new_common_flag);
            if (newIcon != null) {
                newIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Rebuilds the texts in three steps whose order matters. First the scene name becomes the
     * title. Then the server line comes from title or the role name, and is hidden when there is
     * no role name. Finally, on new-common pages with a level other than 0 or 1002, both lines are
     * overwritten with the area name and the role name. For example, level 1002 keeps the result
     * of the second step.
     */
    private void refreshHeader() {
        if (fragment != null && fragment.getHomePageInfo() != null) {
            nameText.setText(fragment.getHomePageInfo().sceneName);
        }
        if (fragment == null || fragment.getRoleModel() == null || TextUtils.isEmpty(fragment.getRoleModel().f_roleName)) {
            serverText.setVisibility(GONE);
        } else {
            serverText.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                serverText.setText(title);
            } else {
                serverText.setText("" + fragment.getRoleModel().f_roleName);
            }
        }
        if (fragment != null && fragment.getHomePageInfo() != null && GameManager.isNewCommon() && fragment.getHomePageInfo().level != 0 && fragment.getHomePageInfo().level != 1002) {
            if (fragment.getRoleModel() != null && serverText != null) {
                serverText.setText("" + fragment.getRoleModel().f_areaName);
                nameText.setText("" + fragment.getRoleModel().f_roleName);
                serverText.setVisibility(VISIBLE);
            }
        }
        // The expanded style always shows the divider and uses dark icons; no light style is set
        // anywhere, since the whole header is hidden when collapsed.
        setDividerVisible(VISIBLE);
        backIcon.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.ic_back_dark));
        switchIcon.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.ic_switch_dark));
    }

    /**
     * Each dialog preselects the fragment's current role model, when a fragment is attached.
     */
    private void showRoleSwitchDialog() {
        GameItem gameItem = new GameItem();
        gameItem.f_gameId = gameId;
        roleSwitchDialog = new NewCommonRoleSwitchDialog(getContext(), gameItem, roleId, new ProfileParams() {
            @Override
            public void onRoleSelected(Role role) {
                if (role != null) {
                    // The chosen role becomes the account's current role through AccountMgr. The
                    // area change event is posted only for game 10014, and then the header
                    // redraws.
                    AccountMgr.getInstance().setCurrentRole(role);
                    if (gameId == 10014) {
                        EventCenter.getInstance()
                                .postEvent(EventId.ON_ROLE_AREA_CHANGED, role.f_roleId, role.f_areaId,
                                        roleId, role.f_accountType, role.f_uin);
                    }
                    onRoleChanged(RoleModel.getRoleModelFromRole(role), false);
                }
            }
        });
        roleSwitchDialog.setAnimationTopIn(true);
        // Clearing the field on dismiss and on cancel keeps it pointing only at a dialog that is
        // open.
        roleSwitchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                roleSwitchDialog = null;
            }
        });
        roleSwitchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                roleSwitchDialog = null;
            }
        });
        if (this.fragment != null) {
            roleSwitchDialog.setCurrentSelectedRole(this.fragment.getRoleModel());
        }
        roleSwitchDialog.show();
    }

    public void setDividerVisible(int visible) {
        if (visible == VISIBLE) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
        }
    }

    @Override
    public void onRoleChanged(RoleModel roleModel, boolean async) {
        // Outside new-common, only the server line changes, and it shows the role name.
        if (!GameManager.isNewCommon()) {
            //角色名字
            if (roleModel != null && serverText != null) {
                serverText.setText("" + roleModel.f_roleName);
            }
        } else {
            // On new-common, the name starts as the contact nickname stored for this page's
            // roleId. It is then overwritten with role data when the level check below passes.
            if (nameText != null) {
                AppContact appContact = AppContactManager.getInstance().getAppContact(this.roleId);
                if (appContact != null) {
                    nameText.setText(appContact.f_nickname);
                }
            }

            if (fragment.getHomePageInfo() != null && GameManager.isNewCommon() && fragment.getHomePageInfo().level != 0 && fragment.getHomePageInfo().level != 1002) {
                if (roleModel != null && serverText != null) {

                    // The server text falls back from f_serverName, when it is non-empty and not
                    // the string "null", to areaServer.
                    if (!TextUtils.isEmpty(roleModel.f_serverName) && !roleModel.f_serverName.equals("null")) {
                        serverText.setText("" + roleModel.f_serverName);
                    } else {
                        serverText.setText("" + roleModel.areaServer);
                    }
                    if (!TextUtils.isEmpty(roleModel.f_roleName)) {
                        nameText.setText("" + roleModel.f_roleName);
                    } else {
                        // The name fallback reads data.roleName from roleCardJSon. A JSONException
                        // is logged and leaves the nickname shown.
                        try {
                            JSONObject object = new JSONObject(roleModel.roleCardJSon);
                            JSONObject object1 = object.optJSONObject("data");
                            if (object1 != null) {
                                nameText.setText(object1.optString("roleName"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    serverText.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * The action icon shows only when the panel is enabled and gameId is not 20004. For example,
     * enable true with gameId 20004 still gives INVISIBLE.
     */
    @Override
    public void onPanelEnabled(boolean enable) {
        if (switchIcon != null) {
            if (enable && gameId != 20004) {
                switchIcon.setVisibility(VISIBLE);
            } else {
                switchIcon.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState state) {
        // The whole header shows only in the expanded state. Each expand refreshes the texts, and
        // the null-checked status icon mirrors the panel state.
        if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
            setVisibility(VISIBLE);
            refreshHeader();
            if (statusIcon != null) {
                statusIcon.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.ic_panel_expanded));
            }
        } else {
            setVisibility(INVISIBLE);
            if (statusIcon != null) {
                statusIcon.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.ic_panel_collapsed));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.smoba_my_home_header;
    }

    /**
     * The nav menu triggers onPageVisibleLater, the action icon calls onTitleChanged with null,
     * and the back icon finishes the activity.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == ViewIds3.title_nav_menu) {
            fragment.onPageVisibleLater();
        } else if (id == ViewIds3.my_header_action) {
            fragment.onTitleChanged(null);
        } else if (id == ViewIds3.my_header_back) {
            fragment.finishActivity();
        }
    }

    @Override
    public void initViews(View view) {
        navMenu = findViewById(ViewIds3.title_nav_menu);
        navMenu.attachActivity(null);
        backIcon = findViewById(ViewIds3.my_header_back);
        nameText = findViewById(ViewIds3.header_name);
        serverText = findViewById(ViewIds3.header_server);
        switchIcon = findViewById(ViewIds3.my_header_action);
        divider = findViewById(ViewIds3.my_header_divider);

        case1008_1019_TopHeaderLeftView();

        roleLayout = findViewById(ViewIds3.role_layout);
        // The listener is set on every page, but the dialog opens only when the game is new-common
        // at the moment of the click.
        roleLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if(GameManager.isNewCommon()) {
                    showRoleSwitchDialog();
                }
            }
        });
        backIcon.setOnClickListener(this);
        switchIcon.setOnClickListener(this);

        // Starts with the action icon hidden until onPanelEnabled(true) is called.
        onPanelEnabled(false);
        statusIcon = findViewById(ViewIds3.panel_state_icon);
        if (statusIcon != null) {
            statusIcon.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.ic_panel_collapsed));
        }
        // For gather games outside new-common, the title starts as the contact nickname stored for
        // this roleId.
        if (!GameManager.isNewCommon()) {
            if(GameManager.isGatherGame()) {
                AppContact appContact = AppContactManager.getInstance().getAppContact(this.roleId);
                if (appContact != null) {
                    nameText.setText(appContact.f_nickname);
                }
            }
        }
        // Stays hidden until the panel first reports EXPANDED.
        setVisibility(INVISIBLE);
    }

    @Override
    public void initData() {
        // A valid activity gets the nav menu instead of the back icon. Otherwise the menu is
        // hidden and its click listener removed.
        if (fragment.isActivityValid()) {
            backIcon.setVisibility(GONE);
            navMenu.setVisibility(VISIBLE);
            navMenu.setOnClickListener(this);
        } else {
            backIcon.setVisibility(VISIBLE);
            navMenu.setVisibility(GONE);
            navMenu.setOnClickListener(null);
        }
    }
}
