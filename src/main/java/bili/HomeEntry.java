/*
 * Builds a home-page entry from a JSON item, copying icon, desc and name and wrapping the whole
 * item in a HomePageFunction.
 */
package bili;

import com.tencent.gamehelper.entity.HomePageFunction;

import org.json.JSONObject;

public class HomeEntry {
    public String name = "";
    public String desc = "";
    public String icon = "";
    public String type = "live";
    public HomePageFunction function;

    /**
     * Returns null for a null item. Otherwise the type is always live, and absent keys become
     * empty strings through optString.
     */
    public static HomeEntry fromJson(JSONObject item) {
        if (item == null) {
            return null;
        }
        HomeEntry entry = new HomeEntry();
        entry.icon = item.optString("icon");
        entry.desc = item.optString("desc");
        entry.name = item.optString("name");
        entry.type = "live";
        entry.function = new HomePageFunction(item);
        return entry;
    }

    public HomeEntry(JSONObject item, String type) {
        // A null item leaves the defaults: empty strings, type live and a null function.
        if (item == null) {
            return;
        }
        this.icon = item.optString("icon");
        this.desc = item.optString("desc");
        this.name = item.optString("name");
        this.type = type;
        this.function = new HomePageFunction(item);
    }

    public HomeEntry() {
    }
}
