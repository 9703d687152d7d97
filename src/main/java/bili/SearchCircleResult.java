package bili;

import org.json.JSONObject;

/**
 * A row of the "circle" layout. param holds the circle's id ("cleId"); a circle without param
 * opens nothing.
 */
public class SearchCircleResult {
    public String kind;
    public String name;
    public String iconUrl;
    public String count;
    public String desc;
    public JSONObject param;

    public SearchCircleResult(JSONObject data, String kind) {
        this.kind = kind;
        if (data != null) {
            name = data.optString("name");
            iconUrl = data.optString("icon");
            count = data.optString("count");
            desc = data.optString("desc");
            param = data.optJSONObject("param");
        }
    }
}
