/*
 * Describes one league event, built from server JSON and kept Serializable. The JSON constructor
 * copies plain fields with opt calls and expands buttonList into MenuInfo buttons. bannerList
 * stays raw text, and the static getBannerList turns such text into HomePageFunction entries when
 * they are needed. The (id, desc) constructor and the no-argument constructor leave the other
 * fields at their defaults, with buttonList empty.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import android.text.TextUtils;

import bili.MiscUtils;

import com.tencent.gamehelper.entity.HomePageFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新赛事
 */

public class LeagueItem implements Serializable {
    public long id;//赛事id
    public String desc;//赛事描述
    public String title;//赛事标题
    /**
     * Starts empty; only the JSON constructor adds to it.
     */
    public List<MenuInfo> buttonList = new ArrayList<MenuInfo>();//赛事按钮
    public String icon;//赛事icon
    public int status;
    public String startTime;//赛事开始时间
    public String endTime;//赛事结束时间
    public int buttonId;//按钮Id
    public String menuList;
    public String bannerList;
    public String param;

    public LeagueItem() {}

    public LeagueItem(long id, String desc) {
        this.id = id;
        this.desc = desc;
    }
    /**
     * Null or empty text gives an empty list; if an element fails to parse, parsing stops there
     * and the entries before it are returned.
     */
    public static List<HomePageFunction> getBannerList(String bannerList){
        List<HomePageFunction> list = new ArrayList<>();

        if(!TextUtils.isEmpty(bannerList)){
            try {
                JSONArray arr = new JSONArray(bannerList);
                for(int i=0;i<arr.length();i++){
                    JSONObject item = arr.getJSONObject(i);
                    HomePageFunction hmf = new HomePageFunction(item);
                    list.add(hmf);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;

    }
    public LeagueItem(JSONObject jsonObject) {
        // The event id is read from the eId key, not from an id key.
        this.id = MiscUtils.getLong(jsonObject, "eId");
        this.desc = jsonObject.optString("desc");
        this.title = jsonObject.optString("title");
        this.icon = jsonObject.optString("icon");

        this.status = jsonObject.optInt("status");
        this.startTime = jsonObject.optString("startTime");
        this.endTime = jsonObject.optString("endTime");
        this.buttonId = jsonObject.optInt("buttonId");
        this.menuList  = jsonObject.optString("menuList");

        // org.json's optString returns the text of any value, so this works whether buttonList
        // arrives as a string holding an array or as an array; a missing key gives "" and no
        // buttons.
        String buttons = jsonObject.optString("buttonList");

        if (!TextUtils.isEmpty(buttons)) {
            try {
                JSONArray buttonJson = new JSONArray(buttons);
                for (int i = 0; i < buttonJson.length(); i++) {
                    JSONObject jo = buttonJson.getJSONObject(i);
                    // Each button gets gameId 0, leagueId 0 and positions 0, so its
                    // getMenuUniqueId is "0_" plus its button id, for example "0_7".
                    MenuInfo data = new MenuInfo(jo, 0, 0, 0, 0);
                    buttonList.add(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.bannerList = jsonObject.optString("bannerList");
    }
}
