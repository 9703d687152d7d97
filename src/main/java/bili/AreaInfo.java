package bili;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One area (region) of a game's zone list: its name and status (0 off, 1 normal, 2 busy,
 * 3 maintenance), its servers, and how many of them are not off.
 */
public class AreaInfo {
    public int areaId;
    public String areaName;
    public int areaStatus;
    public List<ServerInfo> servers;
    public int onlineServerCount;

    /**
     * Reads the areas of a zone reply, each with its "servers"; the servers whose ids are in
     * recommendedIds are marked recommended. Null for a missing or empty reply.
     */
    public static List<AreaInfo> parseAreas(JSONArray array, int[] recommendedIds) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<AreaInfo> areas = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            AreaInfo area = new AreaInfo();
            area.areaId = json.optInt("areaId");
            area.areaName = json.optString("areaName");
            area.areaStatus = json.optInt("areaStatus", 1);
            area.servers = ServerInfo.parseListFiltered(json.optJSONArray("servers"), recommendedIds);
            if (area.servers != null) {
                for (ServerInfo server : area.servers) {
                    if (server.serverStatus != 0) {
                        area.onlineServerCount++;
                    }
                }
            }
            areas.add(area);
        }
        return areas;
    }
}
