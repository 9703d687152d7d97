/*
 * Builds a game card for a role from server JSON. initGameInfoFromHeadJson fills only the four
 * key/value slots from a summary array and sets type -2. initGameInfoFromJson fills role, honor,
 * jump and hide fields, sets up to three key/value slots from gameData, and parses btnList through
 * GameBtnInfo.parseBattleList into gameBtnInfos. The keyN/keyValueN pairs are positional: array
 * index 0 fills key1, index 1 fills key2, and so on.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;
import android.util.Log;

import bili.GameIdMapping;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoItem implements Serializable {
  public String gameBgUrl;
  public long gameId;
  public String gameName;
  public int gameOnline;

  public String roleAge;
  public String roleCount;
  public long roleId;
  public String roleName;
  public String guideText;
  public String jumpUrl;
  public String gameLevelIcon;//游戏等级图标
  public int level;//等级

  public int type;
  public String gameIcon;
  public String gameDesc;
  /**
   * The raw btnList JSON is kept as a string alongside its parsed form in gameBtnInfos.
   */
  public String btnList;
  public String homePageFunctionStr;
  /**
   * These slots are filled by array position; slots beyond the array length stay null.
   */
  public String key1;
  public String key2;
  public String key3;
  public String key4;
  public String keyValue1;
  public String keyValue2;
  public String keyValue3;
  public String keyValue4;
  public int whoHide; /** whoHide , int,  是否对我隐藏 判断返回的hideText是否显示 */
  public String hideText; /** hideText , string, 对我隐藏时候显示的文字,有就显示文字 */

  public int weaponnum;
  public ArrayList<String> honorDescs;

  public ArrayList<GameBtnInfo> gameBtnInfos = new ArrayList<>();

  public GameInfoItem() {}

  /**
   * A missing summary array makes getJSONArray throw; the exception is logged and every key stays
   * null. Elements past index 3 are ignored.
   */
  public static GameInfoItem initGameInfoFromHeadJson(JSONObject json) {
    GameInfoItem info = new GameInfoItem();
    info.type = -2;
    if (json != null) {
      try {
        JSONArray array = json.getJSONArray("summary");
        for (int i = 0; i < array.length(); i++) {
          JSONObject obj = array.optJSONObject(i);
          if (i == 0) {
            info.key1 = obj.optString("field");
            info.keyValue1 = obj.optString("value");
          }

          if (i == 1) {
            info.key2 = obj.optString("field");
            info.keyValue2 = obj.optString("value");
          }

          if (i == 2) {
            info.key3 = obj.optString("field");
            info.keyValue3 = obj.optString("value");
          }

          if (i == 3) {
            info.key4 = obj.optString("field");
            info.keyValue4 = obj.optString("value");
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return info;
  }

  public static GameInfoItem initGameInfoFromJson(final JSONObject json) {
    GameInfoItem info = new GameInfoItem();

    // type depends on the global GameIdMapping.platformId: 4 when it equals 1002, otherwise 1.
    if(GameIdMapping.platformId == 1002){
      info.type = 4;

    }else{
      info.type = 1;
    }

    if (json != null) {
      info.gameIcon = json.optString("icon", "");
      info.gameName = json.optString("name");
      info.gameBgUrl = json.optString("bgImg", "");
      info.roleCount = json.optString("roleCount");
      info.gameId = json.optLong("gameId");

      // These three gameIds replace the server-provided name with fixed short names.
      if (info.gameId == 10011) {
        info.gameName = "CF";
      } else if (info.gameId == 20003) {
        info.gameName = "CFM";
      }else if (info.gameId == 10038) {
        info.gameName = "CFHD";
      }

      info.gameOnline = json.optInt("gameOnline");
      String roleGame = "";
      info.roleAge = json.optString("roleAge");
      info.roleId = json.optLong("roleId");
      info.roleName = json.optString("roleName");
      // honorDescs stays null when the array is absent or empty, so readers must null-check it.
      JSONArray honorDescArr = json.optJSONArray("honorDesc");//概括信息
      if (honorDescArr != null && honorDescArr.length() > 0) {
        info.honorDescs = new ArrayList<>();
        for (int j = 0; j < honorDescArr.length(); j++) {
          info.honorDescs.add(honorDescArr.optString(j));
        }
      }

      JSONObject jumpUrlObject = json.optJSONObject("honorJumpUrl");//概括信息的点击跳转列表
      if (jumpUrlObject != null) {
          // The jump map is kept as the object's JSON text, or "" when absent, so this field is
          // never null after parsing.
          info.homePageFunctionStr = jumpUrlObject.toString();
      } else {
          info.homePageFunctionStr = "";
      }

      // Only the first roleText element is used. With no elements, roleGame stays "".
      JSONArray array = json.optJSONArray("roleText");
      if (array != null && array.length() > 0) {
        for (int i = 0; i < array.length(); i++) {
          if (i == 0) {
            roleGame = array.optString(i);
          }
        }
      }

      info.level = json.optInt("level");

      info.guideText = json.optString("guideText");
      info.jumpUrl = json.optString("jumpInfo");

      // For example, roleName "R", first roleText "T" and level 30 give "R | T | Lv30". A missing
      // level prints Lv0.
      info.gameDesc = String.format("%s | %s | Lv%d", info.roleName, roleGame, info.level);
      info.gameLevelIcon = json.optString("honorIcon", "");
      info.btnList = json.optString("btnList");
      info.whoHide= json.optInt("whoHide");
      info.hideText= json.optString("hideText");
      Log.d("HIDE_TEST"," whoHide:" + info.whoHide + " hideText:"+ info.hideText + " gameId:" + info.gameId );
      try {
        // If gameData is absent, getJSONArray throws, the exception is logged, and key1 to key3
        // keep null. key4 is never set by this method. A null element is replaced by an empty
        // object, so its slot gets "" for both key and value.
        JSONArray gameData = json.getJSONArray("gameData");
        for (int i = 0; i < gameData.length(); i++) {
          JSONObject obj = gameData.optJSONObject(i);
          if (obj == null) obj = new JSONObject();
          JSONObject valueObj = obj.optJSONObject("v");
          // The value sits in a nested object, at v inside v. A missing inner object gives "".
          String value = valueObj == null ? "" : valueObj.optString("v");
          if (i == 0) {
            info.key1 = obj.optString("k");
            info.keyValue1 = value;
          }
          if (i == 1) {
            info.key2 = obj.optString("k");
            info.keyValue2 = value;
          }

          if (i == 2) {
            info.key3 = obj.optString("k");
            info.keyValue3 = value;
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      info.weaponnum = json.optInt("weaponNum");

      String s = json.optString("btnList");
      if(!TextUtils.isEmpty(s) || s.length() > 10){
        // gameId is already set at this point, so every parsed GameBtnInfo carries this item's
        // gameId.
        info.gameBtnInfos = GameBtnInfo.parseBattleList(info.gameId,s);
      }
    }

    return info;
  }
}
