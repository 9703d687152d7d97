package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.model.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The label a moment carries (its f_label JSON): the label's id, name, icon and description,
 * shown in the moment's label section.
 */
public class LabelFormFactory {
    public long labelId;
    public String name;
    public String iconUrl;
    public String desc;

    /**
     * Returns null when f_label is empty or not a JSON object.
     */
    public static LabelFormFactory fromFeedItem(FeedItem item) {
        if (TextUtils.isEmpty(item.f_label)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(item.f_label);
            LabelFormFactory form = new LabelFormFactory();
            form.labelId = json.optLong("labelId");
            form.name = json.optString("name");
            form.iconUrl = json.optString("icon");
            form.desc = json.optString("desc");
            return form;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
