/*
 * Parses one level entry from JSON into public fields, reading the description from key "des". A
 * null object gives null. Each missing key falls back to an empty string or 0, never null.
 */
package bili;

import org.json.JSONObject;

public class LevelInfo {
    public String description;
    public String bImage;
    public Integer level;
    public String levelName;
    public String levelIcon;
    public Integer status;
    public String jumpUrl;
    public Integer hasRedDot;

    public static LevelInfo parse(JSONObject object){
        if(object == null){
            return null;
        }
        LevelInfo levelInfo = new LevelInfo();
        levelInfo.description = object.optString("des","");
        levelInfo.bImage = object.optString("bImage","");
        levelInfo.level = object.optInt("level",0);
        levelInfo.levelName = object.optString("levelName","");
        levelInfo.levelIcon = object.optString("levelIcon","");
        levelInfo.status = object.optInt("status",0);
        levelInfo.jumpUrl = object.optString("jumpUrl","");
        // hasRedDot keeps the raw integer value instead of converting it to a boolean.
        levelInfo.hasRedDot = object.optInt("hasRedDot",0);
        return levelInfo;
    }
}
