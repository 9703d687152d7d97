/*
 * Builds a button description from the JSON text in a feed item's f_score: an optional button, a
 * list of strings and an icon.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedButtonInfo {
    public HomePageFunction button;
    public List<String> list = new ArrayList<>();
    public String icon;

    public static FeedButtonInfo parse(FeedItem item) {
        JSONObject json = null;
        // Invalid JSON is logged and turns into a null result instead of an exception.
        try {
            json = new JSONObject(item.f_score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return null;
        }
        FeedButtonInfo info = new FeedButtonInfo();
        // optString gives an empty string for a missing key, so button stays null unless the key
        // holds text.
        String temp = json.optString("button");
        if (!TextUtils.isEmpty(temp)) {
            info.button = new HomePageFunction(temp);
        }
        JSONArray array = json.optJSONArray("list");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // Each element is read with optString, so non-string values are stored in their
                // text form.
                info.list.add(array.optString(i));
            }
        }
        // A missing icon gives an empty string, not null.
        info.icon = json.optString("icon");
        return info;
    }
}
