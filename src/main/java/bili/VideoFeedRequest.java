package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches one page of a news channel's feed. The positions are where the channel sits among the
 * tabs (channel and sub-channel), for the server's statistics; the additional channel is the
 * channel the feed continues in. The video feed screen also sends the format and count it wants,
 * the doc id and the news item it was opened on.
 */
public class VideoFeedRequest extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public VideoFeedRequest(int gameId, long channelId, int page, int position1, int position2, int eventId,
                            String parentChannelId, String channelType, long additionChannelId) {
        params.put("gameId", gameId);
        params.put("userId", AccountMgr.getInstance().getMyselfUserId());
        params.put("channelId", channelId);
        params.put("page", page);
        params.put("pos1", position1);
        params.put("pos2", position2);
        params.put("eventId", eventId);
        if (!TextUtils.isEmpty(parentChannelId)) {
            params.put("parentChannelId", parentChannelId);
        }
        params.put("channelType", channelType);
        params.put("additionalChan", additionChannelId);
    }

    public VideoFeedRequest(int gameId, long channelId, int page, int position1, int position2, int eventId,
                            String parentChannelId, String channelType, long additionChannelId, int format,
                            int num, String docId, long infoId) {
        this(gameId, channelId, page, position1, position2, eventId, parentChannelId, channelType, additionChannelId);
        params.put("format", format);
        params.put("num", num);
        if (!TextUtils.isEmpty(docId)) {
            params.put("docId", docId);
        }
        params.put("iInfoId", infoId);
    }

    /**
     * Sends the ids of the videos already shown ("3|7|"), so the server leaves them out; null
     * sends none.
     */
    public void setShownVideoIds(String ids) {
        if (ids == null) {
            params.remove("showedVids");
        } else {
            params.put("showedVids", ids);
        }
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
        return "/game/channelinfolist";
    }
}
