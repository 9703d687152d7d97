/*
 * Describes a request to /circle/leave carrying the circle id, the friend user id and the current
 * game id. The longer constructor also sends a moment id and two reason fields. The parameter map
 * is filled at construction, and getRequestParams returns it unchanged. When the call succeeds and
 * deleteOnSuccess is set, onNetEnd deletes the stored circle-ship record for this circle and marks
 * the cached recommended circle as not joined.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.CircleShipManager;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.CircleShipStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LeaveCircleScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();
    private long cleId;
    private boolean deleteOnSuccess;

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    public LeaveCircleScene(long cleId, long userId, boolean deleteOnSuccess, long momentId,
                            String reason, String reasonText) {
        // Ids are boxed explicitly as Long and the game id as Integer, so the map holds those
        // types.
        params.put("cleId", Long.valueOf(cleId));
        params.put("friendUserId", Long.valueOf(userId));
        // The game id is read when the scene is built, not when it is sent.
        params.put("gameId", Integer.valueOf(AccountMgr.getInstance().getCurrentGameId()));
        params.put("momentId", Long.valueOf(momentId));
        params.put("reasonType", reason);
        params.put("reason", reasonText);
        this.deleteOnSuccess = deleteOnSuccess;
        this.cleId = cleId;
    }


    /**
     * Same request as the longer constructor but without the momentId, reasonType and reason keys.
     */
    public LeaveCircleScene(long cleId, long userId, boolean deleteOnSuccess) {
        params.put("cleId", Long.valueOf(cleId));
        params.put("friendUserId", Long.valueOf(userId));
        params.put("gameId", Integer.valueOf(AccountMgr.getInstance().getCurrentGameId()));
        this.deleteOnSuccess = deleteOnSuccess;
        this.cleId = cleId;
    }

    @Override
    protected int onNetEnd(int errCode, int returnCode, String msg, JSONObject object) {

        // Local data changes only when both codes are 0 and deletion was requested; any failure
        // leaves storage and cache as they were.
        if (errCode == 0 && returnCode == 0 && deleteOnSuccess) {
            // The record is looked up by the user id derived from AppIdProvider.getAppId together
            // with this circle id.
            CircleShip circleShip = CircleShipManager.getInstance().getCircleShipByUserIdAndCleId(NumberUtil.parseLongOrZero(AppIdProvider.getAppId()), cleId);
            if (circleShip != null) {
                CircleShipStorage.getInstance().del(circleShip);
            }
            RecommentCircle recommentCircle = CircleMomentManager.getInstance(GameToolsManager.getInstance().getContext()).getRecCircleCacheByid(cleId);
            if (recommentCircle != null) {
                // isIn is cleared and the object written back, so the cache reflects that the
                // circle was left.
                recommentCircle.isIn = 0;
                CircleMomentManager.getInstance(GameToolsManager.getInstance().getContext()).updateRecCircleCache(recommentCircle);
            }
        }
        // Returns 0 on both success and failure.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/leave";
    }
}
