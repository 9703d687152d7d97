package bili;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One match of a league's elimination round (/game/geteliminationinfolist): the red and blue
 * sides with their names, icons and scores, which side won, a title and detail line, and the
 * news cards about the match (infoList, a JSON array kept as text). An id of 0 marks the loading
 * row at the end of the list.
 */
public class CompeteItem {
    public long id;
    public String title;
    public String detail;
    public String redName;
    public String redIcon;
    public int redScore;
    public String blueName;
    public String blueIcon;
    public int blueScore;
    public boolean redWin;
    public String infoList;

    public CompeteItem(long id) {
        this.id = id;
    }

    /**
     * Missing fields keep their defaults; the winner is the red side when "redWin" says so, or
     * else when its score is the higher one.
     */
    public CompeteItem(JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        detail = json.optString("detail");
        redName = json.optString("redName");
        redIcon = json.optString("redIcon");
        redScore = json.optInt("redScore");
        blueName = json.optString("blueName");
        blueIcon = json.optString("blueIcon");
        blueScore = json.optInt("blueScore");
        redWin = json.has("redWin") ? json.optBoolean("redWin") : redScore > blueScore;
        JSONArray infos = json.optJSONArray("infoList");
        infoList = infos != null ? infos.toString() : "[]";
    }
}
