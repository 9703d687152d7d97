package bili;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One choice of the nearby map's filter, as the battle setting reply lists them ("filter"):
 * the text shown (name) and what the player list request is filtered by (key = value).
 */
public class FilterOption {
    public String name;
    public String key;
    public String value;

    public static FilterOption fromJson(JSONObject json) {
        FilterOption option = new FilterOption();
        if (json != null) {
            option.name = json.optString("name");
            option.key = json.optString("key");
            option.value = json.optString("value");
        }
        return option;
    }

    /**
     * The filter sent with the player list request.
     */
    public JSONObject toFilter() {
        JSONObject filter = new JSONObject();
        try {
            filter.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filter;
    }
}
