package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the league header of a news channel: one tab (ChartEvent) per stage of the current
 * events, with its matches, and the index of the tab to show first. The callback is told on the
 * network thread, and only when the request succeeded.
 */
public class LeagueNavigationLoader {

    public interface Callback {
        void onLoaded(List<ChartEvent> tabs, int current);
    }

    public static void load(final Callback callback) {
        LegacyNetScene scene = new EventNavigationScene();
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int result, int returnCode, String msg, JSONObject response, Object extra) {
                if (result != 0 || returnCode != 0 || response == null || callback == null) {
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return;
                }
                callback.onLoaded(parse(data.optJSONArray("list")), data.optInt("curIndex"));
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    static List<ChartEvent> parse(JSONArray array) {
        List<ChartEvent> tabs = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            ChartEvent event = new ChartEvent();
            event.eventName = object.optString("eventName");
            event.eventTime = object.optString("eventTime");
            event.stageName = object.optString("stageName");
            JSONArray matches = object.optJSONArray("list");
            for (int j = 0; matches != null && j < matches.length(); j++) {
                JSONObject match = matches.optJSONObject(j);
                if (match != null) {
                    event.mList.add(new ChartItem(match));
                }
            }
            tabs.add(event);
        }
        return tabs;
    }

    static class EventNavigationScene extends LegacyNetScene {
        private final Map<String, Object> params = new HashMap<>();

        EventNavigationScene() {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
            params.put("userId", AccountMgr.getInstance().getMyselfUserId());
        }

        @Override
        protected Map<String, Object> getRequestParams() {
            return params;
        }

        @Override
        protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
            return 0;
        }

        @Override
        public String getSceneCmd() {
            return "/game/geteventnavigation";
        }
    }
}
