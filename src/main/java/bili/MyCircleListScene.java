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

/**
 * Net scene for /circle/mylist. On success it stores the circles, memberships and guide sessions
 * from the response, then deletes local memberships whose circle id the response no longer lists.
 */
public class MyCircleListScene extends LegacyNetScene {
    private int gameId;
    private Map<String, Object> params = new HashMap();

    public MyCircleListScene() {
        this.gameId = AccountMgr.getInstance().getCurrentGameId();
        this.params.put("gameId", Integer.valueOf(this.gameId));
        // Timestamps are captured once at construction, so changes made later are not sent by this
        // instance.
        this.params.put("timeStamp", buildTimeStamps());
    }

    public static void clearGuideSessions() {
        List<Session> selectItemList;
        // Guide sessions are recognised only by their fixed message text, and this runs only when
        // isCFIP is true.
        if (GameManager.isCFIP() && (selectItemList = SessionStorage.getInstance().getSelectItemList("f_msgContent = ? AND f_showContent = ?", new String[]{"快来参与圈子聊天吧", "快来参与圈子聊天吧"})) != null) {
            SessionStorage.getInstance().delList(selectItemList);
        }
    }

    /**
     * Builds a JSON object that maps each circle id to its timestamp, both as strings, for example
     * {"12":"345"}. A null or empty list gives "{}".
     */
    public static String buildTimeStamps() {
        List<CircleTime> allCircleTimes = CircleMomentManager.getInstance(GameToolsManager.getInstance().getContext()).getAllCircleTimes();
        JSONObject jSONObject = new JSONObject();
        if (allCircleTimes != null && !allCircleTimes.isEmpty()) {
            for (CircleTime circleTime : allCircleTimes) {
                if (circleTime != null) {
                    try {
                        jSONObject.put(String.valueOf(circleTime.cirId), String.valueOf(circleTime.timestamp));
                    } catch (Exception unused) {
                    }
                }
            }
        }
        return jSONObject.toString();
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int i, int i2, String str, JSONObject jSONObject) {
        // Nothing is stored or deleted unless both result codes are 0.
        if (i == 0 && i2 == 0) {
            // Memberships are read before the response is stored, so the cleanup below compares
            // the server list with the state before this update.
            List<CircleShip> circleShips = CircleShipManager.getInstance().getCircleShips(AccountMgr.getInstance().getMyselfUserId(), 0);
            // Circle ids from the response go here. If data or list is missing or empty, this
            // stays empty and every existing membership is deleted below.
            ArrayList<Long> arrayList = new ArrayList();
            if (jSONObject != null) {
                JSONObject optJSONObject = jSONObject.optJSONObject("data");
                if (optJSONObject != null) {
                    int currentGameId = AccountMgr.getInstance().getCurrentGameId();
                    MmkvPrefs.getDefault().putStringCommit("CIRCLE_GUIDE_URL" + currentGameId, optJSONObject.optString("guideUrl"));
                    MmkvPrefs.getDefault().putStringCommit("CIRCLE_CREATE_URL" + currentGameId, optJSONObject.optString("createUrl"));
                    JSONArray optJSONArray = optJSONObject.optJSONArray("list");
                    if (optJSONArray != null && optJSONArray.length() > 0) {
                        long myselfUserId = AccountMgr.getInstance().getMyselfUserId();
                        ArrayList arrayList2 = new ArrayList();
                        ArrayList arrayList3 = new ArrayList();
                        ArrayList arrayList4 = new ArrayList();
                        ArrayList arrayList5 = new ArrayList();
                        List<Circle> allItem = CircleStorage.getInstance().getAllItem();
                        for (int i3 = 0; i3 < optJSONArray.length(); i3++) {
                            Circle parse = Circle.parse(optJSONArray.optJSONObject(i3));
                            Circle.transcircle(allItem, parse);
                            arrayList2.add(parse);
                            arrayList3.add(CircleShip.getShip(parse, myselfUserId, 0));
                            arrayList.add(Long.valueOf(parse.f_circleId));
                            // The key is built from the group id, group type and game id. Once it
                            // is set, no guide session is created again for that group.
                            String str2 = "circle_session" + parse.f_groupId + "_" + parse.f_groupType + this.gameId;
                            boolean z = MmkvPrefs.getDefault().getBoolean5(str2);
                            if (!SessionMgr.getInstance().exist(parse.f_groupId, this.gameId, 10) && !z && GameManager.isNewCommon()) {
                                Session session = new Session();
                                session.f_belongRoleId = this.gameId;
                                session.f_groupId = parse.f_groupId;
                                session.f_roleId = session.f_groupId;
                                session.f_msgContent = "快来参与圈子聊天吧";
                                session.f_showContent = "快来参与圈子聊天吧";
                                session.f_sessionType = 10;
                                session.f_roleName = parse.f_name;
                                // The result is in seconds and adds the stored long_time_stamp
                                // offset in milliseconds. For example, 1,000,000 ms plus 5,000 ms
                                // gives 1005.
                                session.f_lastMsgUpdateTime = (System.currentTimeMillis() + MmkvPrefs.getDefault().getLong2("long_time_stamp")) / 1000;
                                arrayList4.add(session);
                                // The flag is committed before the session is written by
                                // addOrUpdateList after the loop.
                                MmkvPrefs.getDefault().putBooleanCommit(str2, true);
                                RoleFriendShip roleFriendShip = new RoleFriendShip();
                                roleFriendShip.f_roleId = parse.f_groupId;
                                roleFriendShip.f_belongToRoleId = this.gameId;
                                roleFriendShip.f_type = RoleFriendShip.getGroupShipType(parse.f_groupType, false);
                                arrayList5.add(roleFriendShip);
                            }
                        }
                        // Each table is written once in a batch after the loop, not once per
                        // circle.
                        CircleStorage.getInstance().addOrUpdateList(arrayList2);
                        CircleShipStorage.getInstance().addOrUpdateList(arrayList3);
                        SessionStorage.getInstance().addOrUpdateList(arrayList4);
                        RoleFriendShipStorage.getInstance().addOrUpdateList(arrayList5);
                        CircleMomentManager.getInstance(GameToolsManager.getInstance().getContext()).getMyCircleByid(0L, true);
                        clearGuideSessions();
                    }
                }
            }
            ArrayList arrayList6 = new ArrayList();
            if (circleShips != null && circleShips.size() > 0) {
                for (CircleShip circleShip : circleShips) {
                    if (!arrayList.contains(Long.valueOf(circleShip.f_circleId))) {
                        arrayList6.add(circleShip);
                    }
                }
                if (arrayList6.size() > 0) {
                    CircleShipStorage.getInstance().delList(arrayList6);
                }
            }
        }
        // Always returns 0, whether or not the request succeeded.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/mylist";
    }
}
