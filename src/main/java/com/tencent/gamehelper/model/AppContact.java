/*
 * Holds one user's profile both as a database row and as Gson JSON cached per role. The
 * initFromJson overload that takes a user id starts from the contact AppContactManager returns for
 * that id, so fields it reads only behind has checks keep their older values when the key is
 * absent. The overload that reads userId from the JSON runs that one first and then adds role,
 * online and visit fields. parsePlayedGameIds turns gameIds into playedGameIds, and readByRoleId
 * and writeByRoleId share a key built from the role id and the current account's uin.
 */
package com.tencent.gamehelper.model;

import android.content.ContentValues;
import android.text.TextUtils;

import bili.MmkvPrefs;
import bili.NumberParser;
import bili.NumberUtil;
import bili.PlatformAccountInfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppContact extends DBItem implements Serializable {

	/**
	 * Filled by buildKey with the role id first and the account uin second.
	 */
	public static final String USER_INFO_BY_ROLE = "USER_INFO_BY_ROLE_%s_%s";

	/**
	 * Row id, read and set through getRowId and setRowId.
	 */
	@DBFieldAnnotation(primaryKey = 1, defValue = "")
	public long f_id;

	public String f_avatar;

	public String f_avatars;

	/**
	 * Raw gameIds text as received; playedGameIds holds the parsed numbers.
	 */
	public String f_gameIds;

	public String f_nickname;

	public int f_sex;

	public int f_sexTimes;

	public long f_userId;

	public long f_personId;

	public String f_userLevel;

	public String f_mainRoleJob;

	public String f_mainRoleLevel;

	public String f_mainRoleDesc;

	public String f_mainRoleName;

	public long f_mainRoleId;

	public String f_areaName;

	public String f_serverName;

	public long f_offlineTime;

	public String f_offlineTimeStr;

	public String f_visitTime;

	/**
	 * isOnline treats 1 to 4 as online, and getOnlineText names each of those values.
	 */
	public int f_onlineStatus; // 在线状态

	public int f_gameOnline;

	public int f_appOnline; // app在线

	public int f_canBattle;

	public int f_canWatch;

	public String f_mainRoleIcon;

	// 社区在线，聊天中，游戏在线，游戏中，离线
	public String f_onlineDesc;
	public int f_onlineDescColor;

	/**
	 * Any non-empty value makes isV return true.
	 */
	public String f_vipTips;

	public String f_nickNameColor;

	public String f_border;

	public int f_jumpType;

	public String f_telNum;

	public int f_telWhite;

	public long f_totalNum;
	public long f_todayNum;
	public long f_followed;

	public int f_location;

	public String f_dist;

	public String f_ipLocation;

	// 勋章信息
	public String f_medalsJson;

	public String f_expJson;
	public String f_scoreJson;
	public int f_isInteract;

	public int f_isAdmin; // 是否是管理员

	public String f_scoreUrl;

	public String f_tabs;

	public String f_introduction;

	public String f_levelUpInfo;

	public int f_isBlack;

	public String f_toTab;

	public String f_signature;

	public String f_personalMark;

	public String f_userExtInfo;

	public String f_roleText;
	public String f_nobilityLevel;

	public String f_bgPicUrl;

	//角色卡背景信息
	public String f_roleCardBgName = "";
	public String f_roleCardBgUrl = "";
	public String f_roleCardBgColor = "";
	public long f_roleCardBgId = 0;

	/**
	 * parsePlayedGameIds only adds to this set, so ids already present stay, and adding an id
	 * twice leaves one copy.
	 */
	public Set<Integer> playedGameIds = new HashSet<Integer>();

	public int f_clubType = 0;
	public String f_clubinfo = "";

	public String f_circleinfo = "";

	/**
	 * In the user-id overload this defaults to 1 when f_telNum is empty and to 0 otherwise; the
	 * userId overload then reapplies it with a default of 0.
	 */
	public int f_isForbiddenSms = 0; // 是否禁止发短信

	//经验活动信息
	public String f_expActivityInfo = "";

	public int f_chatRemind = 0; // 提示聊天
	public int f_likeRemind = 0; // 提示点赞
	public int f_commentRemind = 0; // 提示评论
	public int f_focusRemind = 0; //提示关注
	public int f_gicpVideoRec = 0; //提示视频

	public int f_isForbiddenDress = 0;

	public int f_isInForbidden = 0;

	public static DBInfo dbInfo;

	/**
	 * dbInfo is assigned as a side effect of this initializer. It works because dbInfo is declared
	 * above with no initializer of its own that would run afterwards and overwrite it.
	 */
	public static String CREATE_TABLE = getCreateSql(dbInfo = initAutoDBInfo(AppContact.class));

	@Override
	public DBInfo getDBInfo() {
		return dbInfo;
	}

	/**
	 * A null f_avatars is left out, so the write keeps the stored photos.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues cv = super.getContentValues();
		if (f_avatars == null) {
			cv.remove("f_avatars");
		}
		return cv;
	}

	@Override
	public long getRowId() {
		return f_id;
	}

	@Override
	public String[] getWhereArgs() {
		// Returns a column name, not a value: only f_userId is listed.
		return new String[] { "f_userId"};
	}

	@Override
	public void setRowId(long rowId) {
		f_id = rowId;
	}

	/**
	 * Returns null for null info. Fields read with plain optString or optInt are always
	 * overwritten, with "" or 0 when the key is missing, while fields behind has checks keep the
	 * cached contact's values.
	 */
	public static AppContact initFromJson(long currentUserId, JSONObject info) {

		if (info == null)
			return null;

		AppContact appContact = AppContactManager.getInstance().getAppContact(currentUserId);
		if (appContact == null) {
			appContact = new AppContact();
		}
		// The photos are FriendAvatarsScene's alone: the ones read here may be older than what
		// /user/avatars has stored by the time this contact is written, so the write keeps those.
		appContact.f_avatars = null;
		appContact.f_avatar = info.optString("avatar");
		appContact.f_nickname = info.optString("nickname");

		appContact.f_sex = info.optInt("sex");
		appContact.f_userId = currentUserId;
		appContact.f_userLevel = info.optString("userLevel");
		appContact.f_sexTimes = info.optInt("sexTimes");
		appContact.f_location = info.optInt("location");

		if (info.has("totalNum")) {
			appContact.f_totalNum = NumberUtil.getLong(info, "totalNum");
		}
		if (info.has("todayNum")) {
			appContact.f_todayNum = NumberUtil.getLong(info, "todayNum");
		}
		if (info.has("followed")) {
			appContact.f_followed = NumberUtil.getLong(info, "followed");
		}

		appContact.f_vipTips = info.optString("v");
		appContact.f_nickNameColor = info.optString("color");
		appContact.f_border = info.optString("border");
		appContact.f_jumpType = info.optInt("jumpType");
		appContact.f_telNum = info.optString("telNum");
		appContact.f_telWhite = info.optInt("telWhite", 0);

		appContact.f_expJson = info.optString("exp");
		appContact.f_scoreJson = info.optString("score");

		// Unlike isAdmin below, a missing isInteract resets to 0 instead of keeping the cached
		// value.
		if (info.has("isInteract")) {
			appContact.f_isInteract = info.optInt("isInteract");
		} else {
			appContact.f_isInteract = 0;
		}
		if(info.has("isAdmin")){
			appContact.f_isAdmin = info.optInt("isAdmin");
		}

		if (info.has("scoreUrl")) {
			appContact.f_scoreUrl = info.optString("scoreUrl");
		}

		if (info.has("userTag")) {
			appContact.f_tabs = info.optString("userTag");
		}

		if (info.has("introduction")) {
			appContact.f_introduction = info.optString("introduction");
		}

		if (info.has("levelUpInfo")) {
			appContact.f_levelUpInfo = info.optString("levelUpInfo");
		}

		if (info.has("isBlack")) {
			appContact.f_isBlack = info.optInt("isBlack");
		}

		if (info.has("toTab")) {
			appContact.f_toTab = info.optString("toTab");
		}

		if (info.has("signature")) {
			appContact.f_signature = info.optString("signature");
		}

		if (info.has("userExtInfo")) {
			appContact.f_userExtInfo = info.optString("userExtInfo");
		} else {
			appContact.f_userExtInfo = "";
		}

		if (info.has("bgPic")) {
			appContact.f_bgPicUrl = info.optString("bgPic");
		}

		// Only a present "bg" key changes the role-card fields: a non-object value clears all
		// four, and an object fills each one with "" or 0 when a field is missing.
		if (info.has("bg")) {
			JSONObject userMpobjBg = info.optJSONObject("bg");
			if (userMpobjBg != null) {
				appContact.f_roleCardBgColor = userMpobjBg.optString("colorCode","");
				appContact.f_roleCardBgName = userMpobjBg.optString("bgName","");
				appContact.f_roleCardBgUrl = userMpobjBg.optString("bgUrl","");
				appContact.f_roleCardBgId = userMpobjBg.optInt("bgId",0);
			} else {
				appContact.f_roleCardBgColor = "";
				appContact.f_roleCardBgName = "";
				appContact.f_roleCardBgUrl = "";
				appContact.f_roleCardBgId = 0;
			}
		}

		appContact.f_clubType = info.optInt("club");
		appContact.f_clubinfo = info.optString("clubInfo");
		appContact.f_circleinfo = info.optString("cleInfo");

		appContact.f_personId = info.optLong("personId",0);

		// Example: an empty telNum with no forbiddenSms key gives 1, and a non-empty telNum gives
		// 0.
		if(TextUtils.isEmpty(appContact.f_telNum)) {
			appContact.f_isForbiddenSms = info.optInt("forbiddenSms", 1);
		}else{
			appContact.f_isForbiddenSms = info.optInt("forbiddenSms", 0);
		}
		appContact.f_expActivityInfo = info.optString("expActivityInfo", "");
		
		
		// Without remindInfos, all six flags keep the cached contact's values.
		JSONObject obj = info.optJSONObject("remindInfos");
		if (obj != null){
			appContact.f_chatRemind = obj.optInt("chatRemind", 0);
			appContact.f_likeRemind = obj.optInt("likeRemind", 0);
			appContact.f_commentRemind = obj.optInt("commentRemind", 0);
			appContact.f_focusRemind = obj.optInt("focusRemind", 0);
			appContact.f_gicpVideoRec = obj.optInt("gicpVideoRec",0);
			appContact.f_isForbiddenDress = obj.optInt("isForbiddenDress",0);
		}

		appContact.f_isInForbidden = info.optInt("isInForbidden");

		// 获取勋章
		JSONArray medalsArray = info.optJSONArray("xunzhang");
		// A missing or non-array "xunzhang" keeps the earlier medals JSON.
		if (medalsArray != null) {
			appContact.f_medalsJson = medalsArray.toString();

		}

		parsePlayedGameIds(info, appContact);

		appContact.f_ipLocation = info.optString("ipLocation");
		return appContact;
	}

	/**
	 * Needs a positive userId in the JSON, otherwise returns null. It runs the user-id overload
	 * first and then overwrites several of the same fields, some with different defaults.
	 */
	public static AppContact initFromJson(JSONObject info) {

		if (info == null)
			return null;

		long currentUserId = NumberUtil.getLong(info, "userId");
		if(currentUserId <= 0)return null;
		AppContact appContact = initFromJson(currentUserId, info);
		if(appContact == null)return null;
		appContact.f_mainRoleJob = info.optString("roleJob");
		appContact.f_mainRoleLevel = info.optString("level");
		appContact.f_mainRoleDesc = info.optString("roleDesc");
		appContact.f_mainRoleName = info.optString("roleName");
		appContact.f_gameOnline = info.optInt("gameOnline");
		appContact.f_appOnline = info.optInt("appOnline");
		appContact.f_onlineStatus = info.optInt("online");

		// Runs after "online" is read, so a status nested in userExtInfo.online takes precedence
		// over it.
		parseOnlineStatus(info, appContact);

		appContact.f_offlineTimeStr = info.optString("offlineTime");
		appContact.f_mainRoleId = NumberUtil.getLong(info, "roleId");
		appContact.f_areaName = info.optString("areaName");
		appContact.f_serverName = info.optString("serverName");
		appContact.f_visitTime = info.optString("time");
		appContact.f_nobilityLevel = info.optString("nobilityLevel");
		appContact.f_telNum = info.optString("telNum");
		appContact.f_telWhite = info.optInt("telWhite", 0);

		appContact.f_expJson = info.optString("exp");
		appContact.f_scoreJson = info.optString("score");
		if (info.has("isInteract")) {
			appContact.f_isInteract = info.optInt("isInteract");
		}
		if(info.has("isAdmin")){
			appContact.f_isAdmin = info.optInt("isAdmin");
		}
		if (info.has("bgPic")) {
			appContact.f_bgPicUrl = info.optString("bgPic");
		}

		appContact.f_personId = info.optLong("personId",0);

		// Here the default is 0 whatever telNum holds, replacing the phone-based default from the
		// first pass.
		appContact.f_isForbiddenSms = info.optInt("forbiddenSms", 0);

		appContact.f_expActivityInfo = info.optString("expActivityInfo", "");
		
		
		JSONObject obj = info.optJSONObject("remindInfos");
		// isForbiddenDress is not read in this block, so it keeps the first pass's value.
		if (obj != null){
			appContact.f_chatRemind = obj.optInt("chatRemind", 0);
			appContact.f_likeRemind = obj.optInt("likeRemind", 0);
			appContact.f_commentRemind = obj.optInt("commentRemind", 0);
			appContact.f_focusRemind = obj.optInt("focusRemind", 0);
			appContact.f_gicpVideoRec = obj.optInt("gicpVideoRec",0);
		}

		// 获取勋章
		JSONArray medalsArray = info.optJSONArray("xunzhang");
		if (medalsArray != null) {
			appContact.f_medalsJson = medalsArray.toString();

		}

		// The first pass already parsed gameIds; parsing again adds nothing new because
		// playedGameIds is a set.
		parsePlayedGameIds(info, appContact);

		return appContact;
	}

	public static void parsePlayedGameIds(JSONObject jsonObj, AppContact appinfo) {
		// 玩过的游戏
		String gameids = jsonObj.optString("gameIds");

		parsePlayedGameIds(appinfo, gameids);

	}

	/**
	 * Tries a JSON array first, so "[1,2,\"x\"]" adds 1 and 2 and skips "x". Non-array text throws
	 * JSONException, and the pipe split then runs, so "1|2|abc" adds 1 and 2.
	 */
	public static void parsePlayedGameIds(AppContact appinfo, String gameids) {
		appinfo.f_gameIds = gameids;
		if (gameids == null || TextUtils.isEmpty(gameids))
			return;
		try {
			JSONArray arr = new JSONArray(gameids);
			for (int i = 0; i < arr.length(); i++) {
				// -1 marks text that is not a number, so an id of -1 itself is never stored.
				int gameId = NumberParser.toIntOrDefault(arr.opt(i).toString(), -1);
				if (gameId != -1)
					appinfo.playedGameIds.add(gameId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// gameIds字段也可能是 xx|xx|xxx 格式
		try {
			// The pipe form is tried only when the set is still empty, which includes ids kept
			// from an earlier parse.
			if (appinfo.playedGameIds.isEmpty()) {
				String[] gameIdArr = gameids.split("\\|");
				if (gameIdArr != null && gameIdArr.length > 0) {
					for (int i = 0; i < gameIdArr.length; i++) {
						try {
							if (!TextUtils.isEmpty(gameIdArr[i])) {
								// isDigitsOnly rules out signs, so a part such as "-3" is skipped.
								if (TextUtils.isDigitsOnly(gameIdArr[i])) {
									int gameId = NumberParser.toIntOrDefault(gameIdArr[i], -1);
									if (gameId != -1)
										appinfo.playedGameIds.add(gameId);
								}
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads userExtInfo.online. A missing or -1 status keeps f_onlineStatus, but once that object
	 * exists desc and color are always set, to "" and 0 when absent.
	 */
	private static void parseOnlineStatus(JSONObject jsonObject, AppContact appinfo) {
		if (jsonObject == null || appinfo == null || !jsonObject.has("userExtInfo"))
			return;
		JSONObject extInfoJsonObj = jsonObject.optJSONObject("userExtInfo");
		if(extInfoJsonObj == null || !extInfoJsonObj.has("online"))return;
		JSONObject onlineJsonObj = extInfoJsonObj.optJSONObject("online");
		if(onlineJsonObj == null)return;
		int status = onlineJsonObj.optInt("status", -1);
		if (status != -1) {
			appinfo.f_onlineStatus = status;
		}
		appinfo.f_onlineDesc = onlineJsonObj.optString("desc");
		appinfo.f_onlineDescColor = onlineJsonObj.optInt("color");
	}

	/**
	 * Returns null when no medals JSON is stored or it fails to parse; array entries that are not
	 * objects are skipped, and each object gives picURL as the icon and desc as the text.
	 */
	public ArrayList<MedalInfo> getMedalInfos() {

		if (!TextUtils.isEmpty(f_medalsJson)) {
			try {
				ArrayList<MedalInfo> infos = new ArrayList<MedalInfo>();
				JSONArray array = new JSONArray(f_medalsJson);

				JSONObject info;
				for (int i = 0; i < array.length(); i++) {
					info = array.optJSONObject(i);
					if (info != null) {
						MedalInfo medalInfo = new MedalInfo();
						medalInfo.medalIcon = info.optString("picURL");
						medalInfo.medalDesc = info.optString("desc");
						infos.add(medalInfo);
					}
				}

				return infos;
			} catch (Exception e) {
				return null;
			}
		}

		return null;

	}

	public boolean isAppOnline() {
		return f_appOnline == 1;
	}

	public boolean isOnline() {
		return f_onlineStatus == 1 || f_onlineStatus == 2 || f_onlineStatus == 3 || f_onlineStatus == 4;
	}

	public boolean isV() {
		return !TextUtils.isEmpty(f_vipTips);
	}

	/**
	 * A server-sent description wins; otherwise status 1 to 4 picks a label and any other value
	 * reads as offline.
	 */
	public String getOnlineText(){
		if(!TextUtils.isEmpty(f_onlineDesc)){
			return f_onlineDesc;
		}
		switch (f_onlineStatus){
			case 1: return "社区在线";
			case 2: return "聊天中";
			case 3: return "游戏在线";
			case 4: return "游戏中";
			default:
				return "离线";
		}

	}

	/**
	 * Reads JSON written by writeByRoleId under the same role-and-account key; returns null when
	 * nothing is stored or the JSON does not parse.
	 */
	public static AppContact readByRoleId(long roleId) {
		try {
			String key = buildKey(roleId);
			String json = MmkvPrefs.getDefault().getString(key);
			if (!TextUtils.isEmpty(json))
				return new Gson().fromJson(json, AppContact.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void writeByRoleId(AppContact appContact, long roleId) {
		MmkvPrefs.getDefault().putStringCommit(buildKey(roleId), appContact.toString());
	}

	private static String buildKey(long roleId) {
		String accountId = "";
		// With no platform account the uin part of the key is an empty string, so such reads and
		// writes share one key per role.
		PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
		if (info != null) {
			accountId = info.uin;
		}
		return String.format(USER_INFO_BY_ROLE, String.valueOf(roleId), accountId);
	}

	@Override
	public String toString() {
		// Gson's JSON of every field, including playedGameIds; writeByRoleId stores this text.
		return "" + new Gson().toJson(this);
	}
}
