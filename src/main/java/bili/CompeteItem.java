package bili;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One match of a league's knockout stage (an entry of the elimination info list): the two sides
 * (red and blue) with name, logo and score, which one won, and the news about the match
 * (infoList, a JSON array of {"url", "title", "icon", "iInfoId"}). An id of 0 marks the list's
 * loading row.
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
        this.infoList = "[]";
    }

    public CompeteItem(JSONObject json) {
        this.id = MiscUtils.getLong(json, "id");
        this.title = json.optString("title");
        this.detail = json.optString("detail");
        this.redName = json.optString("namea");
        this.redIcon = json.optString("logoa");
        this.redScore = json.optInt("scorea");
        this.blueName = json.optString("nameb");
        this.blueIcon = json.optString("logob");
        this.blueScore = json.optInt("scoreb");
        // Without a winner flag the side with more points won.
        this.redWin = json.has("redWin") ? json.optBoolean("redWin") : redScore > blueScore;
        JSONArray infos = json.optJSONArray("infoList");
        this.infoList = infos != null ? infos.toString() : "[]";
    }
}
