/*
 * Plain data holder for a role's extra info, with its items kept as a raw JSONArray.
 */
package bili;

import org.json.JSONArray;

public class RoleExtraInfo {
    public int type;

    public boolean enabled;

    public int level;

    public long startTime;

    public long endTime;

    public long createTime;

    public long updateTime;

    public JSONArray items;
}
