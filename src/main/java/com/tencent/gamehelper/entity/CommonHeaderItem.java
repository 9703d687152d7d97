/*
 * Holds the display data for one user header entry. The constructor stamps gameId from the account
 * manager's current game, createItem copies a user JSON object onto a subset of the public fields,
 * and callers set the rest directly.
 */
package com.tencent.gamehelper.entity;

import bili.MiscUtils;
import bili.UriParamUtil;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MedalInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class CommonHeaderItem implements Serializable {

    public String avatar;
    public String border;
    public String color;
    public String corner;
    public String extraInfo;
    public String fromRoleCorner;
    public boolean isDisplayRemarkAndNickName;
    public String levelUrl;
    public String nickName;
    public String offlineDesc;
    public String offlineTime;
    public int onlineColor;
    public int sex;
    public String userExtInfo;
    public String userLevel;
    public String vipTip;

    public boolean useRemark = true;
    public String roleDesc;
    public long roleId;
    public String roleName;

    /**
     * online, noitfyOnline and businessId start at -1 and createItem never assigns them, so they
     * stay -1 unless a caller sets them.
     */
    public int online = -1;
    public int noitfyOnline = -1;
    public boolean isAvatarClickable = true;
    public int businessId = -1;
    public String newOriginalRoleId;

    //当前游戏的gameId，没有当前游戏时为0
    public int gameId;
    public int heroWeaponNumber = 0;
    public float infoScore = 0;
    public long personId = 0;
    public long userId;
    public int vest;

    public static final int BUSINESS_MOMENT_RECOMMEND_USER = 1;
    public int jumpType;
    public String toTab;

    /**
     * Every createItem call runs this, so parsed items carry the game that is current at parse
     * time, not a game read from the JSON.
     */
    public CommonHeaderItem() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            gameId = gameItem.f_gameId;
        }
    }

    /**
     * Returns null for null input. The key nickname fills nickName and v fills vipTip; with
     * org.json's opt methods, missing strings become empty and missing numbers 0.
     */
    public static CommonHeaderItem createItem(JSONObject object) {
        if (object == null) return null;
        CommonHeaderItem item = new CommonHeaderItem();
        item.avatar = object.optString("avatar", "");
        item.border = object.optString("border");
        item.sex = object.optInt("sex");
        item.jumpType = object.optInt("jumpType");
        item.userId = MiscUtils.getLong(object, "userId");
        item.vest = object.optInt("vest");
        item.vipTip = object.optString("v");
        item.toTab = object.optString("toTab");
        item.nickName = object.optString("nickname");
        item.corner = object.optString("corner");
        item.userLevel = object.optString("userLevel");

        // optString never yields null, so this fallback fires whenever toTab is missing or empty;
        // example: {"toTag":"x"} gives "" and then "x".
        if (item.toTab == null || item.toTab.isEmpty()) {
            item.toTab = object.optString("toTag");
        }
        return item;
    }

    public String getLevelUrl() {
        return this.levelUrl;
    }

    /**
     * Reads the level parameter from an avatar URI; createItem does not call it and takes
     * userLevel from its own key instead.
     */
    public static String getUserLevelFromAvatar(String avatar) {
        return UriParamUtil.getUriParam(avatar, "level");
    }

    public ArrayList<MedalInfo> medals;
}
