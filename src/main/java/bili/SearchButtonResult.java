package bili;

import org.json.JSONObject;

/**
 * A row of the "button" layout: one or two server buttons side by side. Each button is the JSON
 * object of the list itself (its "name", its "icon" and the type and params ButtonRegistry reads);
 * without a second one the sub fields stay empty and the row hides its second half.
 */
public class SearchButtonResult {
    public String kind;
    public String title;
    public String iconUrl;
    public JSONObject button;
    public String subTitle;
    public String subIconUrl;
    public JSONObject subButton;

    public SearchButtonResult(JSONObject first, String kind) {
        this(first, null, kind);
    }

    public SearchButtonResult(JSONObject first, JSONObject second, String kind) {
        this.kind = kind;
        if (first != null) {
            title = first.optString("name");
            iconUrl = first.optString("icon");
            button = first;
        }
        if (second != null) {
            subTitle = second.optString("name");
            subIconUrl = second.optString("icon");
            subButton = second;
        }
    }
}
