/*
 * Builds a request to "/game/postinfocomment". The constructor fills the parameter map once from
 * the current account and game. The same cookie string is sent as the "cookie" parameter and
 * returned from getCookies. On error code -31065, the reply handler shows a tip on the current
 * activity with the posted message and the server's error text.
 */
package bili;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.bible.app.ActivityTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostInfoCommentScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();
    /**
     * Kept only so onNetEnd can pass the posted text to the tip.
     */
    private String message;

    public PostInfoCommentScene(long iInfoId, long replyToRoleID, String replyContent) {
        this.message = replyContent;
        fillRequestParams(iInfoId, replyToRoleID, replyContent, params);
    }

    /**
     * Gives "uin=o<uin>; openid=<id>; accessToken=<token>", with empty id and token when the
     * account has no ticket. For example, uin 123 without a ticket gives "uin=o123; openid=;
     * accessToken=".
     */
    public static String buildCookieString() {
        Account account = AccountHelper.getAccount();
        QQOpenSdkTicket ticket = account.getQqTicket();
        String cookie = "uin=o" + account.getUin()
                         + "; openid=" + (ticket != null ? ticket.openId : "")
                         + "; accessToken=" + (ticket != null ? ticket.accessToken : "");
        return cookie;
    }

    /**
     * Writes into the caller's map the ids, message, a "thrdes" JSON, the account hash, device id,
     * login fields and the cookie. With no current game, gameId is sent as 0 but left out of
     * "thrdes".
     */
    public static void fillRequestParams(long iInfoId, long replyToRoleID, String replyContent, Map<String, Object> params) {

        Account account = AccountHelper.getAccount();

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();

        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        params.put("userId", account.getUserId());
        params.put("iInfoId", iInfoId);
        params.put("roleId", replyToRoleID);
        params.put("message", replyContent);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", account.getUserId());
            if (gameItem != null) {
                jsonObject.put("gameId", gameItem.f_gameId);
            }
            params.put("thrdes", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("g_tk", CommentSender.getAccountHash());
        params.put("deviceid", DeviceInfoHelper.getDeviceId(AppContext.getInstance().getContext()));
        // Login type 1 sends logintype 0 with no extra keys. Type 2 sends logintype 1 plus appid,
        // access token and openid. Any other type sends no logintype.
        if (account.getLoginAccountType() == 1) {
            params.put("logintype", 0);
        }
        else if (account.getLoginAccountType() == 2) {
            params.put("logintype", 1);
            params.put("appid", UrlConfig.getWebUrl());
            params.put("access_token", account.getWxAccessToken());
            params.put("openid", account.getWxAppOpenid());
        }
        params.put("cookie", buildCookieString());
    }


    @Override
    public String getCookies() {
        return buildCookieString();
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject data) {
        // runOnUiThread moves the tip to the UI thread; onNetEnd returns 0 for every error code.
        if (errCode == -31065) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetworkUtil2.showSendTeamCodeTips(ActivityTracker.getInstance(AppContext.getInstance().getContext()).getCurrentActivity(), message, errMsg);
                }
            });
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/postinfocomment";
    }
}
