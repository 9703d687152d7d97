/*
 * Network scene that posts a reply to a comment under an info item. The constructor builds every
 * request parameter once, from the current account and game. These include a JSON "thrdes" string,
 * credentials that depend on the login type, and a cookie string that getCookies also returns for
 * the custom cookie option. onNetEnd reacts only to status -31065, and then shows tips with the
 * sent message on the UI thread.
 */
package bili;

import android.text.TextUtils;

import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSubCommentScene extends LegacyNetScene {
    private String message;
    private Map<String, Object> params = new HashMap<>();

    public PostSubCommentScene(long infoId, long roleId, String commentId, String replyCommentId, long friendUserId, String replyName, long friendRoleId, String message) {
        Account account = AccountHelper.getCurrentAccount();
        // May be null: gameId is then sent as 0 and left out of thrdes.
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // 游戏id
        params.put("gameId", currentGameInfo != null ? currentGameInfo.f_gameId : 0);
        // 用户id
        params.put("userId", account.getUserId());
        // 资讯id
        params.put("iInfoId", infoId);
        // 角色id
        params.put("roleId", roleId);

        // Kept in a field because onNetEnd later passes it to the tips call.
        this.message = message;
        params.put("message", message);
        params.put("friendUserId", friendUserId);
        // 一级评论id
        params.put("commentId", commentId);
        // 被回复者的角色id
        params.put("friendRoleId", friendRoleId);

        // 二级评论id
        if (!TextUtils.isEmpty(replyCommentId)) {
            // Left out entirely when replyCommentId is null or empty.
            params.put("replyCommentId", replyCommentId);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("userId", account.getUserId());
            if (currentGameInfo != null) {
                json.put("gameId", currentGameInfo.f_gameId);
            }
            json.put("replyName", replyName);
            json.put("replyRoleId", friendRoleId);

            // This put is the last step in the try, so on a JSONException no thrdes parameter is
            // sent at all. The JSON looks like
            // {"userId":…,"gameId":…,"replyName":…,"replyRoleId":…}.
            params.put("thrdes", json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // 登录态hash
        params.put("g_tk", CommentSender.getAccountHash());
        // 设备Id
        params.put("deviceid", DeviceInfoHelper.getDeviceId(GameToolsManager.getInstance().getContext()));
        // Account type 1 maps to logintype 0. Type 2 maps to logintype 1 plus the WeChat appid,
        // access token and openid. Any other type sends none of these.
        if (account.getLoginAccountType() == 1) {
            // qq
            params.put("logintype", 0);
        } else if (account.getLoginAccountType() == 2) {
            // wx
            params.put("logintype", 1);
            params.put("appid", UrlConfig.getWebUrl());
            params.put("access_token", account.getWxAccessToken());
            params.put("openid", account.getWxAppOpenid());
        }
        // Evaluated here, so the cookie parameter reflects the account at construction time.
        params.put("cookie", getCookies());
    }

    @Override
    public boolean useCustomCookie() {
        return true;
    }

    @Override
    public String getCookies() {
        Account currentLoginAccount = AccountHelper.getCurrentAccount();
        QQOpenSdkTicket qqTicket = currentLoginAccount.getQqTicket();
        // With uin 123 and no QQ ticket this gives "uin=o123; openid=; accessToken=".
        return "uin=o" + currentLoginAccount.getUin() + "; " +
                "openid=" + (qqTicket != null ? qqTicket.openId : "") + "; " +
                "accessToken=" + (qqTicket != null ? qqTicket.accessToken : "");
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/postinfosubcomment";
    }

    @Override
    protected int onNetEnd(int code, int status, final String errMsg, JSONObject data) {
        if (status == -31065) {
            // Posted to the UI thread through ThreadPool; the current activity is looked up when
            // the Runnable runs.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetworkUtil2.showSendTeamCodeTips(ActivityTracker.getInstance(GameToolsManager.getInstance().getContext()).getCurrentActivity(), message, errMsg);
                }
            });
        }
        // Returns 0 whatever the code or status.
        return 0;
    }
}
