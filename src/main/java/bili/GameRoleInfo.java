/*
 * Holds the display data for one game role and builds it from a JSON object. fromJson reads plain
 * fields with opt getters and joins the "roleText" array into one line. It also derives a "name |
 * first text" summary and fills up to three key/value pairs from "gameData".
 */
package bili;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRoleInfo {
    public String bgImage;
    public String data1Key;
    public String data1Value;
    public String data2Key;
    public String data2Value;
    public String data3Key;
    public String data3Value;
    public String gameName;
    public int gameId;
    public String icon;
    public String jumpInfo;
    public String roleName;
    public long roleId;
    public int roleCount;
    public String roleText;
    public String roleSummary;
    public String guideText;



    public static GameRoleInfo fromJson(JSONObject json){
        GameRoleInfo item = new GameRoleInfo();
        // type is 1 for every parsed item, even when json is null and all other fields stay at
        // their defaults.
        item.type = 1;
        if (json != null){
            item.gameId = json.optInt("gameId");
            item.icon = json.optString("icon");
            item.gameName =  json.optString("name");
            item.bgImage = json.optString("bgImg");
            item.roleName = json.optString("roleName");
            item.roleCount = json.optInt("roleCount");
            item.roleId = json.optLong("roleId");
            String roleName =  json.optString("roleName");
            String job = "";
            JSONArray roleTextArray = json.optJSONArray("roleText");
            StringBuilder strBuilder = new StringBuilder();
            // For example, ["Mage","Lv 30"] gives roleText "Mage Lv 30" and job "Mage". A missing
            // or empty array leaves both empty.
            if (roleTextArray != null && roleTextArray.length() > 0){
                for (int i = 0;i < roleTextArray.length();i++){
                    if (i == 0){
                      job = roleTextArray.optString(i);
                    }
                    strBuilder.append(i == 0 ? "" : " ").append(roleTextArray.optString(i));
                }
            }
            item.roleText = strBuilder.toString();
            item.guideText = json.optString("guideText");
            item.jumpInfo = json.optString("jumpInfo");
            // With roleName "Ann" and job "Mage" this gives "Ann | Mage"; with no role text it
            // gives "Ann | ".
            item.roleSummary = String.format("%s | %s",roleName,job);
            try {
                // getJSONArray throws when "gameData" is missing or not an array, and the catch
                // logs it while the data fields stay null. Entries past index 2 are ignored, a
                // null entry counts as empty, and each value comes from the "v" key of the nested
                // "v" object.
                JSONArray array  = json.getJSONArray("gameData");
                for (int i = 0; i < array.length();i++){
                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) obj = new JSONObject();
                    JSONObject valueObj = obj.optJSONObject("v");
                    String value = valueObj == null ? "" : valueObj.optString("v");
                    if (i == 0){
                        item.data1Key = obj.optString("k");
                        item.data1Value = value;
                    }
                    if (i == 1){
                        item.data2Key = obj.optString("k");
                        item.data2Value = value;
                    }
                    if (i == 2){
                        item.data3Key = obj.optString("k");
                        item.data3Value = value;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    public int type;

    /**
     * Sets type directly; the no-argument constructor leaves it at 0.
     */
    public GameRoleInfo(int type) {
        this.type = type;
    }

    public GameRoleInfo() {
    }

}
