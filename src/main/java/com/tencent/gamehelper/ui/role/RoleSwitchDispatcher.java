/*
 * Chooses between two role pickers and forwards later calls to whichever one exists. The
 * constructor used fixes the style: the one taking a GameItem and dialog listeners selects a
 * NewCommonRoleSwitchDialog, and the one taking an anchor View selects a RoleSwitchWindow. show()
 * then builds the chosen picker from the fields that constructor stored. Until show() runs, both
 * picker references are null, so dismiss(), refreshData(), setReportParams() and
 * showRoleManagerEntrance() do nothing. setCurrentSelectedRole() still stores its role for the
 * next show().
 */
package com.tencent.gamehelper.ui.role;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import bili.ProfileParams;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.role.components.RoleSwitchWindow;

import java.util.Properties;

/**
 * 类似分发器 根据不同情况创建不同的角色选择器
 */
public class RoleSwitchDispatcher {

    private Context context;

    /**
     * Created anew on each show() in the new style and stays null in the old style.
     */
    private NewCommonRoleSwitchDialog newCommonRoleSwitchDialog;

    /**
     * Receives the picked role; it may be null, because the dialog's own listener checks it before
     * forwarding.
     */
    private ProfileParams onRoleSelectListener;

    private GameItem gameItem;

    private DialogInterface.OnDismissListener onNewCommDialogDismissListener;

    private DialogInterface.OnCancelListener onNewCommDialogCancelListener;

    //以下参数为旧的代码兼容
    private RoleSwitchView.RoleSwitchListener callback;

    private long userId;

    private Role role;

    private RoleSwitchWindow roleSwitchWindow;

    private PopupWindow.OnDismissListener onDismissListener;

    private View showAsDropDown;

    /**
     * Set only by the constructors and read only by show() to pick the dialog or the window.
     */
    private boolean newCommonStyle;

    private int gameId;

    /**
     * Read only while the new dialog is being built, so setAnimationTopIn must be called before
     * show() to take effect.
     */
    boolean topIn = false;

    /**
     * Constructor for the new-style dialog. Which picker show() opens is decided by
     * which constructor was used, so every field that picker reads must be set here.
     */
    public RoleSwitchDispatcher(Context context, long userId, GameItem gameItem, Role role,
                                ProfileParams onRoleSelectListener,
                                DialogInterface.OnDismissListener onDismissListener,
                                DialogInterface.OnCancelListener onCancelListener) {
        this.userId = userId;
        this.role = role;
        this.context = context;
        this.onRoleSelectListener = onRoleSelectListener;
        this.gameItem = gameItem;
        this.newCommonStyle = true;
        this.onNewCommDialogDismissListener = onDismissListener;
        this.onNewCommDialogCancelListener = onCancelListener;
    }

    public RoleSwitchDispatcher(Context context, RoleSwitchView.RoleSwitchListener callback,
                                PopupWindow.OnDismissListener onDismissListener, long userId,
                                int gameId, Role role, View showAsDropDown) {
        this.context = context;
        this.callback = callback;
        this.userId = userId;
        this.gameId = gameId;
        this.role = role;
        this.showAsDropDown = showAsDropDown;
        this.onDismissListener = onDismissListener;
        newCommonStyle = false;
    }

    private void showNewCommRoleSwitchDialog() {
        // The dialog is only built from an Activity context; any other context is logged and the
        // call returns without showing anything.
        if (context == null || !(context instanceof Activity)) {
            TLog.e(getClass().getSimpleName(), "context is null or for an application.");
            return;
        }
        // Each call replaces the reference without dismissing a dialog already held, so dismiss()
        // and refreshData() reach only the newest one.
        newCommonRoleSwitchDialog = new NewCommonRoleSwitchDialog(context, gameItem, userId,
                new ProfileParams() {
            @Override
            public void onRoleSelected(Role role) {
                if(onRoleSelectListener !=null){
                    onRoleSelectListener.onRoleSelected(role);
                }
            }
        });
        newCommonRoleSwitchDialog.setOnDismissListener(onNewCommDialogDismissListener);
        newCommonRoleSwitchDialog.setOnCancelListener(onNewCommDialogCancelListener);
        newCommonRoleSwitchDialog.setAnimationTopIn(topIn);
        // The role comes from the constructor or from the last setCurrentSelectedRole call.
        newCommonRoleSwitchDialog.setCurrentSelectedRole(role);
        newCommonRoleSwitchDialog.show();
    }

    private void showOldRoleSwitchDialog() {
        // Uses gameId, callback and the anchor view, which only the second constructor sets;
        // unlike the new dialog, there is no Activity check here.
        roleSwitchWindow = new RoleSwitchWindow(context, userId, gameId);
        roleSwitchWindow.setCurrentRole(role);
        roleSwitchWindow.setOnDismissListener(onDismissListener);
        roleSwitchWindow.setRoleSelectListener(callback);
        roleSwitchWindow.show(showAsDropDown);
    }

    public void dismiss() {
        if (newCommonRoleSwitchDialog != null) {
            newCommonRoleSwitchDialog.dismiss();
        }

        if (roleSwitchWindow != null) {
            roleSwitchWindow.dismiss();
        }
    }

    public void refreshData(){
        if(newCommonRoleSwitchDialog != null){
            newCommonRoleSwitchDialog.refreshList();
        }

        if(roleSwitchWindow != null){
            roleSwitchWindow.loadData();
        }
    }

    public void setAnimationTopIn(boolean topIn){
        this.topIn = topIn;
    }

    public void setCurrentSelectedRole(Role role){
        if(newCommonRoleSwitchDialog != null){
            newCommonRoleSwitchDialog.setCurrentSelectedRole(role);
        }

        if(roleSwitchWindow != null){
            roleSwitchWindow.setCurrentRole(role);
        }
        // Storing the role as well means a picker built by a later show() starts with it selected.
        this.role = role;
    }

    /**
     * Forwarded only to pickers that already exist and not stored, so a call made before show()
     * has no effect.
     */
    public void setReportParams(String event,Properties properties){
        if(roleSwitchWindow != null){
            roleSwitchWindow.trackEvent(event,properties);
        }

        if(newCommonRoleSwitchDialog != null){
            newCommonRoleSwitchDialog.setReportParams(event,properties);
        }
    }

    public void show() {
        if (newCommonStyle) {
            showNewCommRoleSwitchDialog();
        } else {
            showOldRoleSwitchDialog();
        }
    }

    /**
     * 显示角色管理入口
     *
     * @param isInteractive
     */
    public void showRoleManagerEntrance(boolean isInteractive) {
        // Only the old-style window takes this setting; in the new style it does nothing.
        if (roleSwitchWindow != null) {
            roleSwitchWindow.setInteractive(isInteractive);
        }
    }
}
