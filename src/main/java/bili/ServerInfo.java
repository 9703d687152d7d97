/*
 * Turns server entries from JSON into ServerInfo objects that hold an id, a status and a name. The
 * list parsers map every array element to one object. parseListFiltered also marks an entry as
 * recommended when its id is in a given array. Missing keys give 0 or "" through optInt and
 * optString. Nothing in this code sets selected.
 */
package bili;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerInfo {
    public boolean recommended;
    public boolean selected;
    public int serverId;
    public String serverName;
    public int serverStatus;

    public ServerInfo(JSONObject json) {
        // A null object leaves the defaults: id 0, status 0 and a null name.
        if (json != null) {
            this.serverId = json.optInt("serverId");
            this.serverStatus = json.optInt("serverStatus");
            this.serverName = json.optString("serverName");
        }
    }

    public static List<ServerInfo> parseList(JSONArray array) {
        // A null or empty array yields null, not an empty list, so callers must check for null. An
        // element that is not an object gives an entry with the default values.
        if (array == null || array.toString().equals("[]")) {
            return null;
        }
        List<ServerInfo> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(new ServerInfo(array.optJSONObject(i)));
        }
        return list;
    }

    /**
     * Keeps every element, like parseList, and only sets the recommended flag on matching ids.
     */
    public static List<ServerInfo> parseListFiltered(JSONArray array, int[] recommendedIds) {
        if (array == null || array.toString().equals("[]")) {
            return null;
        }
        List<ServerInfo> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(new ServerInfo(array.optJSONObject(i), recommendedIds));
        }
        return list;
    }

    public ServerInfo(JSONObject json, int[] recommendedIds) {
        if (json != null) {
            this.serverId = json.optInt("serverId");
            this.serverStatus = json.optInt("serverStatus");
            this.serverName = json.optString("serverName");
            if (recommendedIds != null) {
                // Example: with ids {3, 7} and serverId 7, recommended becomes true. A null id
                // array leaves every entry not recommended.
                for (int id : recommendedIds) {
                    if (this.serverId == id) {
                        this.recommended = true;
                    }
                }
            }
        }
    }
}
