package bili;

import org.json.JSONObject;

/**
 * One service of a netbar shown in its detail's grid: the name and its icon.
 */
public class NetbarPropInfo {
    public String name;
    public String iconUrl;

    public static NetbarPropInfo parse(JSONObject json) {
        NetbarPropInfo info = new NetbarPropInfo();
        info.name = json.optString("name");
        info.iconUrl = json.optString("icon");
        return info;
    }
}
