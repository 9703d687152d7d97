/*
 * Reads a color and a caller-chosen list of string fields from a JSONObject into one object,
 * keeping the values in the same order as the requested names.
 */
package bili;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsonFieldSet {
    public int color;
    public int version;
    public List<String> values;

    public JsonFieldSet() {
        this.values = new ArrayList<>();
    }

    /**
     * Returns null for a null object. Otherwise values gets one entry per name, including names
     * that are absent (optString's default), and version is always 0.
     */
    public static JsonFieldSet parse(JSONObject jsonObject, List<String> names) {
        JsonFieldSet item = null;
        if (jsonObject != null) {
            item = new JsonFieldSet();
            item.color = jsonObject.optInt("color");
            item.version = 0;
            for (String name : names) {
                String value = jsonObject.optString(name);
                item.values.add(value);
            }
        }
        return item;
    }

    public static class NameValue {
        public String name;
        public String value;
    }
}
