/*
 * Circle record attached to a club, keyed by userid and filled from a JSON object.
 */
package com.tencent.gamehelper.personcenter.club.data;

import bili.UpgradeInfo;
import bili.PrimaryKey;

import com.tencent.bible.db.annotation.Column;

import org.json.JSONObject;

/**
 * 社团附属的圈子信息
 */
@UpgradeInfo(version = 1)
public class ClubCircleInfo {

   @Column
   public int circleid;    //圈子id

   @Column
   public String circlename;  //圈子名字

   @Column
   public String circledes;    //圈子人数

   @Column
   public String circleicon;   //圈子icon

   @PrimaryKey(strategy = 1)
   private long userid;

   /**
    * Always returns an object with userid set. A null or unparsable string leaves every other
    * field at its default, and absent keys give empty strings or 0. circledes takes the "userNum"
    * value.
    */
   public static ClubCircleInfo parseCircleInfo(String jsonStr, long userId, String dataStr) {
      ClubCircleInfo circleInfo = new ClubCircleInfo();
      circleInfo.userid = userId;
      if (jsonStr != null) {
         JSONObject jsonObject = null;
         try {
            jsonObject = new JSONObject(jsonStr);
         } catch (Exception e) {
            return circleInfo;
         }
         circleInfo.circlename = jsonObject.optString("name");
         circleInfo.circledes = jsonObject.optString("userNum");
         circleInfo.circleid = jsonObject.optInt("cleId");
         circleInfo.circleicon = jsonObject.optString("icon");
      }
      return circleInfo;
   }
}
