/*
 * Pinned content of a club. It parses the "info" and "moment" arrays into one list of
 * ClubTopContentinfo tagged type 0 and type 1. It also reports the list size, which ClubTopView
 * uses to choose between one and two rows.
 */
package com.tencent.gamehelper.personcenter.club.data;

import bili.UpgradeInfo;
import bili.PrimaryKey;

import com.tencent.bible.db.annotation.Column;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社团置顶
 */
@UpgradeInfo(version = 1)
public class ClubTopinfo {

   /**
    * Stored in ClubTopContentinfo.toptype; ClubTopView opens the information screen only for type
    * 0.
    */
   public static final int CLUB_TOP_CONTENT_TYPE_INFO = 0;
   public static final int CLUB_TOP_CONTENT_TYPE_MOMENT = 1;

   @Column
   public ArrayList<ClubTopContentinfo> tops;


   @PrimaryKey(strategy = 1)
   public long clubid;


   public static ClubTopinfo parseInfo(JSONObject clubobjects, long clubuserid) {
      ClubTopinfo topinfo = new ClubTopinfo();
      if (clubobjects != null) {
         // The list exists only for a non-null object; otherwise tops stays null and getTopSize
         // returns 0.
         topinfo.tops = new ArrayList<>();

         JSONArray arrayLists = clubobjects.optJSONArray("info");
         //置顶资讯
         if (arrayLists != null && arrayLists.length() > 0) {
            for (int j = 0; j < arrayLists.length(); j++) {
               // Elements that are not JSON objects are skipped, so the list can be shorter than
               // the array.
               JSONObject object = arrayLists.optJSONObject(j);
               if (object != null) {
                  ClubTopContentinfo contentinfo = ClubTopContentinfo.parseInfo(object, ClubTopinfo.CLUB_TOP_CONTENT_TYPE_INFO);
                  topinfo.tops.add(contentinfo);
               }
            }
         }
         // Moments are appended after all info items, so the first two rows prefer info items.
         // Example: one info and two moments give [info, moment, moment], size 3.
         JSONArray topGames = clubobjects.optJSONArray("moment");
         //置顶动态
         if (topGames != null && topGames.length() > 0) {
            if (topGames.length() > 0) {
               for (int j = 0; j < topGames.length(); j++) {
                  JSONObject object = topGames.optJSONObject(j);
                  if (object != null) {
                     ClubTopContentinfo contentinfo = ClubTopContentinfo.parseInfo(object, ClubTopinfo.CLUB_TOP_CONTENT_TYPE_MOMENT);
                     topinfo.tops.add(contentinfo);
                  }
               }
            }
         }
      }
      // Set even when the object is null.
      topinfo.clubid = clubuserid;
      return topinfo;
   }

   /**
    * Null-safe count of tops.
    */
   public int getTopSize() {
      int size = 0;
      if (tops != null) {
         size += tops.size();
      }
      return size;
   }


}
