/*
 * Holds one search result column parsed from JSON, with a display name that puts the game name in
 * front when there is one. Both JSON constructors read fields through optString, optInt and
 * optJSONObject, so missing keys give empty strings, 0 or null, and a null JSONObject leaves every
 * field at its Java default.
 */
package bili;

import android.text.TextUtils;

import org.json.JSONObject;

public class SearchColumnBean {

    public String name;
    public String type;
    public String desc;
    public String hint;
    public String gameName;
    public int gameId;
    public String icon;
    public JSONObject jumpUrl;

    public boolean hasMore;

    public SearchColumnBean(JSONObject data){
        if (data != null){
            name = data.optString("name");
            type = data.optString("type");
            hint = data.optString("hint");
            gameName = data.optString("gameName");
            gameId = data.optInt("gameId");
            desc = data.optString("desc");
            icon = data.optString("icon");
            // Only the string "1" under more sets hasMore; any other value or a missing key leaves
            // it false.
            hasMore = "1".equals(data.optString("more"));
            jumpUrl = data.optJSONObject("jumpUrl");
        }
    }

    public SearchColumnBean(JSONObject data, int gameIdOverride){
        if (data != null){
            name = data.optString("name");
            type = data.optString("type");
            hint = data.optString("hint");
            gameName = data.optString("gameName");
            // An override below 1, such as 0 or -1, falls back to the JSON gameId, while 5 would
            // replace it.
            if (gameIdOverride < 1){
                gameId = data.optInt("gameId");
            }else {
                gameId = gameIdOverride;
            }
            desc = data.optString("desc");
            icon = data.optString("icon");
            hasMore = "1".equals(data.optString("more"));
            jumpUrl = data.optJSONObject("jumpUrl");
        }
    }

    public SearchColumnBean(){

    }


    public String getDisplayName() {
        if (!TextUtils.isEmpty(gameName)) {
            // The parts are joined with no separator, so gameName "G" and name "Top" give "GTop".
            return gameName + name;
        }
        return name;
    }

    @Override
    public String toString() {
        // Only name, type and hasMore appear in this text.
        return "SearchColumnBean{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", hasmore=" + hasMore +
                '}';
    }

}
