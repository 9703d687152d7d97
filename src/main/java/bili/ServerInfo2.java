/*
 * Parses area and server records from JSON. For a list, it also writes one identifier per record
 * into an array supplied by the caller. Each record's identifier is its serverId, or its areaId
 * when serverId is missing and so defaults to -1.
 */
package bili;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerInfo2 {
    public int areaId;
    public int areaStatus;
    public int serverId;
    public int serverStatus;
    public String areaName;
    public String serverName;

    public ServerInfo2(JSONObject json) {
        if (json != null) {
            areaId = json.optInt("areaId", -1);
            areaStatus = json.optInt("areaStatus", -1);
            serverId = json.optInt("serverId", -1);
            serverStatus = json.optInt("serverStatus", -1);
            areaName = json.optString("areaName");
            serverName = json.optString("serverName");
        }
    }

    public static List<ServerInfo2> parseList(JSONArray json, int[] ids) {
        // A null or empty array gives null; a length mismatch with ids gives an empty list and
        // leaves ids untouched.
        if (json == null || json.toString().equals("[]")) {
            return null;
        }
        List<ServerInfo2> list = new ArrayList<ServerInfo2>(json.length());
        if (ids == null || ids.length != json.length()) {
            new Throwable("ids为null或者长度与array的长度不一致");
            return list;
        }
        for (int i = 0; i < json.length(); i++) {
            ServerInfo2 data = new ServerInfo2(json.optJSONObject(i));
            // Example: {areaId:3} stores 3, and {areaId:3, serverId:8} stores 8. A null entry
            // leaves every field at 0, so it stores 0.
            if (data.serverId == -1)
                ids[i] = data.areaId;
            else
                ids[i] = data.serverId;
            list.add(data);
        }
        return list;
    }
}
