/*
 * Parses a JSON array of button entries into GameBtnInfo objects in two shapes. parseList reads
 * the display fields name, icon, text and arrow. parseBattleList reads rank info, rank score,
 * friend ranking and match results, handing each match object to GameBattleMatchResuleInfo.parse.
 * GameInfoItem.initGameInfoFromJson passes its btnList string to parseBattleList. Neither method
 * returns null: empty input gives an empty list, and a parse failure returns whatever entries were
 * added before it.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * btnList 中的按钮与战绩信息
 */

public class GameBtnInfo implements Serializable{
    public int gameArrow;
    public String rankInfoIcon;
    public int rankScore;
    public int rankTrend;
    public int rankType;
    public String rankinfoName;

    //好友排位赛数据
    public int friendRankinfoFriendNum;
    public int friendRankinfomyIndex;

    public String gamename;//名称
    public String gameDes;//描述文案
    public String gameIcon;//底部图标
    public long gameId;//游戏id
    /**
     * Starts empty and is only appended to, by parseBattleList.
     */
    public ArrayList<GameBattleMatchResuleInfo> matchResuleInfos = new ArrayList<>();

    /**
     * gameid comes from the caller and is stamped on every parsed entry, because no game id is
     * read from the JSON here.
     */
    public static ArrayList<GameBtnInfo> parseBattleList(long gameid , String str){
        ArrayList<GameBtnInfo> omentIcons = new ArrayList<>(0);

        if (TextUtils.isEmpty(str)) {
            return omentIcons;
        }

        try {
            JSONArray array = new JSONArray(str);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        GameBtnInfo defaultImg = new GameBtnInfo();
                        JSONObject rankInfo = obj.optJSONObject("rankInfo");
                        // Each nested block is optional. A missing rankInfo, rankScore or
                        // friendRankInfo leaves its fields null or 0 and does not skip the entry.
                        if(rankInfo!=null){
                            defaultImg.rankinfoName = rankInfo.optString("name");//排位赛名称
                            defaultImg.rankInfoIcon = rankInfo.optString("icon");//排位赛头像
                        }

                        JSONObject rankScore = obj.optJSONObject("rankScore");
                        if(rankScore != null){
                            defaultImg.rankScore = rankScore.optInt("score");
                            defaultImg.rankTrend = rankScore.optInt("trend");
                            defaultImg.rankType = rankScore.optInt("type");
                        }

                        //好友排位赛数据
                        JSONObject friendRankInfo = obj.optJSONObject("friendRankInfo");
                        if(friendRankInfo != null){
                            defaultImg.friendRankinfomyIndex = friendRankInfo.optInt("myIndex");
                            defaultImg.friendRankinfoFriendNum = friendRankInfo.optInt("friendNum");
                        }

                        //战绩列表
                        JSONArray matchList = obj.optJSONArray("matchList");
                        // Null or non-object items in matchList are skipped, so matchResuleInfos
                        // can be shorter than the array.
                        if (matchList != null && matchList.length() > 0) {
                            for (int j = 0; j < matchList.length(); j++) {
                                JSONObject job = matchList.optJSONObject(j);
                                if (job != null) {
                                    defaultImg.matchResuleInfos.add(GameBattleMatchResuleInfo.parse(job));
                                }
                            }
                        }
                        defaultImg.gameId = gameid;
                        omentIcons.add(defaultImg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return omentIcons;
    }

    /**
     * Only display fields are set, so rank, friend, match and gameId fields stay at their
     * defaults. Parse errors are swallowed without logging, and entries added before the error are
     * returned.
     */
    public static ArrayList<GameBtnInfo> parseList(String str){
        ArrayList<GameBtnInfo> omentIcons = new ArrayList<>(0);

        if (TextUtils.isEmpty(str)) {
            return omentIcons;
        }

        try {
            JSONArray array = new JSONArray(str);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        GameBtnInfo defaultImg = new GameBtnInfo();
                        defaultImg.gamename = obj.optString("name");//名称
                        defaultImg.gameIcon = obj.optString("icon");//底部图标
                        defaultImg.gameDes = obj.optString("text");//描述文案
                        defaultImg.gameArrow = obj.optInt("arrow");//箭头
                        omentIcons.add(defaultImg);
                    }
                }
            }
        } catch (Exception e) {
        }
        return omentIcons;
    }
}
