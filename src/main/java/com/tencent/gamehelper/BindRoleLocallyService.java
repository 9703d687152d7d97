/*
 * Exposes two ServiceCenter services for binding a game role to the logged-in user on this device.
 * Binding is an asynchronous chain: fetch the session for the user id, then search for the role
 * name. On the UI thread it takes the first result, saves it in GlobalPrefs under user-specific
 * keys, fires a server bind request and reports success. Reading is synchronous and rebuilds a map
 * from the same keys. saveBoundRole and onGetBoundRole share those key names, so changing one
 * means changing the other.
 */
package com.tencent.gamehelper;

import android.text.TextUtils;

import bili.GlobalPrefs;
import bili.UiThreadExecutor;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.RoleBindScene;
import bili.SearchResultScene;
import bili.ServiceBinding;
import bili.ServiceProvider;
import bili.SyncServiceBinding;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.wegame.common.servicecenter.ServiceCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地绑定角色服务
 */
public class BindRoleLocallyService implements ServiceProvider {

    private static class InstanceHolder{
        /**
         * Created when getInstance first loads the holder class; class initialization makes this
         * single instance thread-safe without locking.
         */
        private final static BindRoleLocallyService INSTANCE = new BindRoleLocallyService();
    }

    private final static String TAG = "BindRoleLocallyService";

    static String getTag() {
        return TAG;
    }

    public static BindRoleLocallyService getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * 通过角色名称查找角色信息并保存到本地
     */
    @ServiceBinding(service_key = "service_app_bind_role_locally")
    public void onBindRoleLocally(final Map<String,Object> param, final ServiceCallback serviceCallback){
        // param must be non-null; a missing role name passes null on to SearchResultScene.
        final String roleName = (String) param.get("param_key_role_name");
        ServiceCenter.getInstance().callService("service_login_get_session",null,new ServiceCallback() {

            @Override
            public void onResult(ServiceState status, Object result) {
                if (status == ServiceState.SUCCESS && result != null){
                    Map<String,Object> resultMap = (Map<String, Object>) result;
                    final String userId = (String) resultMap.get("param_user_id");
                    LegacyNetScene scene = new SearchResultScene(0, "stranger", roleName, 0);
                    scene.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject data, final Object extraData) {
                            // Result handling is posted to the UI thread, so the callbacks in this
                            // branch run there.
                            UiThreadExecutor.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if(errType == 0 && errCode == 0){
                                        TLog.d(TAG, "SearchGetResultByTypeScene rsp, data = " + data.toString());
                                        JSONObject jsonData = data.optJSONObject("data");
                                        // A success without a data object is reported as FAIL with
                                        // the server's errMsg.
                                        if (jsonData == null){
                                            if (serviceCallback != null){
                                                serviceCallback.onResult(ServiceState.FAIL,errMsg);
                                            }
                                            return;
                                        }
                                        JSONArray jsonArray = jsonData.optJSONArray("list");

                                        // Only the first list entry is used; an empty or missing
                                        // list falls through to the FAIL report below.
                                        if(jsonArray != null && jsonArray.length() > 0) {
                                            JSONObject jsonObject = jsonArray.optJSONObject(0);

                                            // optLong gives 0 when roleId is absent, and "0" is
                                            // non-empty, so saveBoundRole still marks the user as
                                            // bound.
                                            long roleId = jsonObject.optLong("roleId");
                                            saveBoundRole(userId, roleId + "", jsonObject.optString("roleName"),
                                                    jsonObject.optString("avatar"), jsonObject.optString("originalRoleId"));

                                            // The bind request is not awaited: SUCCESS is reported
                                            // before, and regardless of, its outcome.
                                            requestRoleBinding(userId, roleId);
                                            if (serviceCallback != null){
                                                serviceCallback.onResult(ServiceState.SUCCESS,"");
                                            }
                                            return;
                                        }
                                    }
                                    if (serviceCallback != null){
                                        serviceCallback.onResult(ServiceState.FAIL,errMsg);
                                    }
                                }
                            });

                        }
                    });
                    NetSceneQueue.getInstance().sendInBackground(scene);
                }else {
                    TLog.e(TAG,"onBindRoleLocally get sesion fail");
                    if (serviceCallback != null){
                        serviceCallback.onResult(ServiceState.FAIL,"get session fail");
                    }
                }
            }
        });

    }

    public static void requestRoleBinding(final String userId, final long roleId) {
        LegacyNetScene scene = new RoleBindScene(userId, roleId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject data, final Object extraData) {
                UiThreadExecutor.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only success is logged; a failed bind produces no report to anyone.
                        if(errType == 0 && errCode == 0) {
                            TLog.d(TAG, "SearchGetResultByTypeScene rsp, data = " + data.toString());
                        }
                    }
                });

            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    public static void saveBoundRole(String userId, String roleId, String roleName, String url, String steamId) {
        // An empty or null roleId stores the flag as false and clears all four values, e.g.
        // saveBoundRole("u1", "", ...) leaves only HAS_ROLE_BOUND_LOCALLY_KEY_V2_u1 = false.
        boolean hasBound = !TextUtils.isEmpty(roleId);
        GlobalPrefs.getInstance().putBoolean2("HAS_ROLE_BOUND_LOCALLY_KEY_V2_" + userId, hasBound);
        if(hasBound) {
            GlobalPrefs.getInstance().putString2("BOUND_ROLE_NAME_KEY_V2_" + userId, roleName);
            // The value passed as steamId is stored under the steam-id key, and onGetBoundRole
            // returns it as param_key_role_id.
            GlobalPrefs.getInstance().putString2("BOUND_ROLE_STEAM_ID_KEY_V2_" + userId, steamId);
            GlobalPrefs.getInstance().putString2("BOUND_ROLE_URL_KEY_" + userId, url);
            GlobalPrefs.getInstance().putString2("BOUND_ROLE_ID_KEY_V2_" + userId, roleId);
        } else {
            GlobalPrefs.getInstance().remove2("BOUND_ROLE_NAME_KEY_V2_" + userId);
            GlobalPrefs.getInstance().remove2("BOUND_ROLE_STEAM_ID_KEY_V2_" + userId);
            GlobalPrefs.getInstance().remove2("BOUND_ROLE_URL_KEY_" + userId);
            GlobalPrefs.getInstance().remove2("BOUND_ROLE_ID_KEY_V2_" + userId);
        }
    }

    /**
     * 获取账户已绑定的角色
     */
    @SyncServiceBinding(service_key = "service_app_get_bound_role")
    public Object onGetBoundRole(final Map<String,Object> param){
        String userId = (String) param.get("param_user_id");
        if (TextUtils.isEmpty(userId)){
            // A missing user id and a user who is not bound both give an empty map, never null.
            return new HashMap<String,Object>();
        }
        boolean hasBound = GlobalPrefs.getInstance().getBoolean4("HAS_ROLE_BOUND_LOCALLY_KEY_V2_" + userId, false);
        if (!hasBound){
            return new HashMap<String,Object>();
        }else {
            final String key = userId;
            // An anonymous HashMap subclass; PARAM_KEY_ROLE_HELPER_ID carries the role id saved by
            // onBindRoleLocally, while param_key_role_id carries the originalRoleId value.
            return new HashMap<String,String>(){{
                put("param_key_role_id", GlobalPrefs.getInstance().getString3("BOUND_ROLE_STEAM_ID_KEY_V2_" + key));
                put("param_key_role_name", GlobalPrefs.getInstance().getString3("BOUND_ROLE_NAME_KEY_V2_" + key));
                put("param_key_role_url", GlobalPrefs.getInstance().getString3("BOUND_ROLE_URL_KEY_" + key));
                put("PARAM_KEY_ROLE_HELPER_ID", GlobalPrefs.getInstance().getString3("BOUND_ROLE_ID_KEY_V2_" + key));
            }};

        }
    }


}
