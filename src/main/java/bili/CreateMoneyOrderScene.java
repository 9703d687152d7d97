package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for "/game/createmoneyorder": creates the order of a red packet before it is paid. type is 1 for a single, 2 for a normal and 3 for a random group packet; price is what the packets cost in yuan, amount their total in the game currency. The reply carries data.orderId and data.urlParams for the payment.
 */
public class CreateMoneyOrderScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CreateMoneyOrderScene(long roleId, int type, long toRoleId, int num, float price, int amount, int currencyId, int gameId, String message) {
        params.put("roleId", roleId);
        params.put("type", type);
        params.put("toRoleId", toRoleId);
        params.put("num", num);
        params.put("price", price);
        params.put("amount", amount);
        params.put("currencyId", currencyId);
        params.put("gameId", gameId);
        params.put("message", message);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/createmoneyorder";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject data) {
        // The callers read the reply from their callbacks.
        return 0;
    }
}
