package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import bili.CacheableRequest;
import bili.NetEndListener;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

import org.json.JSONObject;

/**
 * A command to the app's server: a subclass names its command (getSceneCmd) and parameters
 * (getRequestParams) and reads the reply in onNetEnd; the callback set on it hears the same
 * result afterwards, with the object set on it.
 * <p>
 * onNetEnd and the callback get result ("result", or -1 when no reply came), returnCode
 * ("returnCode", or the failure code when no reply came), the message and the whole reply.
 */
public abstract class LegacyNetScene extends JsonNetScene {
    private static final String TAG = "LegacyNetScene";

    private NetEndListener callback;
    private Object userData;

    public abstract String getSceneCmd();

    /**
     * The scene's own handling of the reply; a scene without any leaves it to its callback.
     */
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }

    public void setCallback(NetEndListener callback) {
        this.callback = callback;
    }

    public void setObject(Object userData) {
        this.userData = userData;
    }

    /**
     * Whether the scene's replies are kept and handed out again (BaseCacheNetScene).
     */
    public boolean getCacheTag() {
        return this instanceof CacheableRequest;
    }

    /**
     * The command is the scene's own unless one was set on it.
     */
    @Override
    public String getCmd() {
        String cmd = super.getCmd();
        if (TextUtils.isEmpty(cmd)) {
            cmd = getSceneCmd();
            setCmd(cmd);
        }
        return cmd;
    }

    @Override
    protected void afterRequestFinish(ProtocolResponse response) {
        super.afterRequestFinish(response);
        int result;
        int returnCode;
        JSONObject json = response.getJson();
        if (json != null) {
            result = response.getErrorCode();
            returnCode = response.getSubCode();
        } else {
            result = -1;
            returnCode = response.getErrorCode();
        }
        String msg = response.getErrorMsg();
        int ret = onNetEnd(result, returnCode, msg, json);
        TLog.d(TAG, getCmd() + " result:" + result + " returnCode:" + returnCode + " onNetEnd:" + ret);
        NetEndListener listener = callback;
        if (listener != null) {
            listener.onNetEnd(result, returnCode, msg, json, userData);
        }
    }
}
