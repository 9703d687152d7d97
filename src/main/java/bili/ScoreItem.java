package bili;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One row of a league score table (an entry of a group's "plist"): rank order is the list order.
 * A negative id marks the table's header row.
 */
public class ScoreItem implements Serializable {
    public long id;
    public String name;
    public String iconUrl;
    public String starUrl;
    public int firstScore;
    public int secondScore;
    public int thirdScore;

    public ScoreItem(long id) {
        this.id = id;
    }

    public ScoreItem(JSONObject json) {
        this.id = json.optLong("id");
        this.name = json.optString("name");
        this.iconUrl = json.optString("icon");
        this.starUrl = json.optString("star");
        this.firstScore = json.optInt("firstScore");
        this.secondScore = json.optInt("secondScore");
        this.thirdScore = json.optInt("thirdScore");
    }
}
