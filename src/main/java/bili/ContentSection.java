/*
 * Builds a titled section from JSON, turning each entry of the "list" array into a LabelInfo and
 * recording the index of the last entry read.
 */
package bili;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentSection {
    public String title;
    public ArrayList<LabelInfo> items = new ArrayList<>(0);
    public int lastIndex = 0;

    public static ContentSection fromJson(JSONObject json) {
        // A null object yields null, not an empty section.
        if (json == null) {
            return null;
        }
        ContentSection contentSection = new ContentSection();
        contentSection.title = json.optString("title");
        JSONArray jsonArray = json.optJSONArray("list");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries that are not objects reach LabelInfo.fromJson as null, and whatever it
                // returns is added unchanged.
                LabelInfo contentItem = LabelInfo.fromJson(jsonArray.optJSONObject(i));

                // Ends at length minus one, so 2 for a three-entry list; stays 0 when the list is
                // missing or empty.
                contentSection.lastIndex = i;
                contentSection.items.add(contentItem);
            }
        }
        return contentSection;
    }

}
