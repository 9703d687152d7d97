/*
 * Builds a login request carrying an open id and access token to the "/user/openlogin" command.
 * getRequestParams turns the two constructor values into the request parameters, and onNetEnd only
 * logs the reply.
 */
package com.tencent.gamehelper.ui.login;

import android.util.Log;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OpenLoginScene extends LegacyNetScene {

    private String accessToken;
    private String openId;

    public OpenLoginScene(String openId, String accessToken) {
        super();
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // A new anonymous HashMap is built on every call, so each request reads the current field
        // values.
        return new HashMap<String, Object>() {
            {
                put("openid", openId);
                put("accessToken", accessToken);
            }
        };
    }

    @Override
    protected int onNetEnd(int errorCode, int errCode, String errMsg, JSONObject data) {
        Log.d("OpenLoginScene", "onNetEnd:" + data);
        // Always returns 0 whatever the error codes, and stores nothing from the reply.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/openlogin";
    }
}
