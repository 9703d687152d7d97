/*
 * Parses a recommended-users block from JSON into AppContact objects plus a button string. The
 * result is a feed entry with item type 3 and the fixed feed id -3.
 */
package com.tencent.gamehelper.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐关注的item
 */
public class RecommendUsersItem implements IMomentFeedItem {
    public String allUserJumpInfo;

    public List<AppContact> users;

    /**
     * Returns null for null input or when any exception is caught. A missing data object or list
     * makes a dereference throw, so no partly filled item is ever returned.
     */
    public static final RecommendUsersItem parse(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }

        RecommendUsersItem item = null;
        try {
            RecommendUsersItem parsed = new RecommendUsersItem();

            JSONObject dataObj = jsonObject.optJSONObject("data");
            parsed.allUserJumpInfo = dataObj.optString("button");
            parsed.users = new ArrayList<AppContact>();

            JSONArray list = dataObj.optJSONArray("list");
            int size = list.length();
            for (int i = 0; i < size; i++) {
                // A non-object entry gives null here, and the next field read throws, so one bad
                // entry discards the whole result.
                JSONObject user = list.optJSONObject(i);
                AppContact contact = new AppContact();

                contact.f_userId = user.optLong("userId");
                contact.f_nickname = user.optString("nickname");
                contact.f_avatar = user.optString("avatar");
                contact.f_userLevel = user.optString("userLevel");
                contact.f_sex = user.optInt("sex");
                // The JSON key color fills the nickname color, and introduction is copied
                // alongside the other profile fields.
                contact.f_nickNameColor = user.optString("color");
                contact.f_introduction = user.optString("introduction");

                parsed.users.add(contact);
            }
            // Assigned only after every entry has parsed, which keeps item null on any failure.
            item = parsed;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getFeedId() {
        return -3;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
