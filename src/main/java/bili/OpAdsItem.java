package bili;

import org.json.JSONObject;

/**
 * One entry of a news channel's operation row: a menu button of the server (its "icon", "name"
 * and "subName"), kept whole as jsonString so that a tap runs it as a button.
 */
public class OpAdsItem {
    public String iconUrl;
    public String title;
    public String subtitle;
    public String jsonString;

    public static OpAdsItem parse(JSONObject object) {
        OpAdsItem item = new OpAdsItem();
        if (object == null) {
            return item;
        }
        item.iconUrl = object.optString("icon");
        item.title = object.optString("name");
        item.subtitle = object.optString("subName");
        item.jsonString = object.toString();
        return item;
    }
}
