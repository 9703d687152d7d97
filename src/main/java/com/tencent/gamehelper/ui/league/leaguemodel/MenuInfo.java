/*
 * Describes a menu button of a league page and, recursively, its submenus, all built from JSON
 * objects. The JSON constructor copies gameId, leagueId and pos1 into every submenu it builds from
 * the menuList array, numbers the submenus through pos2 starting at 1, and marks the parent with
 * isSub when the array yields at least one submenu. getMenuUniqueId joins leagueId and buttonId
 * into one key. toString renders the whole object, submenus included, as Gson JSON.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜单按钮
 */
public class MenuInfo implements Serializable {
    /**
     * 免登陆打开的H5
     */
    public final static int WEB_VIEW = 1;
    /**
     * 需要登录的活动详情
     */
    public final static int INFO_DETAIL = 2;
    /**
     * 需要登录的资讯列表
     */
    public final static int INFO = 3;
    /**
     * 聊天室
     */
    public final static int CHAT = 4;
    /**
     * 赛程积分tab页
     */
    public final static int SCORE_NAV = 5;
    /**
     * 视频资讯
     */
    public final static int INFO_VIDEO = 6;
    /**
     * 赛程积分
     */
    public final static int SCORE = 7;
    public final static int COMPETE = 8;
    public final static int CHAT_ROOM = 9;
    //使用微信登录Sig打开H5
    public final static int OPEN_URL_WITH_SIG = 10;
    //带角色信息参数打开的H5（需要登录）
    public final static int OPEN_URL_WITH_ROLE = 11;
    //免登陆打开的H5
    public final static int OPEN_URL = 12;
    //战队排行榜
    public final static int CHART = 13;
    //新聊天室
    public final static int CHAT_V2 = 14;
    /**
     * 新赛程积分
     */
    public final static int SCORE_V2 = 15;
    //英雄联盟赛事的精彩时刻Tag
    public final static int LEAGUE_MOMENT = 16;
    //向上
    public final static int UP_TO_WALL = 17;
    //Flutter页面
    public final static int FLUTTER_INFO_PAGE=18;
    public final static int UP_TO_WALL_EMPTY = -2;
    public final static int LEAGUE_MOMENT_EMPTY = -1;
    public final static int WEB_INFO_PAGE_EMPTY = -4;
    /**
     * Submenus filled by the JSON constructor; it stays empty when menuList is missing or not an
     * array.
     */
    public List<MenuInfo> subList=new ArrayList<MenuInfo>();
    public boolean isSub;//是否有二级菜单
    public int type;//类型 1 web 2 活动详情 3 列表
    public int pos1;//一级菜单位置
    public int pos2;//二级菜单位置
    public int gameId;//游戏id
    public long leagueId;//赛事id
    public int buttonId;//按钮id
    public String info;//扩展信息,对应type的info
    public String name;
    public String iconUrl;

    /**
     * For example, leagueId 12 and buttonId 3 give "12_3"; submenus share their parent's leagueId,
     * so within one league the key depends only on the button id.
     */
    public String getMenuUniqueId() {
        return leagueId + "_" + buttonId;
    }

    @Override
    public String toString() {
        // A new Gson is made on every call, and the output includes subList recursively.
        Gson gson = new Gson();
        return "" + gson.toJson(this);
    }

    public MenuInfo(){}

    public MenuInfo(JSONObject jsonObject, int gameId, long leagueId, int pos1,int pos2) {
        this.gameId=gameId;
        this.leagueId=leagueId;
        this.buttonId = jsonObject.optInt("id");
        this.type = jsonObject.optInt("type");
        this.info = jsonObject.optString("ext");
        this.name = jsonObject.optString("name");
        this.iconUrl = jsonObject.optString("icon");
        this.pos1 = pos1;
        this.pos2 = pos2;
        // A missing menuList gives an empty string, whose parse throws and is caught below, so the
        // button ends up with no submenus.
        String subMenuString=jsonObject.optString("menuList");
        if(subMenuString!=null){
            try {
                JSONArray jsonArray=new JSONArray(subMenuString);
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject subMenuJson=jsonArray.getJSONObject(i);
                    // Recurses with pos2 set to i + 1, so the first submenu is 1 and the third is
                    // 3; gameId, leagueId and pos1 pass down unchanged, and a submenu's own
                    // menuList is expanded the same way.
                    MenuInfo subMenu=new MenuInfo(subMenuJson, gameId, leagueId, pos1,i+1);
                    subList.add(subMenu);
                }
                // Reached only when the whole array has parsed; isSub becomes true only if at
                // least one submenu was added.
                if(subList.size()>0){
                    this.isSub=true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
