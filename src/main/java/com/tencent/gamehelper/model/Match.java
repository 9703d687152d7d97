/*
 * Holds a match between two teams, their logos and names, support counts and server time, filled
 * from server JSON by two static parsers that differ in whether they merge into an existing
 * object.
 */
package com.tencent.gamehelper.model;

import bili.NumberUtil;

import org.json.JSONObject;

public class Match {

    public String mId;
    public String eId;
    public String aid;
    public String bid;

    public String loga;// 主队头像
    public String logb;// 客队头像

    public String namea;
    public String nameb;

    public int aSupNum;
    public int bSupNum;
    public String aSupNumDesc; // A支持的比分描述
    public String bSupNumDesc; // B支持的比分描述

    public String supTeamId;// 支持的队伍

    public long currentTime;//服务器时间

    /**
     * Merges into the given match: if obj is null or lacks mId or eId, the argument comes back
     * unchanged, possibly null. Otherwise a Match is created if needed and only keys present in
     * obj are overwritten, so a reply holding mId, eId and aSupNum alone updates that count and
     * keeps the earlier names and logos.
     */
    public static Match parseMatch(JSONObject obj,Match match){
        if(obj == null || !obj.has("mId") || !obj.has("eId")){
            return match;
        }
        if(match == null){
            match = new Match();
        }
        match.mId = obj.optString("mId");
        match.eId = obj.optString("eId");
        if(obj.has("namea"))match.namea = obj.optString("namea");
        if(obj.has("nameb"))match.nameb = obj.optString("nameb");
        if(obj.has("logoa"))match.loga = obj.optString("logoa");
        if(obj.has("logob"))match.logb = obj.optString("logob");
        if(obj.has("aid"))match.aid = obj.optString("aid");
        if(obj.has("bid"))match.bid = obj.optString("bid");
        if(obj.has("aSupNum"))match.aSupNum = obj.optInt("aSupNum");
        if(obj.has("bSupNum"))match.bSupNum = obj.optInt("bSupNum");
        if(obj.has("supTeamId"))match.supTeamId = obj.optString("supTeamId");
        if(obj.has("currentTime"))match.currentTime = NumberUtil.getLong(obj, "currentTime");
        return match;
    }

    /**
     * Always builds a new Match holding only the four support fields, so ids and names stay null,
     * missing counts become 0 and missing descriptions "".
     */
    public static Match parseMatchSupportInfo(JSONObject obj){
        if(obj == null){
            return null;
        }
        Match match = new Match();
        match.aSupNum = obj.optInt("aSupNum");
        match.bSupNum = obj.optInt("bSupNum");
        match.aSupNumDesc = obj.optString("aSupNumDesc");
        match.bSupNumDesc = obj.optString("bSupNumDesc");
        return match;
    }
}
