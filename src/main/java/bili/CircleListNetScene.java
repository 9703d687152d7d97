package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleShipManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.CircleShipStorage;
import com.tencent.gamehelper.storage.CircleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The circles recommended to the user for the current game, shown in the message tab's circle
 * list after the user's own circles (MyCircleListScene). They are stored as circles with a
 * membership of type 1; recommendations the reply no longer lists are deleted.
 */
public class CircleListNetScene extends LegacyNetScene {
    private static final int SHIP_TYPE_RECOMMENDED = 1;

    private Map<String, Object> params = new HashMap<String, Object>();

    public CircleListNetScene() {
        params.put("userId", AccountMgr.getInstance().getMyselfUserId());
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/getrecocirclelist";
    }

    @Override
    protected int onNetEnd(int errCode, int subErrorCode, String errMsg, JSONObject data) {
        if (errCode == 0 && subErrorCode == 0) {
            long userId = AccountMgr.getInstance().getMyselfUserId();
            List<CircleShip> oldShips = CircleShipManager.getInstance().getCircleShips(userId, SHIP_TYPE_RECOMMENDED);
            List<Long> circleIds = new ArrayList<Long>();
            JSONArray list = data != null ? data.optJSONArray("data") : null;
            if (list != null && list.length() > 0) {
                List<Circle> stored = CircleStorage.getInstance().getAllItem();
                List<Circle> circles = new ArrayList<Circle>();
                List<CircleShip> ships = new ArrayList<CircleShip>();
                for (int i = 0; i < list.length(); i++) {
                    Circle circle = Circle.parse(list.optJSONObject(i));
                    if (circle == null || circle.f_circleId <= 0) {
                        continue;
                    }
                    // Keeps what the app already knows of the circle.
                    Circle.transcircle(stored, circle);
                    circles.add(circle);
                    ships.add(CircleShip.getShip(circle, userId, SHIP_TYPE_RECOMMENDED));
                    circleIds.add(circle.f_circleId);
                }
                CircleStorage.getInstance().addOrUpdateList(circles);
                CircleShipStorage.getInstance().addOrUpdateList(ships);
            }
            List<CircleShip> gone = new ArrayList<CircleShip>();
            if (oldShips != null) {
                for (CircleShip ship : oldShips) {
                    if (!circleIds.contains(ship.f_circleId)) {
                        gone.add(ship);
                    }
                }
            }
            if (gone.size() > 0) {
                CircleShipStorage.getInstance().delList(gone);
            }
        }
        return 0;
    }
}
