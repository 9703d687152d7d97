package bili;

import org.json.JSONObject;

/**
 * The latest moment shown on a personal page (/moment/getlastfeed): its type (1: a moment with
 * the author's icon and text), the text and links, whether the moments page may be opened
 * (state 1; otherwise message says why), how many moments there are, and what the reply adds
 * beside it (isOpen, tips, unreadNum, hasNewFeed).
 */
public class MomentInfo {
    public int type;
    public String avatarUrl;
    public String content;
    public String extra;
    public int state;
    public int count;
    public String message;
    public int isOpen;
    public String tips;
    public int unreadNum;
    public int hasNewFeed;

    /** A null moment gives an empty one (state 0: nothing to show). */
    public static MomentInfo fromJson(JSONObject json) {
        MomentInfo info = new MomentInfo();
        if (json == null) {
            return info;
        }
        info.type = json.optInt("type");
        info.avatarUrl = json.optString("icon");
        info.content = json.optString("text");
        info.extra = json.optString("links");
        info.state = json.optInt("state");
        info.count = json.optInt("count");
        info.message = json.optString("message");
        return info;
    }
}
