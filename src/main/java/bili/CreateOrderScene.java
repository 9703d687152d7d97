/*
 * Sends an order for a goods item to the pay server and gives the decrypted JSON reply to one
 * listener. The constructor fills the goods fields and sets the Referer header. buildCommonParams
 * adds the role, account and device fields, and buildRequestDatas encrypts the form body. decode
 * decrypts and parses the reply, then afterRequestFinish maps the outcome to netEnd. netEnd calls
 * the listener once and then drops it.
 */
package bili;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.env.EnviromentType;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.base.FormNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Order-creation request whose form body and response are both encrypted with XxteaCipher, using
 * the key from JsEncryptScene.getAesKey.
 */
public class CreateOrderScene extends FormNetScene<byte[]> {

    /**
     * Goods fields set by the constructor; getRequestParams returns this map as it is.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    /**
     * Listener for the single result. netEnd clears it after it fires, so a scene reports at most
     * once.
     */
    private NetEndListener callback;
    /**
     * Passed back to the listener with the result. netEnd resets it to null whether or not a
     * listener was set.
     */
    private Object callbackTag;

    /**
     * May be null; then the role and account fields are left out of the common parameters.
     */
    private Role role;

    @Override
    public byte[] buildRequestDatas() {
        byte[] data = super.buildRequestDatas();
        // A null form body from the superclass passes through unencrypted. Any encryption error is
        // printed and yields a null body.
        if (data != null) {
            try {
                // getBytes with no argument encodes the key string in the platform default
                // charset; decode uses the same conversion.
                return XxteaCipher.encrypt(data, JsEncryptScene.getAesKey(null).getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return data;
    }

    @Override
    protected byte[] transformResponseDatas(Map<String, String> headers, byte[] bytes) {
        // The bytes are kept exactly as they arrive, because decode does the decryption.
        return bytes;
    }

    @Override
    protected ProtocolResponse decode(Map<String, String> headers, byte[] responseDatas) {

        // The response is created with false. Error code 0 is set only after decryption and JSON
        // parsing both succeed.
        ProtocolResponse response = new ProtocolResponse(false);
        response.setHeaders(headers);
        try {

            byte[] enc = XxteaCipher.decrypt(responseDatas, JsEncryptScene.getAesKey(null).getBytes());
            // A null decryption result becomes an empty string. JSONObject rejects an empty
            // string, so this case ends in the catch with code 107.
            String str = enc != null ? new String(enc) : "";
            JSONObject json = new JSONObject(str);
            response.setData(json);
            response.setErrorCode(0);

        } catch (Exception e) {
            e.printStackTrace();
            // Any decryption or parse failure is reported as error code 107.
            response.setErrorCode(107);
        }

        return response;
    }


    @Override
    protected void afterRequestFinish(ProtocolResponse protocolResponse) {
        // A success with a JSON body reports type 0 and code 0. A success without data reports -1
        // and -1. A failed response reports type 0 with its own error code and no data.
        if (protocolResponse.isSuccess()) {
            JSONObject json = (JSONObject) protocolResponse.getData();
            if (json != null) {
                TLog.d("ProtocolRequest", json.toString());
                netEnd(0, 0, "", json);
            } else {
                netEnd(-1, -1, "", null);
            }
        } else {
            netEnd(0, protocolResponse.getErrorCode(), "", null);
        }
    }

    /**
     * The listener fires only the first time, so later calls only reset the tag. The method always
     * returns 0.
     */
    private int netEnd(int endType, int errCode, String errStr, JSONObject data) {
        if (callback != null) {
            callback.onNetEnd(endType, errCode, errStr, data, callbackTag);
            callback = null;
        }
        callbackTag = null;
        return 0;
    }


    public void setCallback(NetEndListener callback) {
        this.callback = callback;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }


    @Override
    public String getUrl() {
        return payServer() + "/bang/app/appPay/ajax/createOrder";
    }

    /**
     * The pay server; in the test environment the host set for the app's server (ServerUrl's
     * TEST_HOST_KEY) takes its place, as it does for the other scenes.
     */
    private static String payServer() {
        // Only the debug environment reads the stored test host. It is trimmed, so a host of only
        // spaces counts as empty and falls back to the fixed default server.
        String host = EnvUtil.getEnv() == EnviromentType.EnvTypeDebug
                ? MmkvPrefs.getDefault().getStringOr(ServerUrl.TEST_HOST_KEY, "").trim() : "";
        return TextUtils.isEmpty(host) ? "https://helper.example" : host;
    }

    @Override
    public NetSceneListener getCustomAgent() {
        // The pay server is reached over plain HTTP, not through the registered transport.
        DefaultNetSceneListener agent = new DefaultNetSceneListener();
        return agent;
    }

    @Override
    protected Map<String, Object> buildCommonParams() {

        // These entries go out as the request's common parameters, alongside the goods fields.
        Map<String, Object> headers = new HashMap<>();

        if (role != null) {
            headers.put("uniqueRoleId", role.f_roleId);
            headers.put("roleId", role.f_newOriginalRoleId);
            headers.put("gameId", role.f_gameId);
            headers.put("areaId", role.f_areaId);
            headers.put("serverId", role.f_serverId);
            headers.put("uin", role.f_uin);

            // The ticket fields are added only when an account exists for the role's uin and that
            // account has a ticket.
            Account account = AccountHelper.getAccount(role.f_uin);
            QQOpenSdkTicket qqTicket = account != null ? account.getQqTicket() : null;
            if (qqTicket != null) {
                headers.put("openid", qqTicket.openId);
                headers.put("payToken", qqTicket.payToken);
                headers.put("accessToken", qqTicket.accessToken);
            }
        }

        headers.put("cChannelId", GameToolsManager.getInstance().getOriginalChannel());
        headers.put("cGameId", GameToolsManager.getInstance().getGameId());
        headers.put("userId", AccountHelper.getUserId());
        headers.put("token", AccountHelper.getToken());
        headers.put("cSystem", DeviceInfoHolder.getInstance().getOsName());
        // cRand carries the current time in milliseconds at the moment the parameters are built.
        headers.put("cRand", System.currentTimeMillis());
        // The env entry is added only when EnvUtil.isDebug() returns true.
        if (EnvUtil.isDebug()) {
            headers.put("env", "dev");
        }

        return headers;
    }


    public CreateOrderScene(long goodsId, int goodsnum, int goodstype, Role role) {
        requestParams.put("goodsId", goodsId);
        requestParams.put("goodsnum", goodsnum);
        requestParams.put("goodstype", goodstype);
        this.role = role;
        // The Referer is the same server root that getUrl uses, so both follow the debug test
        // host.
        addHeader("Referer", payServer());
        setCmd("WebJsCreateOrderScene");
    }


}
