package bili;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "job" layout: its whole list is one row, a grid of entries (JSON objects with "name",
 * "icon" and the button ButtonRegistry runs on a tap). Null entries are left out.
 */
public class SearchGridResult {
    public String kind;
    private final List<JSONObject> items = new ArrayList<>();

    public SearchGridResult(JSONArray list, String kind) {
        this.kind = kind;
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    items.add(item);
                }
            }
        }
    }

    public List<JSONObject> getItems() {
        return items;
    }
}
