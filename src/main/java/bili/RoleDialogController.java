/*
 * Shows a role-picking dialog for the current game, choosing between two dialog kinds by asking
 * GameManager whether the game is a CF-type gather game or a new common one. For gather games one
 * panel is created in init and later driven through onConfirm and onCancel; for new common games a
 * new dialog is built on each showRoleDialog and the field is cleared again when it is dismissed
 * or cancelled. Either way a chosen role goes to the listener set by setRoleSelectedListener,
 * which is read only when a role is picked, so it can be set after the dialog exists. Games of
 * neither kind get no dialog.
 */
package bili;

import android.content.Context;
import android.content.DialogInterface;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

/**
 * 特定游戏角色选择对话框的管理类
 */
public class RoleDialogController {
    private static final String TAG = "n00";

    private Context context;

    // 新版通用游戏的角色选择对话框
    private ServiceLocator.Presenter dialog;
    // CF聚合类游戏的角色选择对话框
    private ServiceLocator.RoleActionHandler gatherDialog;
    // 角色监听器
    private ProfileParams roleSelectedListener;
    // 当前角色
    private Role role;
    // 当前游戏
    private GameItem game;

    public RoleDialogController(Context context) {
        this.context = context;
    }

    /**
     * 初始化特定游戏角色选择对话框
     */
    public void init() {
        TLog.d(TAG, "init");
        if (GameManager.getInstance().isCFTypeGatherGame()) {
            // Repeated init calls reuse the first panel, which keeps the role it got then, so
            // setRole has to come before the first init.
            if (gatherDialog == null) {
                gatherDialog = ServiceLocator.getDialogFactory().createPanelView(context);
                gatherDialog.onRoleSelected(role);
                // A null listener at pick time simply drops the selection.
                gatherDialog.onAction(new ProfileParams() {
                    @Override
                    public void onRoleSelected(Role role) {
                        if (roleSelectedListener != null) {
                            roleSelectedListener.onRoleSelected(role);
                        }
                    }
                });
                gatherDialog.onCancel();
            }
        } else if (GameManager.getInstance().isNewCommon()) {

        }
    }

    /**
     * 刷新对话框
     */
    public void refresh() {
        if (GameManager.getInstance().isCFTypeGatherGame()) {
            // In gather mode init must have run first, or gatherDialog is still null here.
            gatherDialog.onCancel();
        } else if (GameManager.getInstance().isNewCommon()) {
            // dialog is non-null only between showRoleDialog and its dismissal or cancellation, so
            // refresh has to fall in that window.
            dialog.dismiss();
        }
    }

    public void setRole(Role role) {
        // A role set after init reaches new common dialogs but not an existing gather panel.
        this.role = role;
    }

    public void setGame(GameItem game) {
        this.game = game;
    }

    public void setRoleSelectedListener(ProfileParams listener) {
        this.roleSelectedListener = listener;
    }

    public void showRoleDialog() {
        if (GameManager.getInstance().isCFTypeGatherGame()) {
            gatherDialog.onConfirm();
        } else if (GameManager.getInstance().isNewCommon()) {
            ProfileParams roleSelectedListener = new ProfileParams() {
                @Override
                public void onRoleSelected(Role role) {
                    if (RoleDialogController.this.roleSelectedListener != null) {
                        RoleDialogController.this.roleSelectedListener.onRoleSelected(role);
                    }
                }
            };
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface p1) {
                    // Clearing the field marks that no dialog is showing, which refresh depends
                    // on.
                    dialog = null;
                }
            };
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface p1) {
                    dialog = null;
                }
            };
            // The dialog gets the current user id from AccountMgr and the game and role fields as
            // they are at this call.
            dialog = ServiceLocator.getDialogFactory().createDialog(context, AccountMgr.getInstance().getMyselfUserId(),
                    game, role, roleSelectedListener, dismissListener, cancelListener);
            dialog.setVisible(false);
            dialog.show();
        }
    }
}
