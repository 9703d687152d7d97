/*
 * Requests the user's circle list for the current game and, on success, mirrors the reply into
 * local storage. The constructor fixes the game id and a JSON map of per-circle timestamps as the
 * request params. onNetEnd stores the guide and create URLs, parses each circle, upserts circles,
 * memberships, guide sessions and friend-ships in batches, then deletes stored memberships whose
 * circle was not in the reply. The game id is read once at construction, so a later game switch
 * does not change the params.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.CircleShipManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.CircleTime;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.CircleShipStorage;
import com.tencent.gamehelper.storage.CircleStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCircleListScene extends LegacyNetScene {
    /**
     * Captured once in the constructor and used for the params, the guide keys, sessions and
     * friend-ships, while the two URL prefs use a freshly read current game id.
     */
    private int gameId;
    /**
     * Holds gameId and timeStamp and is returned as-is by getRequestParams.
     */
    private Map<String, Object> params = new HashMap();

    public MyCircleListScene() {
        this.gameId = AccountMgr.getInstance().getCurrentGameId();
        this.params.put("gameId", Integer.valueOf(this.gameId));
        this.params.put("timeStamp", buildTimeStamps());
    }

    public static void clearGuideSessions() {
        List<Session> guideSessions;
        // Runs only when GameManager.isCFIP() is true; selects sessions whose message and show
        // content both equal the fixed guide text written in onNetEnd and deletes them when the
        // query returns a list.
        if (GameManager.isCFIP() && (guideSessions = SessionStorage.getInstance().getSelectItemList("f_msgContent = ? AND f_showContent = ?", new String[]{"快来参与圈子聊天吧", "快来参与圈子聊天吧"})) != null) {
            SessionStorage.getInstance().delList(guideSessions);
        }
    }

    /**
     * Maps each circle id to its stored timestamp, both as strings, for example circle 12 with
     * timestamp 345 gives {"12":"345"}; null entries are skipped and a null or empty list gives
     * "{}".
     */
    public static String buildTimeStamps() {
        List<CircleTime> allCircleTimes = CircleMomentManager.getInstance(GameToolsManager.getInstance().getContext()).getAllCircleTimes();
        JSONObject timeStamps = new JSONObject();
        if (allCircleTimes != null && !allCircleTimes.isEmpty()) {
            for (CircleTime circleTime : allCircleTimes) {
                if (circleTime != null) {
                    try {
                        // A failed put drops only that entry and the loop goes on; a repeated
                        // circle id overwrites the earlier value.
                        timeStamps.put(String.valueOf(circleTime.cirId), String.valueOf(circleTime.timestamp));
                    } catch (Exception unused) {
                    }
                }
            }
        }
        return timeStamps.toString();
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // Both the transport result and the server return code must be zero; otherwise nothing is
        // stored or deleted, and 0 is returned either way.
        if (result == 0 && returnCode == 0) {
            // Snapshot of the stored memberships taken before the reply is written; used at the
            // end to find ones the server no longer lists.
            List<CircleShip> circleShips = CircleShipManager.getInstance().getCircleShips(AccountMgr.getInstance().getMyselfUserId(), 0);
            // Collects the id of every circle in the reply; stays empty when data, its "data"
            // object or its "list" is missing.
            ArrayList<Long> circleIds = new ArrayList();
            if (data != null) {
                JSONObject dataJson = data.optJSONObject("data");
                if (dataJson != null) {
                    int currentGameId = AccountMgr.getInstance().getCurrentGameId();
                    MmkvPrefs.getDefault().putStringCommit("CIRCLE_GUIDE_URL" + currentGameId, dataJson.optString("guideUrl"));
                    MmkvPrefs.getDefault().putStringCommit("CIRCLE_CREATE_URL" + currentGameId, dataJson.optString("createUrl"));
                    JSONArray list = dataJson.optJSONArray("list");
                    if (list != null && list.length() > 0) {
                        long myselfUserId = AccountMgr.getInstance().getMyselfUserId();
                        ArrayList circles = new ArrayList();
                        ArrayList ships = new ArrayList();
                        ArrayList sessions = new ArrayList();
                        ArrayList friendShips = new ArrayList();
                        List<Circle> allItem = CircleStorage.getInstance().getAllItem();
                        for (int i = 0; i < list.length(); i++) {
                            Circle circle = Circle.parse(list.optJSONObject(i));
                            Circle.transcircle(allItem, circle);
                            circles.add(circle);
                            ships.add(CircleShip.getShip(circle, myselfUserId, 0));
                            circleIds.add(Long.valueOf(circle.f_circleId));
                            // Group id, group type and game id are joined with no separator
                            // between the last two, so group 7, type 2, game 10 gives
                            // "circle_session7_210".
                            String guideKey = "circle_session" + circle.f_groupId + "_" + circle.f_groupType + this.gameId;
                            boolean guideDone = MmkvPrefs.getDefault().getBoolean(guideKey);
                            // A guide session is built only when no type-10 session exists for the
                            // group in this game, the key was never set and
                            // GameManager.isNewCommon() holds; the key is then committed, so each
                            // group gets at most one guide session.
                            if (!SessionMgr.getInstance().exist(circle.f_groupId, this.gameId, 10) && !guideDone && GameManager.isNewCommon()) {
                                Session session = new Session();
                                session.f_belongRoleId = this.gameId;
                                session.f_groupId = circle.f_groupId;
                                session.f_roleId = session.f_groupId;
                                session.f_msgContent = "快来参与圈子聊天吧";
                                session.f_showContent = "快来参与圈子聊天吧";
                                session.f_sessionType = 10;
                                session.f_roleName = circle.f_name;
                                // Local time plus the stored "long_time_stamp" offset, both in
                                // milliseconds, divided down to seconds.
                                session.f_lastMsgUpdateTime = (System.currentTimeMillis() + MmkvPrefs.getDefault().getLong("long_time_stamp")) / 1000;
                                sessions.add(session);
                                MmkvPrefs.getDefault().putBooleanCommit(guideKey, true);
                                RoleFriendShip roleFriendShip = new RoleFriendShip();
                                roleFriendShip.f_roleId = circle.f_groupId;
                                roleFriendShip.f_belongToRoleId = this.gameId;
                                roleFriendShip.f_type = RoleFriendShip.getGroupShipType(circle.f_groupType, false);
                                friendShips.add(roleFriendShip);
                            }
                        }
                        // All four lists are written after the loop as one batch per store;
                        // sessions and friendShips may be empty.
                        CircleStorage.getInstance().addOrUpdateList(circles);
                        CircleShipStorage.getInstance().addOrUpdateList(ships);
                        SessionStorage.getInstance().addOrUpdateList(sessions);
                        RoleFriendShipStorage.getInstance().addOrUpdateList(friendShips);
                        CircleMomentManager.getInstance(GameToolsManager.getInstance().getContext()).getMyCircleByid(0L, true);
                        // Runs right after the new guide sessions are saved, so when isCFIP()
                        // holds those sessions are removed again.
                        clearGuideSessions();
                    }
                }
            }
            // Runs even when the reply had no list: circleIds is then empty and every membership
            // in the snapshot is deleted.
            ArrayList staleShips = new ArrayList();
            if (circleShips != null && circleShips.size() > 0) {
                for (CircleShip circleShip : circleShips) {
                    if (!circleIds.contains(Long.valueOf(circleShip.f_circleId))) {
                        staleShips.add(circleShip);
                    }
                }
                if (staleShips.size() > 0) {
                    CircleShipStorage.getInstance().delList(staleShips);
                }
            }
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/mylist";
    }
}
