package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import bili.SceneListener;
import bili.ServerUrl;
import bili.SessionHolder;

import com.tencent.gamehelper.netscene.base.EncryptedNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form request to the app's server whose reply is the JSON envelope
 * {"result", "returnCode", "returnMsg", "data"}: result becomes the response's error code,
 * returnCode its sub code, returnMsg its message, data its data and the whole envelope its json.
 */
public abstract class JsonNetScene extends EncryptedNetScene {
    /** The reply body is missing, e.g. it could not be decrypted. */
    private static final int ERROR_NO_BODY = 107;
    /** The reply body is empty or not a JSON object. */
    private static final int ERROR_BAD_BODY = 106;

    private String requestUrl;
    private Map<String, Object> finalParam;

    public void setRequestUrl(String url) {
        requestUrl = url;
    }

    /**
     * An absolute url given to the request is used as it is; a path, or else the command, is put
     * after the server address of the environment that the host switch picked (ServerUrl).
     */
    @Override
    public String getUrl() {
        String path = !TextUtils.isEmpty(requestUrl) ? requestUrl : getCmd();
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return ServerUrl.getUrl() + path;
    }

    /**
     * The parameters as last sent, common ones included.
     */
    public Map<String, Object> getFinalParam() {
        return finalParam;
    }

    @Override
    protected void onParamBuilded(Map<String, Object> params) {
        super.onParamBuilded(params);
        finalParam = params;
    }

    /**
     * A failed result wins; with result 0 the business return code is the code.
     */
    protected int getMergedResultCode(int errorCode, int subCode) {
        return errorCode != 0 ? errorCode : subCode;
    }

    @Override
    protected ProtocolResponse decode(Map<String, String> headers, byte[] data) {
        ProtocolResponse response = new ProtocolResponse(true);
        if (data == null) {
            response.setErrorCode(ERROR_NO_BODY);
            response.setErrorMsg("empty response");
            return response;
        }
        JSONObject json;
        try {
            json = new JSONObject(new String(data, Charset.forName("UTF-8")));
        } catch (JSONException e) {
            response.setErrorCode(ERROR_BAD_BODY);
            response.setErrorMsg("bad response");
            return response;
        }
        response.setJson(json);
        response.setErrorCode(json.optInt("result", 0));
        response.setSubCode(json.optInt("returnCode", 0));
        response.setErrorMsg(json.optString("returnMsg", ""));
        response.setData(json.opt("data"));

        // The app-wide hook sees every envelope: a good result for its return codes, a failed one
        // for its toast.
        SceneListener listener = SessionHolder.getInstance().getUser();
        if (listener != null) {
            if (response.getErrorCode() == 0) {
                listener.onSuccess(json, this);
            } else {
                listener.onFailure(json, this);
            }
        }
        return response;
    }
}
