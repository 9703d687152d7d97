/*
 * Holds one group of a standings page: its gname and the ScoreItem rows parsed from its plist
 * array. A missing plist leaves list empty, and a bad element stops parsing while keeping the rows
 * read before it.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import bili.ScoreItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赛程积分
 */
public class ScoreNav implements Serializable {
    public String gname;
    public List<ScoreItem> list=new ArrayList<ScoreItem>();
    /**
     * Builds a group with a name and an empty list.
     */
    public ScoreNav(String gname){
        this.gname=gname;
    }
    public ScoreNav(JSONObject jsonObject){
        this.gname=jsonObject.optString("gname");
        try{
            JSONArray jsonArray=jsonObject.getJSONArray("plist");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject2=jsonArray.getJSONObject(i);
                ScoreItem plist=new ScoreItem(jsonObject2);
                list.add(plist);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
