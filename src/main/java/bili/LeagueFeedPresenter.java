package bili;

import android.app.Activity;
import android.widget.ListView;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The moment feed of a league: the moments about one event (eid), optionally of one team, posted
 * since the league's start time. Paging, caching and the feed actions are the moment feed's.
 */
public class LeagueFeedPresenter extends MomentFeedAdapter {
    private final long eid;
    private final long teamId;
    private final long startTime;

    public LeagueFeedPresenter(Activity activity, ListView listView, ContextWrapper wrapper, long eid, long teamId, long startTime) {
        super(activity, listView, wrapper);
        this.eid = eid;
        this.teamId = teamId;
        this.startTime = startTime;
    }

    /**
     * The page after the cursor moment (0 for the first page).
     */
    @Override
    public LegacyNetScene createRequest() {
        return new LeagueMomentsScene(wrapper.gameId, eid, teamId, startTime, cursor, pageSize);
    }

    /**
     * Sent as /moment/leaguemoments (command inferred from the moment module's names); the reply
     * is read like a user's moment list.
     */
    private static class LeagueMomentsScene extends LegacyNetScene {
        private final Map<String, Object> params = new HashMap<>();

        LeagueMomentsScene(int gameId, long eid, long teamId, long startTime, long fromId, int num) {
            params.put("gameId", gameId);
            params.put("eid", eid);
            params.put("teamId", teamId);
            params.put("startTime", startTime);
            params.put("fromId", fromId);
            params.put("num", num);
        }

        @Override
        protected Map<String, Object> getRequestParams() {
            return params;
        }

        @Override
        public String getSceneCmd() {
            return "/moment/leaguemoments";
        }

        @Override
        protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
            return 0;
        }
    }
}
