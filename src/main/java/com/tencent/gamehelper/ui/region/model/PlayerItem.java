/*
 * Holds a player shown as a map marker, filled from JSON in two steps. The constructor reads the
 * position and basic identity. optUserCardInfo then overlays the profile-card data (names, stats,
 * heroes, history, pictures) onto an existing item, or onto a new one built from the same JSON.
 * All fields are public and mutable.
 */
package com.tencent.gamehelper.ui.region.model;

import bili.JsonPayload;
import bili.JsonPayload2;
import bili.MiscUtils;
import bili.PictureItem;

import com.tencent.gamehelper.map.MarkerItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerItem extends MarkerItem {

    /**
     * Values for the type field, which tells another player's marker apart from the user's own
     * location marker.
     */
    public static final int TYPE_PLAYER = 0;
    public static final int TYPE_SELF_LOCATION = 1;
    public String userName;
    public long userId;
    public long roleId;
    public String roleName;
    public String openId;
    public int sex;
    public String avatar;
    public String distance;

    public int selected;

    public int type;

    /**
     * Kept as the raw JSON array from "roleDesc"; it is null when that key is missing or is not an
     * array.
     */
    public JSONArray roleDescArray;
    /**
     * True whenever the "online" key is present, so an absent status can be told apart from a
     * status of 0.
     */
    public boolean haveOnline;
    public int onlineStatus;
    public String border;
    public String rankNo;
    public String winRate;
    public String killTotal;
    public String likeTotal;
    /**
     * These lists start empty, so they are never null, and optUserCardInfo swaps in fresh lists on
     * every call.
     */
    public List<JsonPayload> heroList = new ArrayList<>();
    public List<JsonPayload2> hisList = new ArrayList<>();
    public List<PictureItem> picList = new ArrayList<>();
    public int activeState;

    public PlayerItem() {

    }

    /**
     * getDouble throws when "latitude" or "longitude" is missing or not numeric, which skips every
     * later field, so a JSON without latitude leaves all fields at their defaults.
     */
    public PlayerItem(JSONObject object) {
        try {
            latitude = object.getDouble("latitude");
            longitude = object.getDouble("longitude");
            userId = MiscUtils.getLong(object, "userId");
            roleId = MiscUtils.getLong(object, "roleId");
            roleName = object.optString("roleName");
            openId = object.optString("openId");
            sex = object.optInt("sex");
            avatar = object.optString("avatar");
            distance = object.optString("distance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the rest, avatar is overwritten only when its key exists; every other field is reset
     * from the JSON, so a missing "roleName" turns an old value into "". killTotal is read from
     * "btTotal", and userName from "nickname".
     */
    public static PlayerItem optUserCardInfo(PlayerItem playerItem, JSONObject json) {
        if (playerItem == null){
            playerItem = new PlayerItem(json);
        }
        if (json.has("avatar")){
            playerItem.avatar = json.optString("avatar");
        }
        playerItem.roleId = MiscUtils.getLong(json, "roleId");
        playerItem.roleDescArray = json.optJSONArray("roleDesc");
        playerItem.userId = MiscUtils.getLong(json, "userId");
        playerItem.roleId = MiscUtils.getLong(json, "roleId");
        playerItem.openId = json.optString("openId");
        playerItem.userName = json.optString("nickname");
        playerItem.roleName = json.optString("roleName");
        playerItem.border = json.optString("border");
        playerItem.haveOnline = json.has("online");
        playerItem.onlineStatus = json.optInt("online");
        playerItem.winRate = json.optString("winRate");
        playerItem.likeTotal = json.optString("likeTotal");
        playerItem.killTotal = json.optString("btTotal");
        playerItem.rankNo = json.optString("rankNo");

        // Each call discards earlier entries, and array elements that are not JSON objects are
        // skipped.
        playerItem.heroList = new ArrayList<>();
        JSONArray heroArray = json.optJSONArray("heroList");
        if (heroArray != null) {
            for (int i = 0; i < heroArray.length(); i++) {
                JSONObject item = heroArray.optJSONObject(i);
                if (item != null) {
                    JsonPayload data = new JsonPayload();

                    // Hero data is stored in JsonPayload's fields: heroName goes to id, icon to
                    // title, winRate to url, and the button object to extras.
                    data.id = item.optString("heroName");
                    data.title = item.optString("icon");
                    data.url = item.optString("winRate");

                    data.extras = item.optJSONObject("button");

                    playerItem.heroList.add(data);
                }
            }
        }

        playerItem.hisList = new ArrayList<>();
        JSONArray histArray = json.optJSONArray("histList");
        if (histArray != null) {
            for (int i = 0; i < histArray.length(); i++) {
                JSONObject item = histArray.optJSONObject(i);
                if (item != null) {
                    JsonPayload2 hist = new JsonPayload2();
                    // History entries are mapped the same way: nickname goes to name, avatar to
                    // type, sex to code, result to status, and the button object to json.
                    hist.name = item.optString("nickname");
                    hist.type = item.optString("avatar");
                    hist.code = item.optInt("sex");
                    hist.status = item.optInt("result");
                    hist.json = item.optJSONObject("button");

                    playerItem.hisList.add(hist);
                }
            }
        }

        playerItem.picList = new ArrayList<>();
        JSONArray picArray = json.optJSONArray("imageList");
        if (picArray != null) {
            for (int i = 0; i < picArray.length(); i++) {
                JSONObject item = picArray.optJSONObject(i);
                if(item != null) {
                    PictureItem data = new PictureItem();

                    data.url = item.optString("url");
                    data.index = item.optInt("index");
                    data.lock = item.optInt("lock");

                    playerItem.picList.add(data);
                }
            }
        }
        // Falls back to 0 when "activeState" is missing or not numeric.
        playerItem.activeState = json.optInt("activeState", 0);
        return playerItem;
    }
}
