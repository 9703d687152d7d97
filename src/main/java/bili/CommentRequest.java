/*
 * Builds the network request that posts a comment on an article, or a reply to a comment, using
 * the legacy net-scene base. The constructors store the text, target and source and set the
 * command path. getRequestParams assembles the form fields from the account state. getCookies and
 * getUrl supply the identity cookie and the host, and getSceneCmd picks between the plain path and
 * the reply path.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.env.EnviromentType;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRequest extends LegacyNetScene {

    private String content;

    private String targetId;

    private int source;

    /**
     * The account is captured once at construction. getCookies reads the current account again
     * instead of using this field.
     */
    private Account account;

    private String replyTargetId;

    /**
     * Decides the command path: when false, the plain comment path is used and replyTargetId is
     * ignored.
     */
    private boolean replyToComment = false;

    private String replyName;

    private long replyRoleId;

    public CommentRequest(String articleId, String content, int source) {
        this.targetId = articleId;
        this.content = content;
        this.source = source;
        this.account = AccountHelper.getAccount();
        replyToComment = false;
        setCmd(getSceneCmd());
    }

    @Override
    public String getCookies() {
        // Cookie format is "uin=o<uin>; openid=<id>; accessToken=<token>". When the account has no
        // QQ ticket, both openid and accessToken are left empty, but the keys are still sent.
        Account account = AccountHelper.getAccount();
        QQOpenSdkTicket ticket = account.getQqTicket();
        StringBuilder builder = new StringBuilder();
        builder.append("uin=").append("o").append(account.getUin());
        builder.append("; openid=");
        if (ticket != null) {
            builder.append(ticket.openId);
        } else {
            builder.append("");
        }
        builder.append("; accessToken=");
        if (ticket != null) {
            builder.append(ticket.accessToken);
        } else {
            builder.append("");
        }
        return builder.toString();
    }

    public CommentRequest(String articleId, String content, int source, String replyTargetId, String replyName, long replyRoleId, boolean replyToComment) {
        // The delegated constructor has already set the command while replyToComment was still
        // false. Calling setCmd again after the reply fields are stored is what switches a reply
        // to the "/to/" path.
        this(articleId, content, source);
        this.replyTargetId = replyTargetId;
        this.replyToComment = replyToComment;
        this.replyName = replyName;
        this.replyRoleId = replyRoleId;
        setCmd(getSceneCmd());
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        // The JSON field "thrdes" is sent only when platform account info exists. gameId is added
        // only when a current game is known, and a JSONException drops the whole field rather than
        // failing the request.
        if (platformAccountInfo != null) {
            JSONObject thrdes = new JSONObject();
            try {
                thrdes.put("userId", platformAccountInfo.userId);
                if (currentGame != null) {
                    thrdes.put("gameId", currentGame.f_gameId);
                }
                thrdes.put("replyName",replyName);
                thrdes.put("replyRoleId",replyRoleId);
                params.put("thrdes", thrdes.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("content", this.content);
        params.put("targetid", this.targetId);
        // The "_method" field carries PUT as a form parameter alongside the other values.
        params.put("_method", "PUT");
        params.put("code", 0);
        params.put("source", this.source);
        params.put("g_tk", CommentSender.getAccountHash());
        params.put("deviceid", DeviceInfoHelper.getDeviceId(GameToolsManager.getInstance().getContext()));
        Account account = this.account;
        if (account != null) {
            // Account type 1 is sent as logintype 0. Type 2 is sent as logintype 1 together with
            // its access token and openid. Any other type, or no account, sends no login fields.
            if (account.getLoginAccountType() == 1) {
                params.put("logintype", 0);
            } else if (this.account.getLoginAccountType() == 2) {
                params.put("logintype", 1);
                params.put("appid", UrlConfig.getWebUrl());
                params.put("access_token", this.account.getWxAccessToken());
                params.put("openid", this.account.getWxAppOpenid());
            }
        }
        return params;
    }

    @Override
    public String getSceneCmd() {
        // For a reply, the target id is appended to the path; replyTargetId "42" gives
        // "/article/comment/to/42". A null id would be appended as the text "null".
        if (this.replyToComment) {
            StringBuilder sb = new StringBuilder();
            sb.append("/article/comment/to/");
            sb.append(this.replyTargetId);
            return sb.toString();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("/article/comment");
        return sb.toString();
    }

    /** The comment server; in the test environment the host set for the app's server takes its place. */
    @Override
    public String getUrl() {
        // Outside the debug environment the stored value is never read. Inside it, a stored host
        // that is blank after trimming falls back to the default server.
        String host = EnvUtil.getEnv() == EnviromentType.EnvTypeDebug
                ? MmkvPrefs.getDefault().getStringOr(ServerUrl.TEST_HOST_KEY, "").trim() : "";
        return (TextUtils.isEmpty(host) ? "https://comments.example" : host) + getSceneCmd();
    }

}
