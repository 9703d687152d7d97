package bili;

import org.json.JSONObject;

/**
 * One receiver of a red packet, as the receiver list sends it: who (role, user, header look) and
 * when and how much they received.
 */
public class HeaderItem {
    public long roleId;
    public String roleName;
    public String roleDesc;
    public int sex;
    public String vipTip;
    public String nickNameColor;
    public String border;
    public int vest;
    public long userId;
    public String userLevel;
    public String nickName;
    public String avatar;
    public int onlineStatus;
    public int jumpType;
    public long time;
    public int packet;

    public HeaderItem(JSONObject json) {
        roleId = MiscUtils.getLong(json, "roleId");
        roleName = json.optString("roleName");
        roleDesc = json.optString("roleDesc");
        sex = json.optInt("sex");
        vipTip = json.optString("v");
        nickNameColor = json.optString("color");
        border = json.optString("border");
        vest = json.optInt("vest");
        userId = MiscUtils.getLong(json, "userId");
        userLevel = json.optString("userLevel");
        nickName = json.optString("nickname");
        avatar = json.optString("avatar");
        onlineStatus = json.optInt("online");
        jumpType = json.optInt("jumpType");
        time = MiscUtils.getLong(json, "time");
        packet = json.optInt("packet");
    }
}
