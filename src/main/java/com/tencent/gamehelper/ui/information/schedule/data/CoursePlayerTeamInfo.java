/*
 * Holds a player's team name, icon link and first-team flag for a match id, built directly from
 * arguments rather than from JSON.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

@UpgradeInfo(version = 1)
public class CoursePlayerTeamInfo {
    @PrimaryKey(strategy = 1)
    public long midid;
    @Column
    public String palyerteamname; //选手的队伍名
    @Column
    public String palyerteamicon; //选手队伍的图标链接
    @Column
    public int isfirst; //选手队伍的是不是第一支

    /**
     * Copies the arguments unchanged with no checks, so null strings are stored as given.
     */
    public static  CoursePlayerTeamInfo parseInfo(String teamname,String teamicon,long midid,int isfirst){
          CoursePlayerTeamInfo model = new CoursePlayerTeamInfo();
          model.midid = midid;
          model.palyerteamname = teamname;
          model.palyerteamicon = teamicon;
          model.isfirst = isfirst;
          return  model;
    }

}
