package bili;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the lobby header suggests: entries to other pages ("functions") and a section of topics
 * ("section": name, icon url and its "list"). A part the answer lacks stays null.
 */
public class LobbySuggestData {
    public List<HomeFunctionItem> items;
    public Section section;

    public LobbySuggestData(JSONObject data) {
        JSONArray functions = data.optJSONArray("functions");
        if (functions != null) {
            items = new ArrayList<>();
            for (int i = 0; i < functions.length(); i++) {
                JSONObject function = functions.optJSONObject(i);
                if (function != null) {
                    items.add(HomeFunctionItem.fromJsonWithPlayInfo(function));
                }
            }
        }
        JSONObject sectionJson = data.optJSONObject("section");
        if (sectionJson != null) {
            section = new Section();
            section.name = sectionJson.optString("name");
            section.url = sectionJson.optString("url");
            JSONArray list = sectionJson.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject entry = list.optJSONObject(i);
                if (entry != null) {
                    section.items.add(HomeFunctionItem.fromJson(entry));
                }
            }
        }
    }
}
