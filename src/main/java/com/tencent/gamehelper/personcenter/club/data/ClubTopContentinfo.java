/*
 * One pinned item holding its type, id, title and time, built from a JSON object.
 */
package com.tencent.gamehelper.personcenter.club.data;

import bili.UpgradeInfo;
import bili.PrimaryKey;

import com.tencent.bible.db.annotation.Column;

import org.json.JSONObject;

/**
 * 社团置顶内容
 */
@UpgradeInfo(version = 1)
public class ClubTopContentinfo {
   @Column
   public int toptype;   //置顶信息类型， 资讯，动态
   @Column
   public String topid; // 置顶信息id
   @Column
   public String toptitle; // 置顶信息标题
   @Column
   public String toptime; // 置顶信息时间

   @PrimaryKey(strategy = 3)
   public long _id;


   /**
    * A null object still yields an item with the given type, with id, title and time left null.
    * Keys that are absent become empty strings.
    */
   public static ClubTopContentinfo parseInfo(JSONObject clubobjects, int toptype) {
      ClubTopContentinfo contentinfo = new ClubTopContentinfo();
      if (clubobjects != null) {
         contentinfo.topid = clubobjects.optString("id");
         contentinfo.toptitle = clubobjects.optString("title");
         contentinfo.toptime = clubobjects.optString("time");
      }
      contentinfo.toptype = toptype;
      return contentinfo;
   }
}
