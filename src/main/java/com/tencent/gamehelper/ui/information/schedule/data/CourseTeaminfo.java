/*
 * Turns the "teams" array of a JSON object into team rows, each tagged with the caller's game id
 * and holding the club id, name and avatar link.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@UpgradeInfo(version = 1)
public class CourseTeaminfo {
    @PrimaryKey(strategy = 1)
    public long gameid;
    @Column
    public long clubid;//队伍的id
    @Column
    public String teamavatar;//队伍的头像的url 地址
    @Column
    public String teamname;//队伍的名称


    /**
     * Returns null for null input and an empty list when "teams" is missing or empty. Non-object
     * entries are skipped, and missing fields become 0 or an empty string. For example, two team
     * objects and one string entry give a list of two.
     */
    public static ArrayList<CourseTeaminfo> parseInfos(JSONObject jsonObject,long gameid){
        ArrayList<CourseTeaminfo> list = null;
        if(jsonObject != null){
            list = new ArrayList<CourseTeaminfo>();
            JSONArray teamarry = jsonObject.optJSONArray("teams");
            if(teamarry != null && teamarry.length() > 0){
                for (int i = 0;i < teamarry.length();i++){
                    JSONObject jsonObject1 = teamarry.optJSONObject(i);
                    if (jsonObject1 != null){
                        CourseTeaminfo model = new CourseTeaminfo();
                        model.gameid = gameid;
                        model.clubid = jsonObject1.optLong("clubId");
                        model.teamname = jsonObject1.optString("name");
                        model.teamavatar = jsonObject1.optString("avatar");
                        list.add(model);
                    }
                }
            }

        }
        return  list;
    }
}
