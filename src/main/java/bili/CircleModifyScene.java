/*
 * Builds and sends a "/circle/modify" request from a CircleManagerData snapshot. Each constructor
 * fills the params map once, either with every editable field or with one field group picked by
 * modifyType, and getRequestParams hands that same map to LegacyNetScene. When the call succeeds,
 * onNetEnd posts the same CircleManagerData on ON_STG_CIRCLE_DATA_CHANGE.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.circle.CircleManagerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class CircleModifyScene extends LegacyNetScene {
    /**
     * Set only when a constructor gets non-null data; onNetEnd posts it, and a null value
     * suppresses the event.
     */
    private CircleManagerActivity.CircleManagerData circleData;
    /**
     * Filled once at construction and returned as is on every getRequestParams call; stays empty
     * when the data was null.
     */
    private Map<String, Object> params;

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    public String getSceneCmd() {
        return "/circle/modify";
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        CircleManagerActivity.CircleManagerData circleManagerData;
        // The event fires only when result and returnCode are both 0 and data was given; the
        // method returns 0 in every case.
        if (result == 0 && returnCode == 0 && (circleManagerData = this.circleData) != null) {
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_CIRCLE_DATA_CHANGE, circleManagerData);
        }
        return 0;
    }

    /**
     * Full update: sends every field, with gameId always taken from the current account game
     * rather than from the circle data.
     */
    public CircleModifyScene(CircleManagerActivity.CircleManagerData circleManagerData) {
        this.params = new HashMap<>();
        if (circleManagerData != null) {
            this.circleData = circleManagerData;
            this.params.put("cleId", circleManagerData.mCircleId);
            this.params.put("name", this.circleData.mCircleName);
            this.params.put("icon", this.circleData.mAvatar);
            this.params.put("desc", this.circleData.mCircleDescription);
            this.params.put("longitude", this.circleData.mLongitude);
            this.params.put("latitude", this.circleData.mLatitude);
            this.params.put("location", this.circleData.mLocation);
            this.params.put("verifyType", this.circleData.mEnterWay);
            this.params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        }
    }

    /**
     * Partial update. The argument modifyType picks which field group is sent besides cleId and
     * gameId. An unknown modifyType sends only those two.
     */
    public CircleModifyScene(CircleManagerActivity.CircleManagerData circleManagerData, int modifyType) {
        this.params = new HashMap<>();
        if (circleManagerData != null) {
            this.circleData = circleManagerData;
            this.params.put("cleId", circleManagerData.mCircleId);
            int circlegameid = this.circleData.circlegameid;
            // A circle game id below 1 counts as unset: 0 or -1 falls back to the current account
            // game, while 12 is sent as 12.
            this.params.put("gameId", circlegameid < 1 ? AccountMgr.getInstance().getCurrentGameId() : circlegameid);
            // Each case returns right after adding its keys, so at most one group joins cleId and
            // gameId; 1004 adds the three location keys together.
            switch (modifyType) {
                case 1001:
                    this.params.put("name", this.circleData.mCircleName);
                    return;
                case 1002:
                    this.params.put("icon", this.circleData.mAvatar);
                    return;
                case 1003:
                    this.params.put("desc", this.circleData.mCircleDescription);
                    return;
                case 1004:
                    this.params.put("longitude", this.circleData.mLongitude);
                    this.params.put("latitude", this.circleData.mLatitude);
                    this.params.put("location", this.circleData.mLocation);
                    return;
                case 1005:
                    this.params.put("verifyType", this.circleData.mEnterWay);
                    return;
                default:
                    return;
            }
        }
    }
}
