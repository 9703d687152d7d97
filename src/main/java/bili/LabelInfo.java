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
     * A null json gives null, which the lists skip. The keys are those of the label lists'
     * entries, as ClassifyHelper.ClassifyGroup.parseGroup reads them: "id" and "name".
     */
    public static LabelInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        LabelInfo info = new LabelInfo();
        info.id = json.optInt("id");
        info.name = json.optString("name");
        return info;
    }
}
