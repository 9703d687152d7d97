/*
 * Holds one feed message (a comment or reply on a moment, with display details for both the author
 * and the replied-to user) as a database row, and converts it to and from JSON. parseJson builds
 * an instance from a server object. The DBItem overrides give the persistence layer the shared
 * static table description and the row id. toJSON writes the fields back out under its own key
 * names. The two directions use different keys, so toJSON output fed to parseJson does not
 * round-trip.
 */
package com.tencent.gamehelper.model;

import bili.NumberUtil;
import bili.UriParamUtil;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedMsg extends DBItem implements Serializable {
    private static final long serialVersionUID = -8714703729747755172L;

    /**
     * Table description built once from this class and shared by every instance through getDBInfo;
     * CREATE_TABLE is the SQL derived from it.
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(FeedMsg.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    /**
     * Starts at -1 for a new instance; getRowId and setRowId read and write it.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;
    /**
     * Neither parseJson nor toJSON touches contentForm, type, f_thumbnail or f_momentText, so they
     * keep their defaults unless set elsewhere.
     */
    public Object contentForm;
    public String f_avatar;
    public long f_commentId;
    public long f_feedId;
    public long f_gameId;
    public int f_jumpType;
    public String f_links;
    public String f_momentText;
    public String f_name;
    public String f_nickNameColor;
    public String f_replyAvatar;
    public int f_replyJumpType;
    public String f_replyName;
    public String f_replyNickNameColor;
    public long f_replyRoleId;
    public long f_replyUserId;
    public String f_replyUserLevel;
    public String f_replyVid;
    public String f_replyVipTips;
    public String f_roleIcon;
    public long f_roleId;
    public int f_sex;
    public String f_text;
    public String f_thumbnail;
    public long f_time;
    public String f_timeDesc;
    public int f_type;
    public long f_userId;
    public String f_userLevel;
    public String f_vid;
    public String f_vipTips;
    public long rootCommentId;
    public int type;

    /**
     * Returns null for a null input. Missing keys fall back to org.json defaults: optString gives
     * an empty string and optInt gives 0. Several keys differ from the field names: momentId fills
     * f_feedId, oReplyCommentId fills rootCommentId and v fills f_vipTips.
     */
    public static FeedMsg parseJson(JSONObject feed) {
        if (feed == null) {
            return null;
        }
        FeedMsg feedMsg = new FeedMsg();
        feedMsg.f_feedId = NumberUtil.getLong(feed, "momentId");
        feedMsg.f_roleId = NumberUtil.getLong(feed, "roleId");
        feedMsg.f_userId = NumberUtil.getLong(feed, "userId");
        feedMsg.rootCommentId = NumberUtil.getLong(feed, "oReplyCommentId");
        feedMsg.f_roleIcon = feed.optString("roleIcon");
        feedMsg.f_name = feed.optString("name");
        feedMsg.f_avatar = feed.optString("avatar");
        feedMsg.f_sex = feed.optInt("sex");
        feedMsg.f_vipTips = feed.optString("v");
        // f_vid is not read from the JSON. It is the vid parameter taken from the avatar string
        // stored just above, and f_replyVid is taken from replyAvatar the same way.
        feedMsg.f_vid = UriParamUtil.getParam(feedMsg.f_avatar, "vid");
        feedMsg.f_nickNameColor = feed.optString("color");
        feedMsg.f_userLevel = feed.optString("userLevel");
        feedMsg.f_jumpType = feed.optInt("jumpType");
        feedMsg.f_replyRoleId = NumberUtil.getLong(feed, "replyRoleId");
        feedMsg.f_replyUserId = NumberUtil.getLong(feed, "replyUserId");
        feedMsg.f_replyName = feed.optString("replyName");
        feedMsg.f_replyAvatar = feed.optString("replyAvatar");
        feedMsg.f_replyVipTips = feed.optString("replyV");
        feedMsg.f_replyVid = UriParamUtil.getParam(feedMsg.f_replyAvatar, "vid");
        feedMsg.f_replyNickNameColor = feed.optString("replyColor");
        feedMsg.f_replyUserLevel = feed.optString("replyUserLevel");
        feedMsg.f_replyJumpType = feed.optInt("replyJumpType");
        feedMsg.f_time = NumberUtil.getLong(feed, "time");
        feedMsg.f_type = feed.optInt("type");
        feedMsg.f_text = feed.optString("text");
        feedMsg.f_timeDesc = feed.optString("timeDesc");
        feedMsg.f_links = feed.optString("links");
        feedMsg.f_commentId = NumberUtil.getLong(feed, "commentId");
        return feedMsg;
    }

    @Override
    public long getRowId() {
        return this.f_Id;
    }

    @Override
    public void setRowId(long id) {
        this.f_Id = id;
    }

    /**
     * Names the columns f_feedId, f_type and f_roleId as this item's where-arguments, rather than
     * the row id.
     */
    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_feedId", "f_type", "f_roleId"};
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String toString() {
        // Dumps the instance fields as JSON with Gson, building a new Gson on each call.
        return "" + new Gson().toJson(this);
    }

    /**
     * value must not be null. The keys written here differ from those parseJson reads: feedId,
     * nickName, rootCommentId, vidUrl, replyNickName and replyVidUrl stand where parseJson uses
     * momentId, name, oReplyCommentId, the derived vid and replyName. With org.json, putting a
     * null String removes the key, so unset string fields are left out.
     */
    public static JSONObject toJSON(FeedMsg value) {
        JSONObject json = new JSONObject();
        try {
            json.put("feedId", value.f_feedId);
            json.put("roleId", value.f_roleId);
            json.put("userId", value.f_userId);
            json.put("rootCommentId", value.rootCommentId);
            json.put("roleIcon", value.f_roleIcon);
            json.put("nickName", value.f_name);
            json.put("avatar", value.f_avatar);
            json.put("sex", value.f_sex);
            json.put("v", value.f_vipTips);
            json.put("vidUrl", value.f_vid);
            json.put("color", value.f_nickNameColor);
            json.put("userLevel", value.f_userLevel);
            json.put("jumpType", value.f_jumpType);
            json.put("replyRoleId", value.f_replyRoleId);
            json.put("replyUserId", value.f_replyUserId);
            json.put("replyNickName", value.f_replyName);
            json.put("replyAvatar", value.f_replyAvatar);
            json.put("replyV", value.f_replyVipTips);
            json.put("replyVidUrl", value.f_replyVid);
            json.put("replyColor", value.f_replyNickNameColor);
            json.put("replyUserLevel", value.f_replyUserLevel);
            json.put("replyJumpType", value.f_replyJumpType);
            json.put("time", value.f_time);
            json.put("type", value.f_type);
            json.put("text", value.f_text);
            json.put("timeDesc", value.f_timeDesc);
            json.put("links", value.f_links);
            json.put("commentId", value.f_commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
