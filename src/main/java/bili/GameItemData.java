/*
 * Turns a JSON object into a card model holding name, background, the raw button object and a list
 * of avatars, and keeps the source text for comparison. Both this class and the nested Avatar
 * implement ItemComparator. An Avatar matches on corner and uri, while a whole item matches only
 * when its serialized JSON string is identical.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.view.ViewList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameItemData implements ViewList.ItemComparator {

    public String name;
    public String background;
    public JSONObject button;
    public List<Avatar> avatars = new ArrayList<>();
    private String rawJson;

    public static class Avatar implements ViewList.ItemComparator {
        public String corner;
        public String uri;

        public static Avatar fromJson(JSONObject jsonObject) {
            if (jsonObject == null) return null;
            Avatar avatar = new Avatar();
            avatar.corner = jsonObject.optString("corner");
            avatar.uri = jsonObject.optString("uri");
            return avatar;
        }

        @Override
        public boolean isSameItem(Object data) {
            if (!(data instanceof Avatar)) return false;
            Avatar avatar = (Avatar) data;
            // TextUtils.equals counts two nulls as equal, so avatars missing both fields still
            // match.
            return TextUtils.equals(avatar.corner, corner) && TextUtils.equals(avatar.uri, uri);
        }
    }

    public static GameItemData fromJson(JSONObject json) {
        if (json == null) return null;
        GameItemData item = new GameItemData();
        item.name = json.optString("name");
        item.background = json.optString("bg");
        item.button = json.optJSONObject("button");
        JSONArray avatar = json.optJSONArray("avatar");
        int count;
        if (avatar != null && (count = avatar.length()) > 0) {
            for (int i = 0; i < count; i++) {
                JSONObject o = avatar.optJSONObject(i);
                // A list element that is not an object gives null from optJSONObject, and fromJson
                // returns null for it, so avatars can hold null entries.
                item.avatars.add(Avatar.fromJson(o));
            }
        }
        // rawJson holds the full text, so fields that are not parsed into this object still affect
        // isSameItem.
        item.rawJson = json.toString();
        return item;
    }

    @Override
    public boolean isSameItem(Object data) {
        if (!(data instanceof GameItemData)) return false;
        return TextUtils.equals(rawJson, ((GameItemData) data).rawJson);
    }
}
