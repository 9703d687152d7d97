package bili;

import org.json.JSONObject;

/**
 * One match of a league's elimination list: its title and detail, the two sides (red and blue)
 * with their names, icons and scores and which side won, and the news about it (infoList, a JSON
 * array of cards: url, title, icon, iInfoId). An id of 0 marks the list's loading row.
 */
public class CompeteItem {
    public long id;
    public String title;
    public String detail;
    public int redScore;
    public int blueScore;
    public String redIcon;
    public String blueIcon;
    public String redName;
    public String blueName;
    public boolean redWin;
    public String infoList;

    public CompeteItem(long id) {
        this.id = id;
    }

    public CompeteItem(JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        detail = json.optString("detail");
        redScore = json.optInt("redScore");
        blueScore = json.optInt("blueScore");
        redIcon = json.optString("redIcon");
        blueIcon = json.optString("blueIcon");
        redName = json.optString("redName");
        blueName = json.optString("blueName");
        redWin = json.optInt("redWin") == 1 || json.optBoolean("redWin");
        infoList = json.optString("infoList", "[]");
    }
}
