/*
 * Holds a chat VIP's display data read from a JSON object. parseJson returns null for a null
 * object, reads both ids through MiscUtils.getLong, and leaves absent int fields at 0 and absent
 * strings as "".
 */
package com.tencent.gamehelper.model;

import bili.MiscUtils;

import org.json.JSONObject;

public class ChatVip {
    public int sex;
    public String avatar;
    public long roleId;
    public String border;
    public long userId;
    public int vest;
    public int jumpType;

    public static ChatVip parseJson(JSONObject object){
        if(object == null){
            return null;
        }

        ChatVip chatVip = new ChatVip();
        chatVip.sex = object.optInt("sex");
        chatVip.avatar = object.optString("avatar");
        chatVip.roleId = MiscUtils.getLong(object, "roleId");
        chatVip.border = object.optString("border");
        chatVip.userId = MiscUtils.getLong(object, "userId");
        chatVip.vest = object.optInt("vest");
        chatVip.jumpType = object.optInt("jumpType");

        return chatVip;
    }
}
