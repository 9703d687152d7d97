/*
 * Holds one recommended circle, both as a database row and as the result of parsing a server JSON
 * object. parse(JSONObject) fills the fields from JSON keys, some of which differ from the field
 * names, such as cleId into cirId and answerAddr into answerurl. parseCircle and parse(Circle)
 * convert to and from Circle, copying only a shared subset of fields, so any other field is lost
 * on a round trip. getAnswerurl and getFirstGameid build values from the stored fields.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import bili.MiscUtils;
import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;
import com.tencent.gamehelper.manager.AccountMgr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@UpgradeInfo(version = 16)
public class RecommentCircle {

    /**
     * Used as the column name in the primary key annotation on cirId; ORI_MOMENT_NUM and
     * ORI_READ_TIME name the columns of oriMomentnum and readtime the same way.
     */
    public static final String CIRCLE_ID = "cirId";
    public static final String ORI_MOMENT_NUM = "oriMomentnum";
    public static final String ORI_READ_TIME = "circlereadtime";

    @PrimaryKey(name = CIRCLE_ID, strategy = 1)
    public long cirId;//圈子id
    /**
     * Starts as an empty list so parse can append to it, and getFirstGameid sees size zero rather
     * than null when no gameIds array arrives.
     */
    @Column
    public ArrayList<Long> gameids = new ArrayList<>(0);// 关联游戏id
    @Column
    public int category;// 圈子类别
    @Column
    public int isValid;// 是否有效
    @Column
    public int gameid;// 关联游戏id
    @Column
    public String name = "";// 圈子名称
    @Column
    public int showId;// 圈子客户端号
    @Column
    public String icon;// 图标
    @Column
    public int visitNum;// 访问量
    @Column
    public String momentNum;// 动态数
    @Column
    public String userNum;// 关注人数
    @Column
    public long ownerId;// 圈主的用户Id
    @Column
    public int isVerify;// 是否有入圈验证
    @Column
    public int isInvite;// 是否本人可邀请好友
    @Column
    public int location;
    @Column
    public String desc;// 圈子描述
    @Column
    public int isAdmin;// 是否圈主
    @Column
    public int readLastMomentNum;// 最新可读取的动态数
    @Column
    public int newMomentNum;// 最新的动态数
    @Column
    public int verifyType;
    @Column
    public String avatars;// 圈子成员头像
    @Column
    public int score;// 圈子评分
    @Column
    public int isIn;//圈子是否在我的圈子中

    @Column
    public boolean needshowrectype;

    @Column(name = ORI_MOMENT_NUM)
    public int oriMomentnum;// 原始帖子数
    @Column
    public int oriUsernum;//原始用户数字


    @Column(name = ORI_READ_TIME)
    public long readtime;//圈子阅读时间

    @Column
    public long momentid;//最新动态id

    @Column
    public long needanswer; //是否需要回答问题

    @Column
    public String answerurl; //回答问题url

    // 加入状态
    @Column
    public int joinstatus;

    @Column
    public String momentInfo;

    @Column
    public String latestMomentPublishTime;//用于展示圈子动态信息
    @Column
    public String latestMomentContent;//用于展示圈子动态信息

    @Column
    public boolean talenthasmore;

    @Column
    public String talentjumpurl;

    @Column
    public ArrayList<CircleFamousItem> talentlist;

    /**
     * Returns null for a null object. Missing keys fall back to the opt* defaults instead of
     * throwing: 0 for numbers and the empty string for strings.
     */
    public static RecommentCircle parse(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        RecommentCircle circle = new RecommentCircle();
        circle.cirId = MiscUtils.getLong(jsonObject, "cleId");
        circle.category = jsonObject.optInt("category");
        circle.isValid = jsonObject.optInt("isValid");
        circle.gameid = jsonObject.optInt("gameId");
        // Each element is read with optLong, so a non-numeric entry is added as 0 rather than
        // skipped; an absent or empty array leaves gameids empty.
        JSONArray gameids = jsonObject.optJSONArray("gameIds");
        if (gameids != null && gameids.length() > 0) {
            for (int i = 0; i < gameids.length(); i++) {
                circle.gameids.add(gameids.optLong(i));
            }
        }
        circle.name = jsonObject.optString("name");
        circle.showId = jsonObject.optInt("showId");
        circle.icon = jsonObject.optString("icon");
        circle.visitNum = jsonObject.optInt("visitNum");
        circle.momentNum = jsonObject.optString("momentNum");
        circle.userNum = jsonObject.optString("userNum");
        circle.ownerId = jsonObject.optLong("ownerId");
        circle.isVerify = jsonObject.optInt("isVerify");
        circle.isInvite = jsonObject.optInt("isInvite");
        circle.location = jsonObject.optInt("location");
        circle.desc = jsonObject.optString("desc");
        circle.isAdmin = jsonObject.optInt("isAdmin");
        circle.verifyType = jsonObject.optInt("verifyType");
        circle.avatars = jsonObject.optString("avatars");
        circle.score = jsonObject.optInt("score");
        circle.isIn = jsonObject.optInt("isIn", 0);
        // The raw string form of the momentInfo key is stored here, and the same key is read again
        // below as an object to pull out the latest moment.
        circle.momentInfo = jsonObject.optString("momentInfo");
        circle.oriUsernum = jsonObject.optInt("oriUserNum");
        circle.oriMomentnum = jsonObject.optInt("oriMomentNum");
        circle.joinstatus = jsonObject.optInt("joinStatus");
        circle.needanswer = jsonObject.optInt("needAnswer");
        circle.answerurl = jsonObject.optString("answerAddr");

        //解析圈子最新动态信息
        JSONObject latestMomentObj = jsonObject.optJSONObject("momentInfo");
        if(latestMomentObj != null){
            String LatestMomentContent = latestMomentObj.optString("text");
            long momentId = latestMomentObj.optLong("momentId");
            // The content is kept only when the id is positive and the text is non-empty; for
            // example, momentId 0 with some text leaves latestMomentContent null.
            if(momentId > 0 && !TextUtils.isEmpty(LatestMomentContent)){
                circle.latestMomentContent = LatestMomentContent;
                circle.momentid= momentId;
            }

            circle.latestMomentPublishTime = latestMomentObj.optString("timeDesc");
            // momentid is assigned here whatever the check above decided, so for any present
            // momentInfo object it holds the JSON momentId, or 0 when that key is absent.
            circle.momentid = latestMomentObj.optLong("momentId");
        }

        circle.newMomentNum= jsonObject.optInt("newMoNum");

        JSONObject talentlistjson = jsonObject.optJSONObject("talentList");
        // The talent section is read only when the object has more than one key; with a single
        // key, such as haveMore alone, talenthasmore, talentjumpurl and talentlist keep their
        // defaults.
        if (talentlistjson != null && talentlistjson.length() > 1) {
            circle.talenthasmore = talentlistjson.optBoolean("haveMore");
            circle.talentjumpurl = talentlistjson.optString("jumpUrl");
            JSONArray list = talentlistjson.optJSONArray("list");
            if (list != null && list.length() > 0) {
                // talentlist is created only for a non-empty list, so it stays null when the
                // section or its list is missing; entries that are not objects, or for which
                // parseItem returns null, are dropped.
                circle.talentlist = new ArrayList<>(0);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.optJSONObject(i);
                    if (json != null) {
                        CircleFamousItem item = CircleFamousItem.parseItem(json);
                        if (item != null) {
                            circle.talentlist.add(item);
                        }
                    }
                }
            }
        }
        return circle;
    }

    /**
     * Appends the circle id, the signed-in user id and the current sub-game id as query
     * parameters; for example, answerurl "u" and cirId 5 give "u?cleId=5&userId=...&gameId=...". A
     * null or empty answerurl yields an empty string, never null.
     */
    public String getAnswerurl() {
        if (!TextUtils.isEmpty(answerurl)) {
            return String.format("%s?cleId=%s&userId=%s&gameId=%s", answerurl, cirId, AccountMgr.getInstance().getMyselfUserId(), AccountMgr.getInstance().getCurrentSubGameId());
        }
        return "";
    }

    /**
     * Returns 0 when gameids is null or empty.
     */
    public long getFirstGameid() {
        if (gameids != null && gameids.size() > 0) {
            return gameids.get(0);
        }
        return 0;
    }

    /**
     * Copies the display fields into a new Circle; group id, group type and new-moment count are
     * set to 0 rather than taken from this circle.
     */
    public Circle parseCircle() {
        Circle circle = new Circle();
        circle.f_circleId = cirId;
        circle.f_name = name;
        circle.f_desc = desc;
        circle.f_icon = icon;
        circle.f_groupId = 0;
        circle.f_groupType = 0;
        circle.f_memberAvatars = avatars;
        circle.f_userNum = userNum;
        circle.f_momentNum = momentNum;
        circle.f_gameid = gameid;
        circle.f_newMomentNum = 0;
        return circle;
    }

    /**
     * Copies the same eight fields back from a Circle; every other field keeps its declared
     * default, such as an empty gameids list and zero counts. Returns null for a null circle.
     */
    public static RecommentCircle parse(Circle circle) {
        if (circle != null) {
            RecommentCircle rec = new RecommentCircle();
            rec.cirId = circle.f_circleId;
            rec.name = circle.f_name;
            rec.desc = circle.f_desc;
            rec.icon = circle.f_icon;
            rec.avatars = circle.f_memberAvatars;
            rec.userNum = circle.f_userNum;
            rec.momentNum = circle.f_momentNum;
            rec.gameid = circle.f_gameid;
            return rec;
        }
        return null;
    }

    @Override
    public String toString() {
        return "RecommentCircle{" +
                "cirId=" + cirId +
                ", gameid=" + gameid +
                ", name='" + name + '\'' +
                ", visitNum=" + visitNum +
                ", momentNum='" + momentNum + '\'' +
                ", userNum='" + userNum + '\'' +
                ", isAdmin=" + isAdmin +
                ", isIn=" + isIn +
                '}';
    }
}
