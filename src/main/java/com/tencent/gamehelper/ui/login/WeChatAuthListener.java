/*
 * Receives the WeChat auth result for ReLoginActivity. Both callbacks clear the activity's pending
 * flag, and on failure the listener hides progress and picks a toast by the SDK error code. On
 * success with a non-empty code and a pending role, it sends a validation request with the code
 * and the role's uin. The progress dialog stays up until LoginResultTask hides it.
 */
package com.tencent.gamehelper.ui.login;

import android.text.TextUtils;
import android.widget.Toast;

import bili.AuthCallback;
import bili.GameToolsManager;
import bili.SceneCenter;
import bili.StringRes;
import bili.ValidateWeixinRequest;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

class WeChatAuthListener implements AuthCallback {
    final ReLoginActivity owner;

    WeChatAuthListener(ReLoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAuthFailed(final SendAuth.Resp authResp) {
        owner.wechatAuthPending = false;
        owner.hideProgress();

        // A null response gets the generic failure toast without reaching the error-code switch.
        if (null == authResp) {
            owner.showToast(owner.getString(StringRes.wechat_auth_failed));
            return;
        }

        // 微信登录授权错误处理
        switch (authResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                owner.showToast(owner.getString(StringRes.wechat_auth_denied));
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                owner.showToast(owner.getString(StringRes.wechat_auth_canceled));
                break;

            // 其他错误码
            default:
                owner.showToast(owner.getString(StringRes.wechat_auth_failed));
                break;
        }
    }

    @Override
    public void onAuthSuccess(final SendAuth.Resp authResp) {
        owner.wechatAuthPending = false;
        // 授权返回为空或没有 code 时提示失败
        if (null == authResp) {
            owner.hideProgress();
            owner.showToast(owner.getString(StringRes.wechat_auth_no_code));
            return;
        }

        if (TextUtils.isEmpty(authResp.code)) {
            owner.hideProgress();
            owner.showToast(owner.getString(StringRes.wechat_auth_no_code));
            return;
        }

        // verifyWeChatAccount sets this field. Without it there is no uin to validate, so this
        // path shows the no-code toast through the application context.
        Role role = owner.pendingWeChatRole;
        if (role == null) {
            owner.hideProgress();
            TGTToast.showToast(GameToolsManager.getInstance().getContext(), owner.getString(StringRes.wechat_auth_no_code), Toast.LENGTH_SHORT);
            return;
        }

        // 登录成功，请求网络获取用户名等信息
        LegacyNetScene request = new ValidateWeixinRequest("" + authResp.code, role.f_uin);
        // LoginResponseCallback carries this listener, which leads to the activity, and the role,
        // so LoginResultTask can update both.
        request.setCallback(new LoginResponseCallback(this, role));
        SceneCenter.getInstance().sendInBackground(request);
    }
}
