/*
 * A process-wide singleton that sets up the Midas payment SDK and starts game-currency and goods
 * payments. initWithOffer checks the privacy flag, stores the game id from the launching intent
 * and builds the init request. It fills in the open id and, when a ticket provider is set, the
 * open key. getOfferId uses that stored game id to read the offer id from the game's parameter
 * JSON, so init should run before the pay calls. Each launch method shows a toast and stops when
 * no offer id is available.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasPayManager {

    private static MidasPayManager instance;
    private Context context;
    /**
     * -1 means no game from an intent; getOfferId then falls back to the current game of the
     * account.
     */
    private int gameId = -1;
    private TicketCallback tokenProvider;

    private MidasPayManager() {
        context = GameToolsManager.getInstance().getContext();
    }

    /**
     * Double-checked locking builds the instance only once, even when several threads ask for it
     * at the same time.
     */
    public static MidasPayManager getInstance() {
        if (instance == null) {
            synchronized (MidasPayManager.class) {
                if (instance == null) {
                    instance = new MidasPayManager();
                }
            }
        }
        return instance;
    }

    public void launchGamePay(Activity activity, long amount, String openId, String offerId, String unionid,
                              final IAPMidasPayCallBack callback) {
        // launchGamePay needs the caller to pass an offer id; unlike launchGoodsPay it does not
        // fall back to getOfferId.
        if (TextUtils.isEmpty(offerId)) {
            ToastUtil.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
            return;
        }
        APMidasBaseRequest request = new APMidasGameRequest();
        request.openId = "" + openId;
        request.openKey = "openKey";
        request.offerId = offerId;
        request.sessionId = "hy_gameid";
        request.sessionType = "st_dummy";
        request.zoneId = "1";
        request.acctType = "common";
        request.isCanChange = false;
        request.pf = unionid;
        request.pfKey = "pfkey";
        // The amount is sent as its decimal string, for example 60 becomes "60".
        request.saveValue = amount + "";
        request.isCanChange = false;
        request.setUnit("点券");
        request.reserv = "0";
        APMidasPayAPI.launchPay(activity, request, callback);
    }

    /**
     * 获取默认支付Offer
     */
    public String getOfferId() {
        GameItem gameItem;
        // A stored game id of 0 or less uses the account's current game; a positive one looks the
        // game up by id.
        if (gameId <= 0) {
            gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        } else {
            gameItem = GameManager.getInstance().getGameItemById(gameId);
        }
        if (gameItem == null) {
            return null;
        }
        String offerId = null;
        try {
            // f_param holds a JSON object. A parse error is logged and the method returns null. A
            // missing key gives an empty string from optString, which callers treat like null
            // through TextUtils.isEmpty.
            JSONObject json = new JSONObject(gameItem.f_param);
            // 主包读取midasCid，其他包读取midasSid
            if (TextUtils.equals("com.tencent.gamehelper", context.getPackageName())) {
                offerId = json.optString("midasCid");
            } else {
                offerId = json.optString("midasSid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return offerId;
    }

    public void init(Activity activity) {
        initWithOffer(activity, null, null);
    }

    public void initWithOffer(Activity activity, String offerId, String unionid) {
        Log.d("MidasPayMgr", "init offerId:" + offerId + ", pf:" + unionid);
        if (activity == null) {
            return;
        }
        // Until the privacy statement flag is true, init returns before touching the SDK or the
        // stored game id.
        boolean policyAgreed = MmkvPrefs.getDefault().getBooleanOr("_PrivacyStatement_1", false);
        if(!policyAgreed) {
            Log.w("MidasPayMgr", "Midas init canceled: Privacy policy not agreed yet.");
            return;
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            // An intent without the extra resets gameId to -1, so getOfferId falls back to the
            // current game.
            gameId =  intent.getIntExtra("PKG_SEND_GAME_ID", -1);
        }
        if (TextUtils.isEmpty(offerId)) {
            offerId = getOfferId();
        }
        if (TextUtils.isEmpty(offerId)) {
            ToastUtil.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
            return;
        }
        APMidasBaseRequest request = new APMidasGameRequest();
        request.offerId = offerId;
        request.sessionId = "openid";
        request.sessionType = "kp_accesstoken";
        String channelId = GameToolsManager.getInstance().getOriginalChannel();
        String originalGameId = (gameId > 0 ? (gameId + "") : (GameToolsManager.getInstance().getGameId() + ""));
        if (TextUtils.isEmpty(unionid)) {
            // The default pf string repeats the channel twice. For example, channel "c1" and game
            // 12 give "tencent_game_helper-c1-android-c1-12". A positive intent game id takes
            // precedence over the tool manager's game id.
            unionid = "tencent_game_helper-" + channelId + "-android-" + channelId
                    + "-" + originalGameId;
        }
        request.pf = unionid;
        request.pfKey = "pfkey";
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        if (info != null) {
            request.openId = info.uin;
            if (tokenProvider != null) {
                // The ticket provider returns a pair whose second element is used as the open key;
                // a null pair leaves the open key unset.
                Pair result = tokenProvider.getTicket(info.uin);
                if (result != null) {
                    request.openKey = (String) result.second;
                }

            }
        }
        // Debug builds use the SDK's test environment and others its release environment. SDK
        // logging follows whether the app is debuggable.
        APMidasPayAPI.setEnv(EnvUtil.isDebug() ? "test" : "release");
        APMidasPayAPI.setLogEnable(DebugEnvironment.isDebuggable(context));
        APMidasPayAPI.init(activity, request);
    }

    public void launchGoodsPay(Activity activity, String roleId, String goodsToken, long targetUin,
                               final IAPMidasPayCallBack callback) {
        String offerId = getOfferId();
        if (TextUtils.isEmpty(offerId)) {
            ToastUtil.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
            return;
        }
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        // The role is looked up by the target uin, and its uin becomes the open id and the key for
        // the ticket.
        Role role = RoleManager.getInstance().getRoleByRoleId(targetUin);
        if (role == null) {
            ToastUtil.makeText(GameToolsManager.getInstance().getContext(), "角色信息获取失败，请稍候重试", Toast.LENGTH_SHORT).show();
            return;
        }
        request.openId = "" + role.f_uin;
        if (tokenProvider != null) {
            Pair result = tokenProvider.getTicket(role.f_uin);
            if (result != null) {
                request.openKey = (String) result.second;
            }

        }
        request.offerId = offerId;
        request.sessionId = "openid";
        request.sessionType = "kp_accesstoken";
        request.zoneId = "1";
        request.acctType = "common";
        request.tokenType = 1;
        request.goodsTokenUrl = goodsToken;
        request.isCanChange = false;
        String channelId = GameToolsManager.getInstance().getOriginalChannel();
        String originalGameId = "" + GameToolsManager.getInstance().getGameId();
        // Unlike initWithOffer, the pf here always uses the tool manager's game id, not the game
        // id stored from the intent.
        request.pf = "tencent_game_helper-" + channelId + "-android-" + channelId + "-" + originalGameId;
        request.pfKey = "pfkey";
        // The wrapper logs each SDK result and forwards it only when the caller gave a callback,
        // so a null callback is allowed.
        APMidasPayAPI.launchPay(activity, request, new IAPMidasPayCallBack() {
            @Override
            public void MidasPayCallBack(APMidasResponse response) {
                Log.d("MidasPayMgr", "MidasPayCallBack" + response.resultMsg);
                if (callback != null) {
                    callback.MidasPayCallBack(response);
                }
            }

            @Override
            public void MidasPayNeedLogin() {
                Log.d("MidasPayMgr", "MidasPayNeedLogin");
                if (callback != null) {
                    callback.MidasPayNeedLogin();
                }
            }
        });
        // The role event is reported right after the payment screen is launched, without waiting
        // for the payment result.
        GameEventReporter.reportGameRoleEvent(role.f_gameId, targetUin);
    }

    public void setTokenProvider(TicketCallback tokenProvider) {
        this.tokenProvider = tokenProvider;
    }
}
