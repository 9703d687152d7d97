package bili;

import org.json.JSONObject;

/**
 * One banner of a news channel or a league page, read from the server's banner object. The
 * object itself is kept as raw: the banner page shows its "name" and "icon", the click hands it
 * on as a home-page function and the exposure reports read "iInfoId" and "showGroup" from it.
 * Its "param" string, parsed, is the live group info (groupLiving, groupId, groupType, iInfoId).
 */
public class BannerItem {
    public JSONObject raw;
    public JSONObject groupInfo;
    public String imageUrl;
    public boolean isTop;
    public boolean timer;
    /** The channel's background image, set by the list that shows the banner. */
    public String background;

    public BannerItem(JSONObject raw) {
        this.raw = raw;
        if (raw == null) {
            return;
        }
        imageUrl = raw.optString("icon");
        isTop = raw.optInt("isTop") == 1;
        timer = raw.optInt("timer") == 1;
        try {
            groupInfo = new JSONObject(raw.optString("param"));
        } catch (Exception e) {
            groupInfo = null;
        }
    }
}
