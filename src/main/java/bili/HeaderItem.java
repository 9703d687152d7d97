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

    public HeaderItem(JSONObject obj) {
        roleId = MiscUtils.getLong(obj, "roleId");
        roleName = obj.optString("roleName");
        roleDesc = obj.optString("roleDesc");
        sex = obj.optInt("sex");
        vipTip = obj.optString("v");
        nickNameColor = obj.optString("color");
        border = obj.optString("border");
        vest = obj.optInt("vest");
        userId = MiscUtils.getLong(obj, "userId");
        userLevel = obj.optString("userLevel");
        nickName = obj.optString("nickname");
        avatar = obj.optString("avatar");
        onlineStatus = obj.optInt("online");
        jumpType = obj.optInt("jumpType");
        time = MiscUtils.getLong(obj, "time");
        packet = obj.optInt("packet");
    }
}
