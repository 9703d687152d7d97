/*
 * Holds one comment, or one reply, as both a database row and a parsed network object. Two JSON
 * layouts are read: the static parseComment reads one, and the JSONObject constructor reads
 * another with different keys and a time multiplied by 1000. Replies stay as raw JSON array text
 * in f_subCommentInfos. getSubCommentList parses a prefix of it into Comment objects,
 * joinSubComment puts a new reply at the front, and removeSubComment filters replies out by
 * commentId. deepClone makes an independent copy through a Java serialization round trip.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import bili.IntConstants;
import bili.MiscUtils;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends DBItem implements Serializable {
    private static final long serialVersionUID = -1834377115069491270L;
    /**
     * Shared by every instance; set once in the static block below and returned by getDBInfo.
     */
    public static DBInfo dbInfo;
    public static String CREATE_TABLE;

    public String f_commentId;
    public long f_iInfoId = 0;
    public long f_roleId = 0;
    public String f_userId;
    public long f_replyUserId = 0;
    public String f_userName;
    public String f_userIcon;
    public int f_sex = 0;
    public String f_roleName;
    public String f_roleLevel;
    public String f_areaName;
    public String f_serverName;
    public String f_roleJob;
    public String f_roleDesc;
    public String f_replyNickName;
    public long f_replyRoleId = 0;
    public String f_replyRoleName;
    public int f_goodAmount = 0;
    public String f_targetId;
    public boolean f_isGood = false;
    /**
     * Raw JSON array text rather than a list, so the three reply methods below reparse it on every
     * call.
     */
    public String f_subCommentInfos;
    public String f_content;
    public int f_type = 0;
    /** 回复查看更多数量 */
    public int f_moreReply = 0;
    public String f_parentCommentId;
    /**
     * The annotation marks this as the table's primary key; neither parse path assigns it, so it
     * stays 0 until set elsewhere.
     */
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;
    public long f_commentTime = 0;
    /** 二级评论id */
    public String f_subReplyCommentId;

    public int f_isBottom = 0;
    public int f_isTop = 0;
    /** 是否热门评论 */
    public boolean f_isHotComment = false;
    /** 是否新评论，1:是；0：否 **/
    public int f_isNew = 0;
    public String f_support;
    public int f_supportColor;
    public String f_roleIcon;
    /** 评论者的显示等级 */
    public String f_userLevel;
    /** 评论者的马甲信息 */
    public int f_vest;
    public String f_vipTips;
    public String f_color;
    public String f_border;
    /** 回复者的马甲信息 */
    public int f_replyVest;
    public int f_replyJumpType;
    /** 评论显示的名称 */
    public String f_reviewedName;
    /** 评论显示的id */
    public long f_reviewedId;
    /** 评论显示的内容 */
    public String f_reviewedContent;
    public String f_ipAddress;
    public Object extra;
    /** 评论人是否在线*/
    public int f_online;
    /** 用户跳转信息*/
    public int f_jumpType;
    /** 用户扩展信息*/
    public String f_userExtInfo;
    /** 子回复列表*/
    public List<Comment> subCommentList;
    /** 展示回复条数*/
    public int showReplyNum;
    /** 总回复条数*/
    public int f_totalReplyNum;
    /** 评论者的白名单状态*/
    public int whiteStatus;

    public Comment() {
        super();
    }

    static {
        // Runs once when the class loads, so the table description and its create statement are
        // computed a single time.
        dbInfo = initAutoDBInfo(Comment.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    /**
     * The comment must be non-null; an empty or null f_subCommentInfos returns null rather than an
     * empty list. Besides returning replies, it writes f_totalReplyNum and may rewrite
     * showReplyNum on the passed comment.
     */
    public static List<Comment> getSubCommentList(Comment comment) {
        if (TextUtils.isEmpty(comment.f_subCommentInfos) ){
            return null;
        }
        List<Comment> commentList = new ArrayList<>();
        try {
            JSONArray subCommentList = new JSONArray(comment.f_subCommentInfos);
            // Counts every stored reply, even though only showReplyNum of them are parsed below.
            comment.f_totalReplyNum = subCommentList.length();
            // Zero means no count has been chosen yet, so the first call picks the default; a
            // nonzero value from an earlier call is kept.
            if (comment.showReplyNum == 0){
                comment.showReplyNum = IntConstants.getMinCount();
            }
            // Clamps to the array size so that the loop never reads past the end, where
            // optJSONObject would give null and parseComment would add a null entry. Example:
            // showReplyNum 3 with 2 stored replies becomes 2, and two comments are returned.
            if (comment.showReplyNum > subCommentList.length()){
                comment.showReplyNum = subCommentList.length();
            }
            for (int i = 0;i < comment.showReplyNum;i++){
                // Replies inherit the parent's whiteStatus and are parsed as sub comments, which
                // changes how the bottom flag is read.
                commentList.add(parseComment(subCommentList.optJSONObject(i), comment.whiteStatus, true));
            }
        }catch (Exception e){

        }
        // A parse failure is swallowed, so the result is empty or holds only the replies parsed
        // before the failure.
        return commentList;
    }

    public static Comment parseComment(JSONObject commentJson, int whiteStatus) {
        return parseComment(commentJson, whiteStatus, false);
    }

    /**
     * Returns null for a null object. Missing string keys become "" through optString, and missing
     * numbers become 0.
     */
    public static Comment parseComment(JSONObject commentJson, int whiteStatus, boolean isSubComment){
        if (commentJson == null) {
            return null;
        }
        Comment comment = new Comment();
        // Only assigned when the key exists, so f_targetId stays null instead of "" when it is
        // absent.
        if (commentJson.has("targetid")) {
            comment.f_targetId = commentJson.optString("targetid");
        }
        comment.f_commentId = commentJson.optString("commentId");
        comment.f_content = commentJson.optString("message");
        comment.f_commentTime = MiscUtils.getLong(commentJson, "time");
        comment.f_userName = commentJson.optString("nickname");
        comment.f_userIcon = commentJson.optString("avatar");
        comment.f_subCommentInfos = commentJson.optString("subCommentInfos");
        comment.f_userId = commentJson.optString("userId");
        comment.f_goodAmount = commentJson.optInt("likes");
        comment.f_isGood = commentJson.optInt("like") == 1;
        comment.f_roleId = MiscUtils.getLong(commentJson, "roleId");
        comment.f_roleName = commentJson.optString("roleName");
        comment.f_roleLevel = commentJson.optString("level");
        comment.f_areaName = commentJson.optString("areaName");
        comment.f_serverName = commentJson.optString("serverName");
        comment.f_roleJob = commentJson.optString("roleJob");
        comment.f_replyNickName = commentJson.optString("friendNickname");
        comment.f_replyRoleId = MiscUtils.getLong(commentJson, "friendRoleId");
        JSONObject friendObj = commentJson.optJSONObject("friendInfo");
        // The reply target's user id, vest and jump type come only from the nested friendInfo
        // object; without it they keep their defaults.
        if (friendObj != null) {
            comment.f_replyUserId = MiscUtils.getLong(friendObj, "userId");
            comment.f_replyVest = friendObj.optInt("vest");
            comment.f_replyJumpType = friendObj.optInt("jumpType");
        }
        comment.f_parentCommentId = commentJson.optString("parentId");
        comment.f_moreReply = commentJson.optInt("more");
        comment.f_iInfoId = MiscUtils.getLong(commentJson, "iInfoId");
        comment.f_subReplyCommentId = commentJson.optString("replyCommentId");
        comment.f_sex = commentJson.optInt("sex");
        // Every comment built here is marked new, whatever the JSON holds.
        comment.f_isNew = 1;
        comment.f_support = commentJson.optString("support");
        comment.f_supportColor = commentJson.optInt("supportColor");
        comment.f_vipTips = commentJson.optString("v");
        comment.f_color = commentJson.optString("color");
        comment.f_border = commentJson.optString("border");
        comment.f_vest = commentJson.optInt("vest");
        comment.f_userLevel = commentJson.optString("userLevel");
        comment.f_roleDesc = commentJson.optString("roleDesc");
        comment.f_online = commentJson.optInt("online");
        comment.f_jumpType = commentJson.optInt("jumpType");
        comment.whiteStatus = whiteStatus;
        comment.f_userExtInfo = commentJson.optString("userExtInfo");
        JSONArray medals = commentJson.optJSONArray("xunzhang");
        // The medal list is created only when the array is present, so medalInfos stays null
        // otherwise; entries that are not objects are skipped.
        if(null!= medals) {
            comment.medalInfos = new ArrayList<>();
            for (int i = 0; i < medals.length(); i++) {
                JSONObject medalObj = medals.optJSONObject(i);
                if(null != medalObj) {
                    MedalInfo medalInfo = new MedalInfo();
                    medalInfo.medalIcon = medalObj.optString("picURL");
                    medalInfo.medalDesc =  medalObj.optString("desc");
                    comment.medalInfos.add(medalInfo);
                }
            }
        }
        comment.heroWeaponNumb = commentJson.optInt("weaponNumber");
        // optDouble returns NaN for a missing key, so infoScore becomes NaN, not 0.
        comment.infoScore = (float) commentJson.optDouble("infoScore");
        // The two layouts encode bottom differently: replies carry an integer isBottom, and
        // top-level comments carry a boolean bottom that is mapped to 1 or 0.
        if (isSubComment) {
            comment.f_isBottom = commentJson.optInt("isBottom", 0);
        }else {
            comment.f_isBottom = commentJson.optBoolean("bottom", false)?1:0;
        }
        comment.f_isTop = commentJson.optBoolean("top", false)?1:0;
        // Bottom wins over top. Example: bottom true and top true give f_isBottom 1, f_isTop 1,
        // f_type 0; bottom false and top true give f_type 1.
        comment.f_type = comment.f_isBottom > 0 ? 0 : comment.f_isTop;
        comment.f_ipAddress = commentJson.optString("ipLocation");
        return comment;
    }

    /**
     * A null object returns at once and leaves every field at its default.
     */
    public Comment(JSONObject tmpJson) {
        if (tmpJson == null) {
            return;
        }
        this.f_commentId = tmpJson.optString("id");
        this.f_content = tmpJson.optString("content");
        this.f_commentTime = MiscUtils.getLong(tmpJson, "time") * 1000;
        this.f_goodAmount = tmpJson.optInt("up");
        this.f_reviewedContent = tmpJson.optString("reviewedContent");
        this.f_targetId = tmpJson.optString("targetid");
        this.f_isGood = tmpJson.optBoolean("isgood");
        this.f_roleDesc = tmpJson.optString("roleDesc");
        // custom holds a JSON object encoded as a string, so it needs its own parse. A malformed
        // value is logged and skipped, leaving f_userId, f_reviewedName and f_reviewedId unset.
        String custom = tmpJson.optString("custom");
        this.whiteStatus = tmpJson.optInt("whiteStatus");
        if (!TextUtils.isEmpty(custom)) {
            try {
                JSONObject extObj = new JSONObject(custom);
                this.f_userId = extObj.optString("userId", "");
                this.f_reviewedName = extObj.optString("replyName");
                this.f_reviewedId = MiscUtils.getLong(extObj, "replyRoleId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject userinfo = tmpJson.optJSONObject("userinfo");
        if (userinfo != null) {
            this.f_userIcon = userinfo.optString("head");
            this.f_userName = userinfo.optString("nick");
            this.f_sex = userinfo.optInt("gender");
            // This layout names the medal keys url and description, whereas parseComment reads
            // picURL and desc.
            JSONArray medals = userinfo.optJSONArray("xunzhang");
            if(null != medals){
                medalInfos = new ArrayList<>();
                for(int i =0;i<medals.length();i++){
                    JSONObject mobj = medals.optJSONObject(i);
                    if(null != mobj){
                        MedalInfo minfo = new MedalInfo();
                        minfo.medalIcon = mobj.optString("url");
                        minfo.medalDesc = mobj.optString("description");
                        medalInfos.add(minfo);
                    }
                }
            }
        }
        this.f_userExtInfo = tmpJson.optString("userExtInfo");
        this.heroWeaponNumb = tmpJson.optInt("weaponNumber");
        this.infoScore = (float) tmpJson.optDouble("infoScore");
        f_ipAddress = tmpJson.optString("ipLocation");
    }

    /** 英雄武器编号 */
    public int heroWeaponNumb;

    /**
     * NaN when infoScore is missing from the JSON, for the same reason as in parseComment.
     */
    public float infoScore;

    /** 勋章*/
    public ArrayList<MedalInfo> medalInfos;

    /**
     * Puts the given reply in front of the sub comments stored in f_subCommentInfos.
     */
    public void joinSubComment(Comment info) {
        // Most keys written here match the keys parseComment reads, so getSubCommentList can turn
        // the new entry back into a Comment.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roleId", info.f_roleId);
            jsonObject.put("userId", info.f_userId);
            jsonObject.put("message", info.f_content);
            jsonObject.put("friendUserId", info.f_replyUserId);
            JSONObject friendInfo = new JSONObject();
            friendInfo.put("userId", info.f_replyUserId);
            jsonObject.put("friendInfo", friendInfo);
            jsonObject.put("parentId", info.f_parentCommentId);
            jsonObject.put("commentId", info.f_commentId);
            jsonObject.put("iInfoId", info.f_iInfoId);
            jsonObject.put("nickname", info.f_userName);
            jsonObject.put("friendRoleId", info.f_replyRoleId);
            jsonObject.put("friendNickname", info.f_replyNickName);
            jsonObject.put("replyCommentId", info.f_subReplyCommentId);

            JSONArray array = null;
            // An empty field starts a new array. Malformed text throws, and the catch below leaves
            // f_subCommentInfos unchanged.
            if (TextUtils.isEmpty(f_subCommentInfos)) {
                array = new JSONArray();
            } else {
                array = new JSONArray(f_subCommentInfos);
            }
            // The new reply goes in first and the old entries are copied after it. Example: [A, B]
            // becomes [new, A, B]. f_totalReplyNum and showReplyNum are not updated here.
            JSONArray arrayall = new JSONArray();
            arrayall.put(jsonObject);
            for (int i = 0; i < array.length(); i++) {
                JSONObject deleObj = array.optJSONObject(i);
                arrayall.put(deleObj);
            }
            this.f_subCommentInfos = arrayall.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty id does nothing. Every entry whose commentId matches is dropped, including
     * duplicates. Example: [A(c1), B(c2), C(c1)] with c1 leaves [B]. An empty field ends up as
     * "[]".
     */
    public void removeSubComment(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        try {
            JSONArray array = null;
            if (TextUtils.isEmpty(f_subCommentInfos)) {
                array = new JSONArray();
            } else {
                array = new JSONArray(f_subCommentInfos);
            }
            JSONArray arrayall = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject deleObj = array.optJSONObject(i);
                if (!commentId.equals(deleObj.optString("commentId"))) {
                    arrayall.put(deleObj);
                }
            }
            this.f_subCommentInfos = arrayall.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String[] getWhereArgs() {
        // Returns the column name f_commentId itself, not a value for it.
        return new String[]{"f_commentId"};
    }

    /**
     * No row id is kept: getRowId always gives 0 and setRowId discards its argument.
     */
    public long getRowId() {
        return 0;
    }

    public void setRowId(long id) {
    }

    @Override
    public String toString() {
        // Gson writes every field, including extra, subCommentList and medalInfos.
        Gson gson = new Gson();
        return "" + gson.toJson(this);
    }

    /**
     * Writes this object to a byte array and reads it back, so the copy shares no mutable fields
     * with the original. If any field value cannot be serialized, for example a non-serializable
     * object in extra, the IOException is logged and null is returned, so callers must check for
     * null and cast the result.
     */
    public Object deepClone() {
        ObjectOutputStream oos = null;
        ByteArrayOutputStream bos = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            //序列化
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(this);

            //反序列化
            bis = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bis);
            // The finally block still closes the streams before this value reaches the caller.
            return ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null){
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bos != null){
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (oos != null){
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
