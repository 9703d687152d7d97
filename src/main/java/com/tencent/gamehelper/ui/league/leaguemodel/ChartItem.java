/*
 * Holds one match row of a league schedule, filled from a server JSON object, with @Column fields
 * and an mId @PrimaryKey for the annotation-based database mapping. The JSON constructor reads
 * most fields with org.json's opt methods, so a missing key gives 0, an empty string or the stated
 * default instead of throwing. It also turns a not-yet-started match into status 3 when
 * AlarmStorage returns an alarm item of type 1 for the row's mId. The (mId, leagueName)
 * constructor builds bare rows, such as the adapter's footer with mId 0.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import bili.MiscUtils;
import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;
import com.tencent.gamehelper.model.Match;
import com.tencent.gamehelper.storage.AlarmStorage;

import org.json.JSONObject;

/**
 * 赛程
 */
@UpgradeInfo(version = 3)
public class ChartItem {
    /**
     * Primary key of the stored row; LeagueChartAdapter also treats mId 0 as its footer row.
     */
    @PrimaryKey(strategy = 1)
    public long mId;
    @Column
    public long eId;//赛事ID
    @Column
    public int leagueStatus;// 比赛状态 0 未开始 1 进行中 2结束 3已预约
    @Column
    public String leagueName;//赛程描述
    @Column
    public String leagueDate;//赛程日期
    @Column
    public String leagueTime;//赛程时间
    @Column
    public long leagueStamp;//赛程时间戳
    @Column
    public String teamaLogo;//队伍A logo
    @Column
    public String teamaName;//队伍A名称
    @Column
    public int teamaScore;//队伍A得分
    @Column
    public String teambLogo;//队伍B logo
    @Column
    public String teambName;
    @Column
    public int teambScore;
    @Column
    public int liveStatus;//直播状态 0 无 1.有
    @Column
    public String sName;
    @Column
    public long videoGroupId;
    @Column
    public long imageGroupId;
    @Column
    public String leagueIcon;//联赛icon
    @Column
    public int buttonId;//按钮id
    @Column
    public  String menuList;
    @Column
    public String bannerList;
    @Column
    public String videoJson;
    public Match match;
    @Column
    public int subGameId;
    @Column
    public String vid;
    @Column
    public String vidtime;
    @Column
    public long teamauserid;
    @Column
    public long teambuserid;
    @Column
    public long stime;
    @Column
    public int hastopvideo;
    @Column
    public int hasvideorecord;
    @Column
    public String videotime;
    @Column
    public String desc;
    @Column
    public long aid;
    @Column
    public long bid;
    @Column
    public long eventid;
    @Column
    public long moduleid;
    @Column
    public String param;

    /**
     * Builds a row with only these two fields set and every other field at its default;
     * LeagueChartAdapter builds its footer as (0, "").
     */
    public ChartItem(long mId, String leagueName) {
        this.mId = mId;
        this.leagueName = leagueName;
    }

    /**
     * Passes the row's own date as the second argument, so sName and leagueDate end up equal.
     */
    public ChartItem(JSONObject jsonObject) {
        this(jsonObject, jsonObject.optString("date"));
    }

    public ChartItem(JSONObject jsonObject, String date) {
        this.mId = MiscUtils.getLong(jsonObject, "mId");
        this.eId = MiscUtils.getLong(jsonObject, "eId");
        this.leagueName = jsonObject.optString("title");
        this.leagueDate = jsonObject.optString("date");
        // sName takes the date argument, while leagueDate above always comes from the JSON;
        // LeagueChartAdapter passes "" for a date it has already seen, so in that case sName is ""
        // and leagueDate still holds the date.
        this.sName = date;//合并日期
        this.leagueTime = jsonObject.optString("time");
        this.leagueStamp = MiscUtils.getLong(jsonObject, "timestamp");
        this.leagueStatus = jsonObject.optInt("status");
        // Uses mId, so it must run after mId is read above; only status 0 is replaced, so a match
        // with status 0 and an alarm becomes 3, while status 1 or 2 stays even when an alarm
        // exists.
        if (leagueStatus == 0 && AlarmStorage.getInstance().getAlarmItem(1, mId) != null) {
            leagueStatus = 3;//有预约
        }

        this.teamaName = jsonObject.optString("namea");
        this.teamaLogo = jsonObject.optString("logoa");
        this.teamaScore = jsonObject.optInt("scorea");

        this.teambName = jsonObject.optString("nameb");
        this.teambLogo = jsonObject.optString("logob");
        this.teambScore = jsonObject.optInt("scoreb");
        this.liveStatus = jsonObject.optInt("isLive");//0 无直播 1有直播

        this.videoGroupId = MiscUtils.getLong(jsonObject, "vGroupId");
        this.imageGroupId = MiscUtils.getLong(jsonObject, "iGroupId");
        this.leagueIcon = jsonObject.optString("icon");
        this.buttonId = jsonObject.optInt("buttonId");
        this.menuList = jsonObject.optString("menuList");
        this.bannerList = jsonObject.optString("bannerList");
        this.videoJson = jsonObject.optString("video");

        if (jsonObject.has("supInfo")) {
            this.match = Match.parseMatchSupportInfo(jsonObject.optJSONObject("supInfo"));
        }

        subGameId = jsonObject.optInt("groupGameId");
        this.vid = jsonObject.optString("vid");
        this.vidtime = jsonObject.optString("vidtime");
        // A missing user id becomes -1 rather than the 0 that the other long fields default to, so
        // an absent id differs from an id of 0.
        this.teamauserid = jsonObject.optLong("aUserId", -1);
        this.teambuserid = jsonObject.optLong("bUserId", -1);
        this.stime = jsonObject.optLong("stime");
        this.hastopvideo = jsonObject.optInt("hasTopVideo");
        this.hasvideorecord = jsonObject.optInt("hasVideoRecord");
        this.videotime = jsonObject.optString("videoTime");
        this.desc = jsonObject.optString("desc");
        this.aid = jsonObject.optLong("aid");
        this.bid = jsonObject.optLong("bid");
        this.eventid = jsonObject.optLong("eventId");
        this.moduleid = jsonObject.optLong("modId");
        this.param = jsonObject.optString("param", "");
    }

    /**
     * Lists only some of the fields; match and every field after subGameId are left out, and
     * subGameId is printed inside quotes.
     */
    @Override
    public String toString() {
        return "ChartItem{" +
                "mId=" + mId +
                ", eId=" + eId +
                ", leagueStatus=" + leagueStatus +
                ", leagueName='" + leagueName + '\'' +
                ", leagueDate='" + leagueDate + '\'' +
                ", leagueTime='" + leagueTime + '\'' +
                ", leagueStamp=" + leagueStamp +
                ", teamaLogo='" + teamaLogo + '\'' +
                ", teamaName='" + teamaName + '\'' +
                ", teamaScore=" + teamaScore +
                ", teambLogo='" + teambLogo + '\'' +
                ", teambName='" + teambName + '\'' +
                ", teambScore=" + teambScore +
                ", liveStatus=" + liveStatus +
                ", sName='" + sName + '\'' +
                ", videoJson='" + videoJson + '\'' +
                ", videoGroupId=" + videoGroupId +
                ", imageGroupId=" + imageGroupId +
                ", leagueIcon='" + leagueIcon + '\'' +
                ", buttonId=" + buttonId +
                ", menuList='" + menuList + '\'' +
                ", bannerList='" + bannerList + '\'' +
                ", subGameId='" + subGameId + '\'' +
                '}';
    }
}
