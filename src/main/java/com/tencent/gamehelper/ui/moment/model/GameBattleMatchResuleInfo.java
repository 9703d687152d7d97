/*
 * Holds one match result row and fills it from a JSON object with opt getters, so missing keys
 * become 0 or "" instead of throwing. GameBtnInfo.parseBattleList calls parse once for each object
 * in an entry's matchList. Only the first two elements of the data array are kept, flattened into
 * the dataitem/datavalue pairs.
 */
package com.tencent.gamehelper.ui.moment.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameBattleMatchResuleInfo implements Serializable {

    public String matchResult;
    public int matchResultFlag;
    public String id;
    public  long matchId;
    public int headShotkill;

    public String dataitem1;
    public String datavalue1;

    public String dataitem2;
    public String datavalue2;
    public long startTime;
    public String duration;
    public String hourmin;
    public String mapMode;
    public int rankchange;//上升或者下降
    public String mapIcon;
    public String commentIcon;

    /**
     * A null object yields an instance with every field at its Java default: null strings and 0
     * numbers.
     */
    public static GameBattleMatchResuleInfo parse(JSONObject jobj) {
        GameBattleMatchResuleInfo battleMatchResult = new GameBattleMatchResuleInfo();
        if (jobj != null) {
            battleMatchResult.matchResult = jobj.optString("matchResult");
            battleMatchResult.matchResultFlag = jobj.optInt("matchResultFlag");
            battleMatchResult.id = jobj.optString("id");
            battleMatchResult.matchId = jobj.optLong("matchId");
            battleMatchResult.headShotkill = jobj.optInt("headShotKill");
            battleMatchResult.mapMode = jobj.optString("mapMode");
            battleMatchResult.commentIcon = jobj.optString("commentIcon");
            JSONArray data = jobj.optJSONArray("data");
            if (data != null && data.length()>0) {
                // 前两项数据依次放入 dataitem1/datavalue1 与 dataitem2/datavalue2
                JSONObject rankDataTob1 = data.optJSONObject(0);
                if(rankDataTob1!=null){
                    battleMatchResult.dataitem1 = rankDataTob1.optString("item");
                    battleMatchResult.datavalue1 = rankDataTob1.optString("value");
                }
                // Elements past the second are ignored. A one-element array leaves dataitem2 and
                // datavalue2 null, as does a non-object second element.
                if(data.length()>1){
                    JSONObject winDataTob2 = data.optJSONObject(1);
                    if(winDataTob2!=null){
                        battleMatchResult.dataitem2 = winDataTob2.optString("item");
                        battleMatchResult.datavalue2 = winDataTob2.optString("value");
                    }
                }
            }
            /**
             * rankChange , int, 对局后勇士榜排名变化 (滚动的数字)
             */
            battleMatchResult.rankchange = jobj.optInt("rankChange");
            battleMatchResult.mapIcon = jobj.optString("mapIcon");
            battleMatchResult.duration = jobj.optString("duration");
            battleMatchResult.hourmin = jobj.optString("hourmin");
            // optLong gives 0 when startTime is missing or not numeric.
            battleMatchResult.startTime = jobj.optLong("startTime");
        }
        return battleMatchResult;
    }

}
