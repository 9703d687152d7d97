/*
 * Turns the "conferences" array of a JSON object into schedule entries, each carrying the caller's
 * game id, the entry's eId and its title.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@UpgradeInfo(version = 1)
public class CourseScheduleinfo {
    @PrimaryKey(strategy = 1)
    public long gameid;
    @Column
    public long eid;
    @Column
    public String scheduletitle; //赛程的标题


    /**
     * Returns null for null input and an empty list when the array is missing or empty. Entries
     * that are not JSON objects are skipped, so the result can be shorter than the array. A
     * missing eId becomes 0 and a missing title becomes an empty string.
     */
    public static ArrayList<CourseScheduleinfo> parseInfos(JSONObject jsonObject,long gameid){
        ArrayList<CourseScheduleinfo> lsit = null;
        if(jsonObject != null){
            lsit = new ArrayList<CourseScheduleinfo>();
            JSONArray jsonArray = jsonObject.optJSONArray("conferences");
            if(jsonArray != null && jsonArray.length() > 0){
                for (int i = 0;i < jsonArray.length(); i++){
                    JSONObject subJsonObject = jsonArray.optJSONObject(i);
                    if(subJsonObject != null){
                        CourseScheduleinfo item = new CourseScheduleinfo();
                        item.gameid = gameid;
                        item.eid = subJsonObject.optLong("eId");
                        item.scheduletitle = subJsonObject.optString("title");
                        lsit.add(item);
                    }
                }
            }

        }
        return  lsit;
    }
}
