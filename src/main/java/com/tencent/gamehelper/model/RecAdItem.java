/*
 * Parses an ad entry for a feed into a FeedItem subtype. The JSON adType is offset by
 * REC_AD_FEED_INDEX to form f_type. Only the button and user-list kinds produce an item, and
 * user-list ads hold RecUserInfo objects parsed from each list entry.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.entity.HomePageFunction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告数据实体类
 */
public class RecAdItem extends FeedItem {

    public static final int REC_AD_FEED_USER = 1002;
    public static final int REC_AD_FEED_BUTTON = 1001;

    /**
     * initFromJson never produces REC_EMPTY_TYPE or CIRCLE_NO_MORE.
     */
    public static final int REC_EMPTY_TYPE = 100;
    public static final int REC_AD_FEED_INDEX = 1000;
    public static final int CIRCLE_NO_MORE = 1003;
    public HomePageFunction homePageFunction;
    public ArrayList<RecUserInfo> recUserInfos;
    public int showIndex;

    public static RecAdItem initFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        RecAdItem item = new RecAdItem();
        JSONObject adInfo = json.optJSONObject("adInfo");
        // Both ad kinds need adInfo, so its absence returns null before the type is read.
        if (adInfo == null) {
            return null;
        }
        // adType 1 gives 1001 (REC_AD_FEED_BUTTON) and 2 gives 1002 (REC_AD_FEED_USER). A missing
        // adType gives 1000, which falls to default and returns null.
        item.f_type = REC_AD_FEED_INDEX + json.optInt("adType", 0);
        item.showIndex = json.optInt("showIndex");
        switch (item.f_type) {
            case REC_AD_FEED_BUTTON: {
                item.homePageFunction = new HomePageFunction(adInfo);
            }
            break;
            case REC_AD_FEED_USER: {
                JSONArray array = adInfo.optJSONArray("userList");
                // A missing or empty user list discards the whole ad rather than yielding an item
                // with no users.
                if (array == null || array.length() <= 0) {
                    return null;
                }
                item.recUserInfos = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    RecUserInfo recUserInfo = RecUserInfo.initFromJson(array.optJSONObject(i));
                    // Non-object entries are skipped, so recUserInfos can be shorter than the
                    // array, or even empty.
                    if (recUserInfo != null)
                        item.recUserInfos.add(recUserInfo);
                }
            }
            break;
            default:
                return null;
        }
        return item;
    }


    public static class RecUserInfo {
        public long roleId;
        public long userId;
        public String nickName;
        public String avatar;
        public int userLever;
        public int sex;
        public String desc;
        public int onlineState;

        public boolean isFollowed;

        /**
         * Returns null for null JSON. Missing keys give 0 or an empty string, and isFollowed is
         * true only when the value is exactly 1.
         */
        public static RecUserInfo initFromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            RecUserInfo user = new RecUserInfo();
            user.userId = json.optLong("userId");
            user.nickName = json.optString("nickname");
            user.avatar = json.optString("avatar");
            user.userLever = json.optInt("userLevel");
            user.sex = json.optInt("sex");
            user.onlineState = json.optInt("online");
            user.desc = json.optString("desc");
            user.roleId = json.optLong("roleId");
            user.isFollowed = json.optInt("isFollowed") == 1;
            return user;
        }
    }
}
