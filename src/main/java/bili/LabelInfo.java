package bili;

import org.json.JSONObject;

/**
 * One moment label (a classification a moment can carry) as the label lists send it: its id and
 * name. Tapping one opens MomentLabDetailActivity with both.
 */
public class LabelInfo {
    public int id;
    public String name;

    /**
     * A null json gives null, which the lists skip. The keys are the label keys the moment
     * requests use: "labelId" and "labelName".
     */
    public static LabelInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        LabelInfo info = new LabelInfo();
        info.id = json.optInt("labelId");
        info.name = json.optString("labelName");
        return info;
    }
}
