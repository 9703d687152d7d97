/*
 * Header bar for a home page that reacts to the sliding panel, the loaded page info and role
 * changes by swapping icons, texts and visibility. initViews binds the child views and must run
 * before the other callbacks, which use those fields. When roleId is nonzero, tapping the role
 * area opens a role switch dialog. A chosen role is kept in currentRole, broadcast as
 * ON_ROLE_AREA_CHANGED and passed back through onRoleChanged to redraw the name and server lines.
 * onPanelStateChanged switches between an expanded style (header background, dark icons, texts
 * filled) and a collapsed style (no background, light icons, texts cleared).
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
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.role.NewCommonRoleSwitchDialog;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class SmobaFriendHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {
    /**
     * Gets the header background drawable only while the panel is expanded; any other panel state
     * clears it.
     */
    private View backgroundView;
    private ImageView backIcon;
    private TextView nameText;
    private TextView serverText;
    private ImageView switchIcon;
    private View divider;
    private NewCommonRoleSwitchDialog roleSwitchDialog;
    private LinearLayout roleLayout;
    /**
     * Last role picked in the dialog, or set by onRoleChanged on new-common pages. It is
     * preselected when the dialog reopens; while it is null, the fragment's role model is
     * preselected instead.
     */
    private Role currentRole;

    public SmobaFriendHomeHeaderView(Context context, int gameId, long roleId, long userId, boolean isOfficial) {
        super(context, gameId, roleId, userId, isOfficial);
    }

    /**
     * Applies the new-common styling once, at init. The flag shows only when roleId is nonzero,
     * and games 10012 and 10020 get the dark back icon. Nothing changes when
     * GameManager.isNewCommon() is false.
     */
    private void updateHeaderState() {
        if (GameManager.isNewCommon()) {
            //标签标识
            ImageView newIcon = findViewById(ViewIds3.new_common_flag);
            // Null-checked, so a layout without this view still works.
            if (newIcon != null) {
                if (roleId != 0) {
                    newIcon.setVisibility(VISIBLE);
                } else {
                    newIcon.setVisibility(GONE);
                }
            }

            if (gameId == 10012 || gameId == 10020) {
                backIcon.setImageResource(DrawableIds3.ic_back_dark);
            }
        }
    }

    /**
     * Builds a fresh dialog on each call. The field is reset to null on dismiss or on cancel, so
     * it only refers to a dialog that is open.
     */
    private void showRoleSwitchDialog() {
        GameItem gameItem = new GameItem();
        gameItem.f_gameId = gameId;
        roleSwitchDialog = new NewCommonRoleSwitchDialog(getContext(), gameItem, roleId, new ProfileParams() {
            @Override
            public void onRoleSelected(Role role) {
                if (role != null) {
                    currentRole = role;
                    // Broadcasts the new role id and area id, together with the page's original
                    // roleId, account type and uin, before the header redraws. The area id is
                    // widened to long.
                    EventCenter.getInstance()
                            .postEvent(EventId.ON_ROLE_AREA_CHANGED, role.f_roleId, (long) role.f_areaId,
                                    roleId, role.f_accountType, role.f_uin);
                    onRoleChanged(RoleModel.getRoleModelFromRole(role), false);
                }
            }
        });
        roleSwitchDialog.setAnimationTopIn(true);
        // Preselect the role chosen last time, or the fragment's role model if no choice has been
        // made yet.
        if (currentRole != null) {
            roleSwitchDialog.setCurrentSelectedRole(currentRole);
        } else {
            roleSwitchDialog.setCurrentSelectedRole(fragment.getRoleModel());
        }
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
        roleSwitchDialog.show();
    }

    /**
     * Any value other than VISIBLE, INVISIBLE included, hides the divider with GONE, so it takes
     * no layout space.
     */
    public void setDividerVisible(int visible) {
        if (visible == VISIBLE) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
        }
    }

    @Override
    public void onRoleChanged(RoleModel roleModel, boolean async) {
        super.onRoleChanged(roleModel, async);
        // Runs only for new-common pages whose info is loaded and whose level is neither 0 nor
        // 1002. For example, level 0 or level 1002 leaves both texts untouched here.
        if (fragment.getHomePageInfo() != null && GameManager.isNewCommon() && fragment.getHomePageInfo().level != 0 && fragment.getHomePageInfo().level != 1002) {
            if (roleModel != null && serverText != null) {
                currentRole = roleModel;
                // The server text falls back in order: the model's f_serverName, unless it is
                // empty or the literal string "null"; then the cached Role with the same id from
                // RoleManager; then the model's areaServer.
                if (!TextUtils.isEmpty(roleModel.f_serverName) && !roleModel.f_serverName.equals("null")) {
                    serverText.setText("" + roleModel.f_serverName);
                } else {
                    Role role = RoleManager.getInstance().getRoleByRoleId(roleModel.f_roleId);
                    if (role != null) {
                        serverText.setText("" + role.f_serverName);
                    } else {
                        serverText.setText(roleModel.areaServer);
                    }
                }
                // Without a role name, the name is read from roleCardJSon as data.roleName. A
                // malformed string is logged and the name is left as it was; a missing data object
                // changes nothing.
                if (!TextUtils.isEmpty(roleModel.f_roleName)) {
                    nameText.setText("" + roleModel.f_roleName);
                } else {
                    try {
                        if (roleModel.roleCardJSon != null) {
                            JSONObject object = new JSONObject(roleModel.roleCardJSon);
                            JSONObject object1 = object.optJSONObject("data");
                            if (object1 != null) {
                                nameText.setText(object1.optString("roleName"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                serverText.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onInfoUpdated(HomePageInfo info) {
        if (info == null) {
            return;
        }
        // showClub decides the menu icon first, but any level other than 0 or 1002 hides it
        // afterwards. For example, showClub true with level 5 ends INVISIBLE. INVISIBLE keeps the
        // icon's space in the row.
        if (info.showClub) {
            switchIcon.setVisibility(VISIBLE);
            switchIcon.setOnClickListener(this);
        } else {
            switchIcon.setVisibility(INVISIBLE);
        }
        if (info.level != 0 && info.level != 1002) {
            switchIcon.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState state) {
        // Expanded gives dark icons over the header background, the scene name as title, and
        // touches that are not intercepted. Any other state clears the texts and background, uses
        // light icons and intercepts touches.
        if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
            backgroundView.setBackgroundDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.header_bg));
            if (this.fragment != null && this.fragment.getHomePageInfo() != null) {
                nameText.setText(this.fragment.getHomePageInfo().sceneName);
            }
            // The server line shows only when the fragment, the page info and the role model all
            // exist, info.loaded is false and the role name is not empty. It then shows title if
            // that is set, or else the role name.
            if (this.fragment == null || this.fragment.getHomePageInfo() == null || this.fragment.getHomePageInfo().loaded ||
                    this.fragment.getRoleModel() == null || TextUtils.isEmpty(this.fragment.getRoleModel().f_roleName)) {
                serverText.setVisibility(GONE);
            } else {
                serverText.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(title)) {
                    serverText.setText(title);
                } else {
                    serverText.setText("" + this.fragment.getRoleModel().f_roleName);
                }
            }
            setDividerVisible(VISIBLE);
            backIcon.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.ic_back_dark));
            switchIcon.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.ic_menu_dark));
            setInterceptTouch(false);
        } else {
            backgroundView.setBackground(null);
            nameText.setText("");
            serverText.setText("");
            setDividerVisible(GONE);
            backIcon.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.ic_back_light));
            switchIcon.setImageDrawable(ResourcesHelper.getDrawable4(context, DrawableIds3.ic_menu_light));
            setInterceptTouch(true);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.smoba_friend_home_header;
    }

    /**
     * Both icons share this listener: the back icon finishes the activity and the menu icon opens
     * the operate menu.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == ViewIds3.friend_header_back) {
            fragment.finishActivity();
        } else if (id == ViewIds3.friend_header_menu) {
            showOperateMenu();
        }
    }

    @Override
    public void initViews(View view) {
        backgroundView = findViewById(ViewIds3.friend_header_bg);
        backIcon = findViewById(ViewIds3.friend_header_back);
        nameText = findViewById(ViewIds3.header_name);
        serverText = findViewById(ViewIds3.header_server);
        divider = findViewById(ViewIds3.friend_header_divider);
        switchIcon = findViewById(ViewIds3.friend_header_menu);
        roleLayout = findViewById(ViewIds3.role_layout);
        // Role switching is offered only for a nonzero roleId; otherwise the role area gets no
        // click listener.
        if(roleId != 0) {
            roleLayout.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    showRoleSwitchDialog();
                }
            });
        }
        // Called after the lookups because it uses backIcon.
        updateHeaderState();
        switchIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }
}
