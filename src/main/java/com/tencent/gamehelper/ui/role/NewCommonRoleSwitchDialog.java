/*
 * Shows a bottom-anchored dialog, dimmed at half strength, that hosts a role-switch view filling
 * the window for the given game and user. When a role is picked, the dialog closes. It calls the
 * caller's listener and sends a switch report only if the picked role's id differs from the view's
 * current selection. The report uses the source and key-values from setReportParams, so these must
 * be set before the user picks a role.
 */
package com.tencent.gamehelper.ui.role;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import bili.ProfileParams;
import bili.StyleIds2;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.wegame.common.ui.dialog.CommonDialog;

import java.util.Properties;

public class NewCommonRoleSwitchDialog extends CommonDialog {

    public NewCommonRoleSwitchView roleSwitchView;
    ProfileParams onRoleSelectListener;
    GameItem gameItem;
    long userId;
    private Properties reportKV;
    private String reportSource;
    /**
     * Records the last value given to setAnimationTopIn; in the code here it only selects the
     * window animation.
     */
    private boolean topIn = false;

    public NewCommonRoleSwitchDialog(Context context, GameItem gameItem, long userId,
                                     ProfileParams onRoleSelectListener) {
        super(context);
        this.onRoleSelectListener = onRoleSelectListener;
        this.gameItem = gameItem;
        this.userId = userId;
        init();
    }

    /**
     * Runs from the constructor after the fields are assigned, because it reads gameItem and
     * userId.
     */
    private void init() {
        // action panel
        roleSwitchView = new NewCommonRoleSwitchView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        roleSwitchView.setLayoutParams(params);

        // With a null gameItem, the view is initialised for game id 0.
        roleSwitchView.initData(gameItem != null ? gameItem.f_gameId : 0, userId);
        roleSwitchView.updateBindRoleButtonState();
        roleSwitchView.setOnRoleSelectListener(new ProfileParams() {
            @Override
            public void onRoleSelected(Role role) {
                dismiss();
                // Picking the role that is already current, or a null role, only closes the
                // dialog. If no role was selected before, any non-null pick is forwarded.
                Role oldRole = roleSwitchView.getCurrentSelectedRole();

                if (onRoleSelectListener != null && role != null) {
                    if (oldRole == null || role.f_roleId != oldRole.f_roleId) {
                        onRoleSelectListener.onRoleSelected(role);
                        // The last argument tells the report whether the dialog's user is the
                        // signed-in user.
                        RoleSwitchView.reportRoleSwitch(role,
                                reportSource,
                                reportKV,
                                userId == AccountMgr.getInstance().getMyselfUserId());
                    }

                }
            }
        });
        roleSwitchView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(roleSwitchView);
        // adjust layout
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 is the value Android layout params use for MATCH_PARENT; the window attributes read
        // above are written back after these calls.
        setWidth(-1);
        setHeight(-1);
        setGravity(Gravity.BOTTOM);
        setDimAcount(0.5f);
        window.setAttributes(lp);
        // The default entrance slides in from the bottom; setAnimationTopIn can replace it later.
        window.setWindowAnimations(StyleIds2.dialogBottomInAnimation);
    }


    public Role getCurrentSelectedRole() {
        return roleSwitchView.getCurrentSelectedRole();
    }

    public void refreshList(){
        roleSwitchView.refresh();
    }

    public void setAnimationTopIn(boolean topIn) {
        this.topIn = topIn;
        int animationId = topIn ? StyleIds2.dialogTopInAnimation : StyleIds2.dialogBottomInAnimation;
        getWindow().setWindowAnimations(animationId);
    }

    public void setCurrentSelectedRole(Role role){
        roleSwitchView.setCurrentSelectedRole(role);
    }

    /**
     * 数据埋点
     *
     * @param reportSource 报点参数
     * @param reportKV     报点KV
     */
    public void setReportParams(String reportSource, Properties reportKV) {
        // Nothing is sent here; the values are read only when a different role is selected, and
        // until this is called they are null.
        this.reportKV = reportKV;
        this.reportSource = reportSource;
    }
}
