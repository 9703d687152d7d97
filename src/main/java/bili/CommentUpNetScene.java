/*
 * Posts a form request to an article's comment up path and hands the JSON reply to a
 * SceneCallback. The overrides supply cookies, URL, form body and decoding. afterRequestFinish
 * reduces the decoded ProtocolResponse to a code and JSON. onNetEnd then posts the outcome through
 * the Handler made in the constructor, so callbacks run on the constructing thread.
 */
package bili;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.netscene.base.FormNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentUpNetScene extends FormNetScene<byte[]> {
    private final Account account;
    private String targetId;
    private String articleId;
    private int upType;
    private int requestId;
    private Handler handler;
    private SceneCallback<JSONObject> callback;

    public CommentUpNetScene(int id, SceneCallback<JSONObject> cb, String target, String article, int type) {
        requestId = id;
        targetId = target;
        articleId = article;
        upType = type;
        callback = cb;
        // The no-argument Handler binds to the calling thread's Looper, so construction must
        // happen on a thread that has a Looper.
        handler = new Handler();
        // Read once here for the form parameters, whereas getCookies re-reads the account on every
        // call.
        account = AccountHelper.getAccount();
        setCmd(getSceneCmd());
    }

    @Override
    public String getCookies() {
        Account account = AccountHelper.getAccount();
        QQOpenSdkTicket ticket = account.getQqTicket();
        // Without a ticket both values are empty; for uin 123 the cookie becomes "uin=o123;
        // openid=; accessToken=".
        return "uin=o" + account.getUin() + "; openid=" + (ticket != null ? ticket.openId :
                "") + "; accessToken=" + (ticket != null ? ticket.accessToken : "");
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("targetid", targetId);
        params.put("source", 31);
        params.put("uptype", upType);
        params.put("g_tk", CommentSender.getAccountHash());
        params.put("deviceid", "" + DeviceInfoHelper.getDeviceId(GameToolsManager
                .getInstance().getContext()));
        // Login type 1 adds logintype 0; type 2 adds logintype 1 plus appid, access_token and
        // openid; a null account or any other type adds none of these.
        if (account != null && account.getLoginAccountType() == 1) {
            params.put("logintype", 0);
        } else if (account != null && account.getLoginAccountType() == 2) {
            params.put("logintype", 1);
            params.put("appid", UrlConfig.getWebUrl());
            params.put("access_token", account.getWxAccessToken());
            params.put("openid", account.getWxAppOpenid());
        }
        return params;
    }

    @Override
    public String getUrl() {
        // For articleId "42" the path part is "/article/comment/up/to/42", the same string passed
        // to setCmd.
        return "https://w.coral.qq.com" + getSceneCmd();
    }

    public String getSceneCmd() {
        return "/article/comment/up/to/" + articleId;
    }

    @Override
    protected ProtocolResponse decode(Map<String, String> headers, byte[] data) {
        ProtocolResponse response = new ProtocolResponse(false);
        response.setHeaders(headers);
        String body = "";
        if (data != null) {
            body = new String(data);
        }
        // A null or empty body gives error 106; unparsable JSON only prints the stack trace,
        // leaving the response failed with no data.
        if (!TextUtils.isEmpty(body)) {
            JSONObject json = null;
            try {
                json = new JSONObject(body);
                response.setData(json);
                response.setErrorCode(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            response.setErrorCode(106);
        }
        return response;
    }

    @Override
    protected void afterRequestFinish(ProtocolResponse response) {
        // On success the reply's errCode field becomes the code, defaulting to -1, so a reply
        // without errCode is reported as an error.
        if (response.isSuccess()) {
            JSONObject json = (JSONObject) response.getData();
            if (json == null) {
                onNetEnd(-1, -1, "", null);
            } else {
                onNetEnd(json.optInt("errCode", -1), 0, "", json);
            }
        } else {
            onNetEnd(-1, response.getErrorCode(), "", null);
        }
    }

    /**
     * Code 0 calls onResult with the JSON and errmsg; other codes call onError with the code and
     * the JSON text, or "" when there is none. Always returns 0.
     */
    protected int onNetEnd(final int errCode, final int errMsgId, final String errmsg, final JSONObject json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errCode == 0) {
                    callback.onResult(requestId, json, errmsg);
                } else {
                    String data = json == null ? "" : json.toString();
                    callback.onError(requestId, errCode, data);
                }
            }
        });
        return 0;
    }

    @Override
    protected byte[] transformResponseDatas(Map<String, String> headers, byte[] data) {
        return data;
    }

    @Override
    public byte[] buildRequestDatas() {
        Map<String, Object> params = getRequestParams();
        if (!params.isEmpty()) {
            StringBuilder builder = getFormDataStringBuilder(params);
            return builder.toString().getBytes();
        }
        return null;
    }
}
