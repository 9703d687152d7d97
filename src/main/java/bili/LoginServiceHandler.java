/*
 * Registers three service keys with a ServiceCenter and answers the login-session key itself.
 */
package bili;

import android.content.Context;

import com.tencent.gamehelper.BindRoleLocallyService;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.wegame.common.servicecenter.ServiceCenter;

import java.util.HashMap;
import java.util.Map;

public class LoginServiceHandler implements ServiceInitializer, ServiceProvider {
    @Override
    public void initialize(Context context, ServiceCenter serviceLocator) {
        // Binds the session key to this object; the two role keys go to the BindRoleLocallyService
        // singleton.
        serviceLocator.registerService("service_login_get_session", this);
        serviceLocator.registerService("service_app_bind_role_locally", BindRoleLocallyService.getInstance());
        serviceLocator.registerService("service_app_get_bound_role", BindRoleLocallyService.getInstance());
    }

    /**
     * 获取登录态票据
     */
    @ServiceBinding(service_key = "service_login_get_session")
    public Object getLoginSession(Map<String, Object> input) {
        // The input map is not read; the result holds the current platform account's user id and
        // token under fixed keys.
        Map<String, Object> ret = new HashMap<>();
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        ret.put("param_user_id", platformAccountInfo.userId);
        ret.put("param_server_token", platformAccountInfo.token);
        return ret;
    }
}
