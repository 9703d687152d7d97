/*
 * Bottom-anchored dialog offering two actions from a chat: opening the team-up chat and sending a
 * team-up invite. The constructor builds the views and picks the invite label from the current
 * role, but the chat arguments arrive later through setArguments, and every action reads them from
 * mBundle. Either entry acts directly when the chat's role already has a positive battle group id,
 * or else opens OpenBlackSettingActivity with the arguments. An invite is sent as a background net
 * scene, and one specific failure code opens a dialog whose retry goes through openMyMatchSetting
 * and, on success, back into sendOpenBlackInvite.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import bili.InviteFriendScene;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.ResId;
import bili.ResLayout;
import bili.ResStyle;
import bili.ServiceLocator;
import bili.UiStringIds;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class BattleDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Null until setArguments is called; the constructor's setup does not read it, but every click
     * path does.
     */
    private Bundle mBundle;//传递过来的数据
    /**
     * Kept apart from mContext because the failure dialog needs a FragmentActivity's fragment
     * manager.
     */
    private Activity mActivity;

    public BattleDialog(Context context, Activity activity){
        super(context, ResStyle.bottomDialog);
        mContext = context;
        mActivity = activity;
        setContentView(ResLayout.battleDialog);
        initViews();
        initData();
    }

    public void setArguments(Bundle bundle){
        mBundle = bundle;
    }

    private void initData() {
        Role mRole = AccountMgr.getInstance().getCurrentRole();
        TextView tvCommon = ((TextView)findViewById(ResId.inviteEntry));
        // A positive f_battleGroupId is treated throughout as the role already being in a group;
        // here it switches the label from setup to invite.
        if(mRole != null && mRole.f_battleGroupId > 0){
            tvCommon.setText(mContext.getString(UiStringIds.teamInviteText));
        }else{
            tvCommon.setText(mContext.getString(UiStringIds.teamSetupText));
        }
    }

    private void initViews() {
        findViewById(ResId.openBlackEntry).setOnClickListener(this);
        findViewById(ResId.unusedEntry).setOnClickListener(this);
        findViewById(ResId.inviteEntry).setOnClickListener(this);
        findViewById(ResId.dismissEntry).setOnClickListener(this);
        // The unused entry keeps its listener but is hidden. Clicking dismissEntry has no branch
        // of its own in onClick and only reaches the final dismiss.
        findViewById(ResId.unusedEntry).setVisibility(View.GONE);
        //设置dialog位置
        Window win = this.getWindow();
        if(win != null){
            WindowManager.LayoutParams lp = win.getAttributes();
            // Bottom gravity plus MATCH_PARENT width pins the dialog full-width along the bottom
            // edge. The null check skips this when there is no window.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
        }
    }

    /**
     * 公开战绩
     */
    private void openMyMatchSetting() {
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.setTips("正在公开战绩...");
        dialog.show();
        // The role is looked up before the request so the callback can decide whether to follow up
        // with an invite.
        final long roleId = mBundle.getLong("KEY_CHAT_ROLE_PRIMARY_KEY");
        final Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        int accountGameId = 0;
        // Under isNewCommon the id is a fixed value when a current game item exists and 0
        // otherwise; in the other case it is the item's own game id.
        if(GameManager.isNewCommon()){
            accountGameId = item != null ? 20001 : 0;
        }else {
            accountGameId = item.f_gameId;
        }
        ServiceLocator.TeamRequester teamRequester = ServiceLocator.getTeamRequester();
        // Without a requester no request is made, so the loading dialog is closed at once instead
        // of waiting for a callback.
        if (null != teamRequester) {
            teamRequester.requestTeam(roleId, accountGameId, 0, 1,
                    new ServiceLocator.IntCallback() {
                        @Override
                        public void onIntResult(int code, int errorCode) {
                            dialog.dismiss();
                            // Both codes must be zero. Any other result only closes the loading
                            // dialog, with no message shown.
                            if (code == 0 && errorCode == 0) {//战绩公开成功
                                // An invite follows only when the role found before the request
                                // has a positive battle group id.
                                if (role != null && role.f_battleGroupId > 0) {
                                    sendOpenBlackInvite(role);
                                }
                            }
                        }
                    });
        } else {
            dialog.dismiss();
        }
    }

    /**
     * 开黑邀请
     */
    private void sendOpenBlackInvite(Role role) {
        if (mBundle == null || role == null) {
            return;
        }
        // Progress is shown only for a BaseActivity context, and each later exit path hides it
        // under the same check.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showProgress(mContext.getString(UiStringIds.inviting));
        }
        LegacyNetScene mScene = null;
        // The scene kind defaults to -1, which matches neither invite type. In that case no scene
        // is built and the progress is hidden again without a request.
        if(mBundle.getInt(InviteFriendScene.INVITE_SCENE_KEY, -1) == InviteFriendScene.TYPE_INVITE_USER){
            // A user invite carries the group id plus the received-user, role, friend-user and
            // contact keys from the bundle. A group invite in the next branch carries only the
            // group, role and contact keys.
            mScene = new InviteFriendScene(role.f_battleGroupId,mBundle.getLong("KEY_CHAT_RECEIVED_USER_ID"),
                    mBundle.getLong("KEY_CHAT_ROLE_PRIMARY_KEY"),
                    mBundle.getLong("KEY_CHAT_FRIEND_USER_ID"),
                    mBundle.getLong("KEY_CHAT_CONTACT_PRIMARY_KEY"));
        }else if(mBundle.getInt(InviteFriendScene.INVITE_SCENE_KEY, -1) == InviteFriendScene.TYPE_INVITE_GROUP){
            mScene = new InviteFriendScene(role.f_battleGroupId,mBundle.getLong("KEY_CHAT_ROLE_PRIMARY_KEY"),
                    mBundle.getLong("KEY_CHAT_CONTACT_PRIMARY_KEY"));
        }
        if(mScene != null){
            mScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(final int errCode, final int extErrCode, final String errMsg, JSONObject response, Object userData) {
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).hideProgress();
                    }
                    if (errCode == 0 && extErrCode == 0) {
                        TGTToast.showToast(mContext.getString(UiStringIds.inviteSent));
                    }else {//请求错误
                        // Only this extended code leads to the failure dialog with its retry path.
                        // Any other failure shows errMsg as a toast, where the empty-string
                        // concatenation turns a null message into the text "null".
                        if (extErrCode == -30409) {
                            showInviteFailDialog(errMsg);
                        }else {
                            TGTToast.showToast("" + errMsg);
                        }
                    }
                }
            });
            NetSceneQueue.getInstance().sendInBackground(mScene);
        } else if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).hideProgress();
        }
    }

    /**
     * 邀请失败 弹窗
     */
    private void showInviteFailDialog(String desc) {
        // The fragment manager is reached through mActivity, so with a null or
        // non-FragmentActivity the failure passes without any dialog.
        if(mActivity == null || !(mActivity instanceof FragmentActivity)){
            return;
        }
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContent("邀请失败");
        dialog.setRichContent(desc);
        dialog.setCancelText("公开战绩继续邀请");
        dialog.setConfirmText("取消邀请");
        // The cancel button runs the retry: it re-requests the match setting, and a successful
        // reply re-enters sendOpenBlackInvite, so a repeated -30409 can bring this dialog back.
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openMyMatchSetting();
            }
        });
        // The confirm button only closes the dialog; nothing is sent.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(((FragmentActivity)mActivity).getSupportFragmentManager(), "showInviteFailDialog");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResId.openBlackEntry) {
            // This early return skips the dismiss at the end, so without arguments the dialog
            // stays open.
            if(mBundle == null){
                return;
            }
            long roleId = mBundle.getLong("KEY_CHAT_ROLE_PRIMARY_KEY");
            Role mRole = RoleManager.getInstance().getRoleByRoleId(roleId);
            if(mRole != null){
                // A role already in a group goes straight to the group chat. Otherwise the setting
                // screen opens with KEY_ENTER 0 for this entry, against 1 for the invite entry
                // below.
                if(mRole.f_battleGroupId > 0){//已开黑
                    // mContext is cast to Activity here, so this branch relies on the dialog being
                    // built with an Activity context.
                    OpenBlackChatFragment.startOpenBlackChat((Activity)mContext,
                            roleId,mRole.f_battleGroupId,
                            null,
                            null,0,0);
                }else {
                    Intent intent = new Intent(mContext, OpenBlackSettingActivity.class);
                    intent.putExtra("KEY_ENTER", 0);
                    if (null != mBundle) {
                        intent.putExtra("KEY_DIALOG_ARGUMENTS", mBundle);
                    }
                    mContext.startActivity(intent);
                }
            }
        } else if (id == ResId.inviteEntry) {
            if(mBundle == null){
                return;
            }
            long roleId = mBundle.getLong("KEY_CHAT_ROLE_PRIMARY_KEY");
            // Same group check as above, but a role already in a group sends the invite from this
            // dialog instead of opening a chat.
            Role mRole = RoleManager.getInstance().getRoleByRoleId(roleId);
            if(mRole != null){
                if(mRole.f_battleGroupId > 0){//已开黑
                    sendOpenBlackInvite(mRole);
                }else {
                    Intent intent = new Intent(mContext, OpenBlackSettingActivity.class);
                    intent.putExtra("KEY_ENTER", 1);
                    if (null != mBundle) {
                        intent.putExtra("KEY_DIALOG_ARGUMENTS", mBundle);
                    }
                    mContext.startActivity(intent);
                }
            }
        }
        // Reached by every click except the two early returns, including when no role is found for
        // the id.
        dismiss();
    }
}
