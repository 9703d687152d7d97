package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Puts friendUserId on the current user's blacklist through /user/addblacklist, the counterpart of
 * DeleteBlackListScene. On success the local blacklist row (type 2, as BlacklistScene stores it) is
 * written.
 */
public class AddBlacklistRequest extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();
    private long userId;
    private long friendUserId;

    public AddBlacklistRequest(long friendUserId) {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        try {
            this.userId = Long.valueOf(account.userId);
        } catch (Exception e) {
        }
        this.friendUserId = friendUserId;
        requestParams.put("userId", userId);
        requestParams.put("friendUserId", friendUserId);
    }

    @Override
    public String getSceneCmd() {
        return "/user/addblacklist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject customData) {
        if (errCode == 0 && errSubCode == 0) {
            AppFriendShip ship = new AppFriendShip();
            ship.f_belongToUserId = userId;
            ship.f_userId = friendUserId;
            ship.f_type = 2;
            AppFriendShipStorage.getInstance().addOrUpdate(ship);
        }
        return 0;
    }
}
