/*
 * Club contact record for one user, built from a JSON object whose keys are game ids.
 * parseOwerInfo keeps the value for the chosen game as the club id and marks the record as owner.
 * parseMemberInfo reads that value as a nested JSON object, marks the record as member and fills
 * the club and member fields. Both parsers pick the entry whose key equals the current sub game
 * id.
 */
package com.tencent.gamehelper.personcenter.club.data;

import android.text.TextUtils;
import android.util.Log;

import bili.MiscUtils;
import bili.UpgradeInfo;
import bili.PrimaryKey;

import com.tencent.bible.db.annotation.Column;
import com.tencent.gamehelper.manager.AccountMgr;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 社团联系人信息
 */
@UpgradeInfo(version = 2)
public class ClubContactInfo {

   /**
    * These values are stored in cludtype.
    */
   public static final int CLUB_OWER = 1;    //社团负责人
   public static final int CLUB_MEMBER = 2;  //社团成员

   @Column
   public int cludid; // 当前游戏维护的社团id
   @Column
   public int cludtype; // 1 社团负责人，2，社团成员
   @Column
   public int gameid;  //游戏id
   @Column
   public int status;

   @Column
   public long clubuserid; //社团id

   @Column
   public String clubname; //社团名字

   @Column
   public String clubavatar;  //社团头像

   @Column
   public long infoqq; //qq

   @Column
   public int infoage;

   @Column
   public String infoextramsg;    //扩展信息

   @Column
   public String infoweiboinfo; //微博等

   @Column
   public int infoclanid;

   @Column
   public int infoennable;

   @Column
   public String infomemberid;

   @Column
   public String infofavorweapon;

   @Column
   public String infomemberposition; //身份

   @Column
   public String infomembername;  //名字

   @Column
   public int infoid;

   /**
    * Both parsers set this from their userId argument; it is private, so only this class writes
    * it.
    */
   @PrimaryKey(strategy = 1)
   private long userid;

   //解析社长信息
   public static ClubContactInfo parseOwerInfo(String jsonStr, long userId) {
      // Null or invalid JSON yields a record with only userid and cludtype set.
      ClubContactInfo clubInfo = new ClubContactInfo();
      clubInfo.userid = userId;
      clubInfo.cludtype = ClubContactInfo.CLUB_OWER;
      if (jsonStr != null) {
         JSONObject objects = null;
         try {
            objects = new JSONObject(jsonStr);
         } catch (Exception e) {
            return clubInfo;
         }
         long currentSubId = AccountMgr.getInstance().getCurrentSubGameId();
         Iterator<String> it = objects.keys();
         String gamekey = "";
         String gamevalue = "";
         // The loop stops at the key equal to the current sub game id. With no match, gamekey and
         // gamevalue end as the last entry the iterator returned, and that entry is used. Example:
         // {"101":"5","202":"7"} with current id 202 gives gameid 202 and cludid 5→7, that is
         // cludid 7. An empty object leaves both strings empty and both ids at 0.
         while (it.hasNext()) {
            gamekey = it.next();
            gamevalue = objects.optString(gamekey);
            if (!TextUtils.isEmpty(gamekey) &&
                MiscUtils.parseLongOrZero(gamekey) == currentSubId) {
               //找到当前游戏ID的id配置
               break;
            }
         }
         if (!TextUtils.isEmpty(gamekey)) {
            clubInfo.gameid = MiscUtils.parseIntOrZero(gamekey);
         }
         if (!TextUtils.isEmpty(gamevalue)) {
            clubInfo.cludid = MiscUtils.parseIntOrZero(gamevalue);
         }
         Log.d("ClubContactInfo", "ClubContactInfo parseOwerInfo=" + currentSubId + ",jsonStr=" + jsonStr
             + ",club=" + clubInfo.cludid + ",gameid=" + clubInfo.gameid);
      }
      return clubInfo;
   }

   //解析社团成员信息
   public static ClubContactInfo parseMemberInfo(String jsonStr, long userId) {
      ClubContactInfo clubInfo = new ClubContactInfo();
      clubInfo.userid = userId;
      clubInfo.cludtype = ClubContactInfo.CLUB_MEMBER;
      if (jsonStr != null) {
         JSONObject objects = null;
         try {
            objects = new JSONObject(jsonStr);
         } catch (Exception e) {
            return clubInfo;
         }

         // Same key selection as parseOwerInfo, but here the chosen value must itself be a JSON
         // object string.
         long currentSubId = AccountMgr.getInstance().getCurrentSubGameId();
         Iterator<String> it = objects.keys();
         String gamekey = "";
         String gamevalue = "";
         while (it.hasNext()) {
            gamekey = it.next();
            gamevalue = objects.optString(gamekey);
            if (!TextUtils.isEmpty(gamekey) &&
                MiscUtils.parseLongOrZero(gamekey) == currentSubId) {
               //找到当前游戏ID的id配置
               break;
            }
         }
         if (!TextUtils.isEmpty(gamekey)) {
            clubInfo.gameid = MiscUtils.parseIntOrZero(gamekey);
         }
         if (!TextUtils.isEmpty(gamevalue)) {
            JSONObject clubobjects = null;
            try {
               clubobjects = new JSONObject(gamevalue);
            } catch (Exception e) {
            }
            // A value that is not a JSON object ends parsing with only gameid set beyond the
            // defaults.
            if (clubobjects == null) {

               return clubInfo;
            }

            // 解析当前游戏维护的社团id
            clubInfo.cludid = clubobjects.optInt("clubId");
            // 解析状态
            clubInfo.status = clubobjects.optInt("status");
            // 解析社团id
            clubInfo.clubuserid = clubobjects.optLong("clubUserId", -1);
            // 解析社团名字
            clubInfo.clubname = clubobjects.optString("clubName");
            // 解析社团头像
            clubInfo.clubavatar = clubobjects.optString("clubAvatar");

            //解析用户的信息
            JSONObject userInfo = clubobjects.optJSONObject("info");
            // The club fields are filled by this point; without "info" the member fields keep
            // their defaults. clubuserid defaults to -1 when its key is absent, while the other
            // numbers default to 0.
            if (userInfo != null) {
               clubInfo.infoqq = userInfo.optLong("qq");
               clubInfo.infoage = userInfo.optInt("age");
               clubInfo.infoextramsg = userInfo.optString("extra_msg");
               clubInfo.infoweiboinfo = userInfo.optString("weibo_info");
               clubInfo.infoclanid = userInfo.optInt("clan_id");
               clubInfo.infoennable = userInfo.optInt("ennable");
               clubInfo.infomemberid = userInfo.optString("member_id");
               clubInfo.infofavorweapon = userInfo.optString("favor_weapon");
               clubInfo.infomemberposition = userInfo.optString("member_position");
               clubInfo.infomembername = userInfo.optString("member_name");
               clubInfo.infoid = userInfo.optInt("id");
               // Returns the same record as the final return below.
               return clubInfo;
            }
         }
      }
      return clubInfo;
   }
}
