/*
 * Public-field holder for one search result, optionally filled from a JSON object along with the
 * search keyword.
 */
package bili;

import org.json.JSONObject;

public class SearchResultContent {
    public String param;
    public String name;
    public int type;
    public String uri;
    public String icon;
    public String isVideo;
    public String time;
    public String desc;
    public String keyword;

    public SearchResultContent() { }

    public SearchResultContent(JSONObject obj, String keyword) {
        // A null object leaves every field at its default, keyword included: null strings and type
        // 0. Otherwise absent keys give empty strings and type 0.
        if (null != obj) {
            param = obj.optString("param");
            name = obj.optString("name");
            type = obj.optInt("type");
            uri = obj.optString("uri");
            icon = obj.optString("icon");
            // The flag comes from key sIsVideo and is kept as text.
            isVideo = obj.optString("sIsVideo");
            time = obj.optString("time");
            desc = obj.optString("desc");
            this.keyword = keyword;
        }
    }

    @Override
    public String toString() {
        // Leaves out keyword, and the text after the opening brace starts with a comma.
        return "SearchResultContentBean{" +
                ", param='" + param + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", uri='" + uri + '\'' +
                ", icon='" + icon + '\'' +
                ", isvideo='" + isVideo + '\'' +
                ", time='" + time + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
