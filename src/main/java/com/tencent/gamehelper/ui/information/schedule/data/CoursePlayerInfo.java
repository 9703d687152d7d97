/*
 * Holds one player's line from a match, keyed by the caller's match id, with the player's stats
 * kept as strings exactly as parseInfo reads them from JSON.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

import org.json.JSONObject;

@UpgradeInfo(version = 3)
public class CoursePlayerInfo {
    @PrimaryKey(strategy = 1)
    public long midid;
    @Column
    public long userid;
    @Column
    public String playername; //选手昵称
    @Column
    public String playerkd; //选手kd
    @Column
    public String playerassist; //选手AST
    @Column
    public String playerkill; //选手Kill
    @Column
    public String playerdeath; //选手Death
    @Column
    public String playermvp; //选手MVP
    @Column
    public String playeravatar; //选手头像链接
    @Column
    public String flag;//用户比赛中队伍的标记
    @Column
    public String headshot;//爆头率

    /**
     * Returns null for null input. Each missing string field becomes an empty string and a missing
     * userId becomes 0, while numeric stats in the JSON are stored in their string form.
     */
    public  static CoursePlayerInfo parseInfo(JSONObject jsonObject,long midid){
        CoursePlayerInfo model = null;
        if(jsonObject !=  null){
            model = new CoursePlayerInfo();
            model.midid = midid;
            // The JSON keys differ from the field names; for example, "nick" fills playername and
            // "userId" fills userid.
            model.playername = jsonObject.optString("nick");
            model.playerkd = jsonObject.optString("kd");
            model.playerassist = jsonObject.optString("assist");
            model.playerkill = jsonObject.optString("kill");
            model.playerdeath = jsonObject.optString("death");
            model.playermvp = jsonObject.optString("mvp");
            model.playeravatar = jsonObject.optString("avatar");
            model.flag = jsonObject.optString("flag");
            model.headshot = jsonObject.optString("headshot");
            model.userid = jsonObject.optLong("userId");
        }
        return  model;
    }
}
