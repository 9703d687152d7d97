/*
 * Builds analytics events for the app and hands them to Analytics, tagging each with a module id
 * string and a shared set of device, network, account, role and game fields. Most report methods
 * follow one path: buildCommonProperties gathers the shared fields into a Properties object, the
 * method adds or overwrites event-specific keys, and sendEvent forwards the result to
 * Analytics.trackEvent and then logs a copy with the token masked. sendEvent returns early for ids
 * made only of digits, so the numeric ids used by most methods stop there, while text ids such as
 * "imageSelectAlbum" go through. Timed events bypass sendEvent: a start method calls
 * Analytics.trackBeginEvent and parks its Properties in pendingEvents under the id string, and the
 * matching end method removes them and calls trackEndEvent. A few methods do their work on
 * ThreadPool, so their lookups happen later on a worker, and several others just delegate to other
 * reporters.
 */
package bili;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.tencent.TravelRecord;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.main.MainFragmentFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsReporter {
    /**
     * Tag under which logProperties writes every TLog line; it is package-private, so other
     * classes in this package can log under the same tag.
     */
    static final String LOG_TAG = "zb3";
    /**
     * Copied from StatReporter.timeFormat once, when this class is initialised; if that field is
     * reassigned later, this copy keeps the old pattern. Every "eventStartTime" formatted in this
     * class uses it with DateFormat.format on the current wall-clock millis.
     */
    private static String timeFormat = StatReporter.timeFormat;

    /**
     * Properties of timed events that have begun but not ended, keyed by the event id as a decimal
     * string such as "20400". A start method puts an entry and the matching end method removes it,
     * so an end without a start finds nothing and sends nothing. A second start with the same id
     * replaces the stored Properties before any end.
     */
    private static Map<String, Properties> pendingEvents = new HashMap();
    
    /**
     * These fields are static but not final, so they are not compile-time constants: they cannot
     * serve as switch case labels, and any class may reassign them. Each one holds the number in
     * its own name.
     */
    public static int eventId22501 = 22501;
    public static int eventId22502 = 22502;
    public static int eventId22503 = 22503;
    public static int eventId22504 = 22504;
    public static int eventId22505 = 22505;
    public static int eventId22506 = 22506;
    public static int eventId22507 = 22507;
    public static int eventId22508 = 22508;
    public static int eventId22509 = 22509;
    public static int eventId22510 = 22510;
    public static int eventId22511 = 22511;
    public static int eventId22512 = 22512;
    public static int eventId22513 = 22513;
    public static int eventId22514 = 22514;
    public static int eventId22518 = 22518;
    public static int eventId22519 = 22519;
    
    /**
     * Substitutes "" for a null user id because Properties, being a Hashtable, throws
     * NullPointerException on a null value; getNickname and getToken do the same for their fields.
     */
    private static String getUserId() {
        String userId = AccountHelper.getUserId();
        if(userId == null) {
            userId = "";
        }
        return userId;
    }
    private static String getNickname() {
        String nickname = AccountHelper.getNickname();
        if(nickname == null) {
            nickname = "";
        }
        return nickname;
    }
    private static String getToken() {
        String token = AccountHelper.getToken();
        if(token == null) {
            token = "";
        }
        return token;
    }
    /**
     * Event "22718" is digits only, so sendEvent returns before Analytics sees it. The Properties
     * are still built, so url must not be null, or the put throws NullPointerException before
     * sendEvent runs. taUserId is stored boxed as a Long, not as text.
     */
    public static void reportUrlEvent22718(long taUserId, String url) {
        Properties properties = buildCommonProperties("550");
        properties.put("taUserId", taUserId);
        properties.put("url", url);
        sendEvent("22718", properties);
    }
    /**
     * Same fields as reportUrlEvent22718, under id "22719"; a null url throws from Properties.put.
     */
    public static void reportUrlEvent22719(long taUserId, String url) {
        Properties properties = buildCommonProperties("550");
        properties.put("taUserId", taUserId);
        properties.put("url", url);
        sendEvent("22719", properties);
    }
    /**
     * The userId parameter, boxed as a Long, overwrites the String user id that
     * buildCommonProperties stored under the same key; 22701, 22710 and 22711 do the same under
     * their own ids.
     */
    public static void reportUserEvent22700(long userId) {
        Properties properties = buildCommonProperties("550");
        properties.put("userId", userId);
        sendEvent("22700", properties);
    }
    public static void reportUserEvent22701(long userId) {
        Properties properties = buildCommonProperties("550");
        properties.put("userId", userId);
        sendEvent("22701", properties);
    }
    public static void reportUserEvent22710(long userId) {
        Properties properties = buildCommonProperties("550");
        properties.put("userId", userId);
        sendEvent("22710", properties);
    }
    public static void reportUserEvent22711(long userId) {
        Properties properties = buildCommonProperties("550");
        properties.put("userId", userId);
        sendEvent("22711", properties);
    }
    /**
     * The explicit userId and token puts store the same values that buildCommonProperties already
     * stored. "" + title turns a null title into the text "null" instead of throwing, while a null
     * shareTo throws NullPointerException in put.
     */
    public static void reportShareToEvent23100(String title, String shareTo) {
        Properties properties = buildCommonProperties("590");
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("title", "" + title);
        properties.put("shareTo", shareTo);
        sendEvent("23100", properties);
    }

    /**
     * Overwrites the common eventStartTime with a freshly formatted time, taken a moment later
     * than the one buildCommonProperties wrote. Each of the three text fields goes through "" + x,
     * so null arrives as "null". reportShareEvent21702 to 21705 are the same apart from the event
     * id.
     */
    public static void reportShareEvent21701(String targetUrl, String title, String summary) {
        Properties properties = buildCommonProperties("504");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("targetUrl", "" + targetUrl);
        properties.put("title", "" + title);
        properties.put("summary", "" + summary);
        sendEvent("21701", properties);
    }
    public static void reportShareEvent21702(String targetUrl, String title, String summary) {
        Properties properties = buildCommonProperties("504");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("targetUrl", "" + targetUrl);
        properties.put("title", "" + title);
        properties.put("summary", "" + summary);
        sendEvent("21702", properties);
    }
    public static void reportShareEvent21703(String targetUrl, String title, String summary) {
        Properties properties = buildCommonProperties("504");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("targetUrl", "" + targetUrl);
        properties.put("title", "" + title);
        properties.put("summary", "" + summary);
        sendEvent("21703", properties);
    }
    public static void reportShareEvent21704(String targetUrl, String title, String summary) {
        Properties properties = buildCommonProperties("504");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("targetUrl", "" + targetUrl);
        properties.put("title", "" + title);
        properties.put("summary", "" + summary);
        sendEvent("21704", properties);
    }
    public static void reportShareEvent21705(String targetUrl, String title, String summary) {
        Properties properties = buildCommonProperties("504");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("targetUrl", "" + targetUrl);
        properties.put("title", "" + title);
        properties.put("summary", "" + summary);
        sendEvent("21705", properties);
    }
    /**
     * Token events under module "502" carry only the common fields plus a re-read user id, token
     * and start time; the methods from 21500 to 21512 differ only in the id string passed to
     * sendEvent.
     */
    public static void reportTokenEvent21510() {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        sendEvent("21510", properties);
    }

    /**
     * Joins the uin of each non-null role with a non-empty f_uin, prefixing every one with "|":
     * roles with uins 11, null and 22 give "|11|22", and a null or empty list gives an empty
     * builder. The StringBuilder itself is stored as the value, so Properties.getProperty returns
     * null for this key, while toString-based logging still prints the text.
     */
    public static void reportRoleUinsEvent20109(List<Role> roles) {
        Properties properties = buildCommonProperties("2");
        StringBuilder uins = new StringBuilder("");
        if(roles != null) {
            for (Role role : roles) {
                if(role != null && !TextUtils.isEmpty(role.f_uin)) {
                    uins.append("|");
                    uins.append(role.f_uin);
                }
            }
        }

        properties.put("uins", uins);
        properties.put("nickname", getNickname());
        sendEvent("20109", properties);
    }

    /**
     * Game and role ids are stored as decimal strings, so 8001 becomes "8001". This overwrites the
     * numeric gameId that buildCommonProperties may have stored.
     */
    public static void reportRoleEvent21518(int requestGameId, long requestRoleId) {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", "" + requestGameId);
        properties.put("roleId", "" + requestRoleId);
        sendEvent("21518", properties);
    }

    /**
     * Takes the game id from AccountMgr's current game and falls back to 0 when none is selected.
     * A null message or detail becomes "" here, so unlike reportResultEvent20001 this method
     * accepts null for both. code and type are stored as Integer.
     */
    public static void reportGameResultEvent20412(int code, int type, String message, JSONObject detail) {
        Properties properties = buildCommonProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("result", code);
        properties.put("returnCode", type);
        properties.put("returnMsg", message == null ? "" : message);
        properties.put("data", detail != null ? detail.toString() : "");
        sendEvent("20412", properties);
    }

    public static void reportTokenEvent21500() {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        sendEvent("21500", properties);
    }
    public static void reportTokenEvent21501() {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        sendEvent("21501", properties);
    }
    public static void reportTokenEvent21502() {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        sendEvent("21502", properties);
    }
    public static void reportTokenEvent21504() {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        sendEvent("21504", properties);
    }
    public static void reportTokenEvent21505() {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        sendEvent("21505", properties);
    }
    public static void reportTokenEvent21507() {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        sendEvent("21507", properties);
    }
    public static void reportTokenEvent21508() {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        sendEvent("21508", properties);
    }

    public static void reportTokenEvent21511() {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        sendEvent("21511", properties);
    }

    /**
     * Like the other "502" token events, but it adds the caller's game id as a string, which
     * overrides the current game's id from the common fields.
     */
    public static void reportGameTokenEvent21519(int gameId) {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", "" + gameId);
        sendEvent("21519", properties);
    }

    public static void reportTokenEvent21512() {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        sendEvent("21512", properties);
    }
    public static void reportTokenEvent21509() {
        Properties properties = buildCommonProperties("502");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        sendEvent("21509", properties);
    }
    /**
     * taUserId must not be null, since Properties.put rejects null values; 21602 sends the same
     * fields under its own id.
     */
    public static void reportTaUserEvent21600(String taUserId) {
        Properties properties = buildCommonProperties("503");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("taUserId", taUserId);
        sendEvent("21600", properties);
    }
    public static void reportTaUserEvent21602(String taUserId) {
        Properties properties = buildCommonProperties("503");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("taUserId", taUserId);
        sendEvent("21602", properties);
    }

    /**
     * Combines the token fields with the given game id, role id and taUserId. The two ids are
     * stringified, and the taUserId string is stored as given, so it must be non-null.
     */
    public static void reportRoleTaEvent21605(int gameId, long roleId, String taUserId) {
        Properties properties = buildCommonProperties("503");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", "" + gameId);
        properties.put("roleId", "" + roleId);
        properties.put("taUserId", taUserId);
        sendEvent("21605", properties);
    }

    /**
     * Version events under module "1" add the nickname and the version strings; a null oldversion
     * or newversion makes put throw NullPointerException.
     */
    public static void reportVersionChangeEvent20010(String oldversion, String newversion) {
        Properties properties = buildCommonProperties("1");
        properties.put("nickname", getNickname());
        properties.put("oldversion", oldversion);
        properties.put("newversion", newversion);
        sendEvent("20010", properties);
    }
    /**
     * Same shape as 20010 without oldversion; 20008 and 20006 repeat it under their own ids.
     */
    public static void reportVersionEvent20007(String newversion) {
        Properties properties = buildCommonProperties("1");
        properties.put("nickname", getNickname());
        properties.put("newversion", newversion);
        sendEvent("20007", properties);
    }

    public static void reportVersionEvent20008(String newversion) {
        Properties properties = buildCommonProperties("1");
        properties.put("nickname", getNickname());
        properties.put("newversion", newversion);
        sendEvent("20008", properties);
    }

    public static void reportVersionEvent20006(String newversion) {
        Properties properties = buildCommonProperties("1");
        properties.put("nickname", getNickname());
        properties.put("newversion", newversion);
        sendEvent("20006", properties);
    }


    /**
     * The start time is written after returnMsg and overwrites the common one. A null returnMsg
     * throws, and 20012 behaves the same.
     */
    public static void reportMsgEvent20011(String returnMsg) {
        Properties properties = buildCommonProperties("1");
        properties.put("returnMsg", returnMsg);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("20011", properties);
    }
    public static void reportMsgEvent20012(String returnMsg) {
        Properties properties = buildCommonProperties("1");
        properties.put("returnMsg", returnMsg);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("20012", properties);
    }
    /**
     * Generic form of 20011 and 20012: modId 1 and eventId 20011 build the same Properties as
     * reportMsgEvent20011. Both ids are turned into decimal strings, so the sent id is digits
     * only.
     */
    public static void reportMsgEvent(int eventId, int modId, String returnMsg) {
        Properties properties = buildCommonProperties("" + modId);
        properties.put("returnMsg", returnMsg);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("" + eventId, properties);
    }
    /**
     * message is put as is, so a null message throws NullPointerException, while a null detail
     * becomes "".
     */
    public static void reportResultEvent20001(int code, int type, String message, JSONObject detail) {
        Properties properties = buildCommonProperties("1");
        properties.put("result", code);
        properties.put("returnCode", type);
        properties.put("returnMsg", message);
        properties.put("data", detail == null ? "" : detail.toString());
        sendEvent("20001", properties);
    }
    public static void reportNicknameEvent20009() {
        Properties properties = buildCommonProperties("1");
        properties.put("nickname", getNickname());
        sendEvent("20009", properties);
    }

    /**
     * Sends only the nickname from AccountHelper under module "2", on top of the common fields.
     */
    public static void reportNicknameEvent20107(String userId) {
        Properties properties = buildCommonProperties("2");
        properties.put("nickname", getNickname());
        sendEvent("20107", properties);
    }

    /**
     * uin must be non-null. 20113 sends the same fields, and 20115 adds a start time.
     */
    public static void reportUinEvent20116(String uin) {
        Properties properties = buildCommonProperties("2");
        properties.put("uin", uin);
        sendEvent("20116", properties);
    }

    public static void reportTimeEvent20108() {
        Properties properties = buildCommonProperties("2");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("20108", properties);
    }

    public static void reportUinEvent20115(String uin) {
        Properties properties = buildCommonProperties("2");
        properties.put("uin", uin);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("20115", properties);
    }
    public static void reportUinEvent20113(String uin) {
        Properties properties = buildCommonProperties("2");
        properties.put("uin", uin);
        sendEvent("20113", properties);
    }
    /**
     * Records a request outcome for a uin: code goes into result, ret into returnCode, then msg
     * and the detail text. A null uin or msg throws, and a null detail becomes "".
     */
    public static void reportResultUinEvent20114(String uin, int code, int ret, String msg, JSONObject detail) {
        Properties properties = buildCommonProperties("2");
        properties.put("uin", uin);
        properties.put("result", code);
        properties.put("returnCode", ret);
        properties.put("returnMsg", msg);
        properties.put("data", detail == null ? "" : detail.toString());
        sendEvent("20114", properties);
    }
    /**
     * Every step sits inside the try block, so any exception, including a NullPointerException
     * from a null argument, is printed and the event is dropped instead of reaching the caller.
     */
    public static void reportUsageEvent20013(long startTime, long endTime, String userId, String token, String uin, String nickname) {
        try {
            Properties properties = buildCommonProperties("1");
            if(properties == null) {
                return;
            }

            properties.put("userId", userId);
            properties.put("token", token);
            properties.put("uin", uin);
            properties.put("nickname", nickname);
            // Start and end are stored as raw Long millis, replacing the formatted common
            // eventStartTime, so in this event the start time has a different type from most
            // others.
            properties.put("eventStartTime", startTime);
            properties.put("eventOverTime", endTime);
            // Whole seconds, truncated by integer division: start 1000 and end 61500 give (61500 -
            // 1000) / 1000 = 60. An end before the start gives a negative value.
            long usageTime = (endTime - startTime) / 1000;
            properties.put("appUseTime", usageTime);
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            int gameId = gameItem == null ? 0 : gameItem.f_gameId;
            // gameId stays an Integer here, whereas most methods store it as a string.
            properties.put("gameId", gameId);
            sendEvent("20013", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the current game as reportGameResultEvent20412 does and sends it with the nickname and
     * a fresh start time; 20413 is identical under another id.
     */
    public static void reportGameEvent20411() {
        Properties properties = buildCommonProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        sendEvent("20411", properties);
    }
    public static void reportGameEvent20413() {
        Properties properties = buildCommonProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        sendEvent("20413", properties);
    }
    /**
     * Sends event "20411" with the same fields as reportGameEvent20411, but with the caller's game
     * id instead of the current game's.
     */
    public static void reportGameIdEvent20411(int gameId) {
        Properties properties = buildCommonProperties("5");
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        sendEvent("20411", properties);
    }

    /**
     * reportId goes into "result" and code into "returnCode", so with the same arguments this
     * builds the same Properties as reportGameResultEvent. message must be non-null.
     */
    public static void reportGameResult(int reportId, int code, String message, JSONObject detail, int eventId, int modId, int gameId) {
        Properties properties = buildCommonProperties("" + modId);
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        properties.put("result", reportId);
        properties.put("returnCode", code);
        properties.put("returnMsg", message);
        properties.put("data", detail == null ? "" : detail.toString());
        sendEvent("" + eventId, properties);
    }

    /**
     * The module and event ids come from the caller as ints and are stringified, so both are
     * digits only.
     */
    public static void reportGameResultEvent(int result, int code, String message, JSONObject detail, int eventId, int modId, int gameId) {
        Properties properties = buildCommonProperties("" + modId);
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        properties.put("result", result);
        properties.put("returnCode", code);
        properties.put("returnMsg", message);
        properties.put("data", detail == null ? "" : detail.toString());
        sendEvent("" + eventId, properties);
    }

    /**
     * Module "13" events 21200 to 21202 differ only in their id; each sends the given game id as
     * text, together with the nickname.
     */
    public static void reportEvent21200(int gameId) {
        Properties properties = buildCommonProperties("13");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        sendEvent("21200", properties);
    }

    public static void reportEvent21201(int gameId) {
        Properties properties = buildCommonProperties("13");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        sendEvent("21201", properties);
    }

    public static void reportEvent21202(int gameId) {
        Properties properties = buildCommonProperties("13");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        sendEvent("21202", properties);
    }

    /**
     * Replaces the common userId, token, uin and nickname with the platform account's values one
     * field at a time, skipping any that are null so the common value stays. gameId and messageId
     * go in as Integer, not as strings.
     */
    public static void reportMessageEvent21209(int messageId, int gameId) {
        Properties properties = buildCommonProperties("13");
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            String userId = platformAccountInfo.userId;
            if (userId != null) {
                properties.put("userId", userId);
            }
            String token = platformAccountInfo.token;
            if (token != null) {
                properties.put("token", token);
            }
            String uin = platformAccountInfo.uin;
            if (uin != null) {
                properties.put("uin", uin);
            }
            String nickname = platformAccountInfo.nickName;
            if (nickname != null) {
                properties.put("nickname", nickname);
            }
        }
        properties.put("gameId", gameId);
        properties.put("messageId", messageId);
        sendEvent("21209", properties);
    }

    /**
     * Generic game event: with eventId 20405 and modId 5 it sends the same keys as
     * reportGameEvent20405, except for the fresh start time.
     */
    public static void reportGameEvent(int eventId, int modId, int gameId) {
        Properties properties = buildCommonProperties("" + modId);
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        sendEvent("" + eventId, properties);
    }

    /**
     * Begins a timed event and keeps its Properties under the id string, so endTimedEvent can pass
     * the same object to trackEndEvent. Because the begin call goes straight to Analytics, numeric
     * ids are tracked here even though sendEvent drops them.
     */
    public static void startTimedEvent(int eventId, int modId, int gameId) {
        Properties properties = buildCommonProperties("" + modId);
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        Analytics.trackBeginEvent(GameToolsManager.getInstance().getContext(), "" + eventId, properties);
        pendingEvents.put("" + eventId, properties);
    }

    /**
     * Ends any timed event started under this id, whichever start method stored it: the generic
     * startTimedEvent with 20400 and startTimedEvent20400 share the key "20400". If nothing is
     * pending, no end is sent.
     */
    public static void endTimedEvent(int eventId) {
        Properties properties = pendingEvents.remove("" + eventId);
        if (properties != null) {
            Analytics.trackEndEvent(GameToolsManager.getInstance().getContext(), "" + eventId, properties);
        }
    }

    /**
     * Snapshots the current game when the event starts; the end call sends this stored snapshot
     * even if the game changes in between.
     */
    public static void startTimedEvent21300() {
        Properties properties = buildCommonProperties("500");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        Analytics.trackBeginEvent(GameToolsManager.getInstance().getContext(), "21300", properties);
        pendingEvents.put("21300", properties);
    }

    /**
     * The entry is removed before tracking, so a second end call finds nothing and sends no
     * duplicate end.
     */
    public static void endTimedEvent21300() {
        Properties properties = pendingEvents.remove("21300");
        if (properties != null) {
            Analytics.trackEndEvent(GameToolsManager.getInstance().getContext(), "21300", properties);
        }
    }

    /**
     * The caller supplies the game id; this start pairs with endTimedEvent20400 through the
     * "20400" key.
     */
    public static void startTimedEvent20400(int gameId) {
        Properties properties = buildCommonProperties("5");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        Analytics.trackBeginEvent(GameToolsManager.getInstance().getContext(), "20400", properties);
        pendingEvents.put("20400", properties);
    }

    public static void endTimedEvent20400() {
        Properties properties = pendingEvents.remove("20400");
        if (properties != null) {
            Analytics.trackEndEvent(GameToolsManager.getInstance().getContext(), "20400", properties);
        }
    }

    /**
     * Same pairing as 20400, under the "20401" key.
     */
    public static void startTimedEvent20401(int gameId) {
        Properties properties = buildCommonProperties("5");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        Analytics.trackBeginEvent(GameToolsManager.getInstance().getContext(), "20401", properties);
        pendingEvents.put("20401", properties);
    }
    public static void endTimedEvent20401() {
        Properties properties = pendingEvents.remove("20401");
        if (properties != null) {
            Analytics.trackEndEvent(GameToolsManager.getInstance().getContext(), "20401", properties);
        }
    }

    /**
     * pendingEvents is private, so the "20000" entry can come only from the generic
     * startTimedEvent with eventId 20000; otherwise this call does nothing.
     */
    public static void endTimedEvent20000() {
        Properties properties = pendingEvents.remove("20000");
        if (properties != null) {
            Analytics.trackEndEvent(GameToolsManager.getInstance().getContext(), "20000", properties);
        }
    }

    /**
     * Begins "20004" with only the common module "1" fields.
     */
    public static void startTimedEvent20004() {
        Properties properties = buildCommonProperties("1");
        Analytics.trackBeginEvent(GameToolsManager.getInstance().getContext(), "20004", properties);
        pendingEvents.put("20004", properties);
    }
    public static void endTimedEvent20004() {
        Properties properties = pendingEvents.remove("20004");
        if (properties != null) {
            Analytics.trackEndEvent(GameToolsManager.getInstance().getContext(), "20004", properties);
        }
    }

    /**
     * Module "3" timing pair: it begins here and ends with endTimedEvent20200, while 20203 to
     * 20205 below are one-shot events of the same module.
     */
    public static void startTimedEvent20200() {
        Properties properties = buildCommonProperties("3");
        properties.put("nickname", getNickname());
        Analytics.trackBeginEvent(GameToolsManager.getInstance().getContext(), "20200", properties);
        pendingEvents.put("20200", properties);
    }
    public static void endTimedEvent20200() {
        Properties properties = pendingEvents.remove("20200");
        if (properties != null) {
            Analytics.trackEndEvent(GameToolsManager.getInstance().getContext(), "20200", properties);
        }
    }
    public static void reportEvent20203() {
        Properties properties = buildCommonProperties("3");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        sendEvent("20203", properties);
    }
    public static void reportEvent20204() {
        Properties properties = buildCommonProperties("3");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        sendEvent("20204", properties);
    }
    public static void reportEvent20205() {
        Properties properties = buildCommonProperties("3");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        sendEvent("20205", properties);
    }

    /**
     * Module "4" timing pair, with 20301 to 20308 as one-shot events; 20305 and 20308 leave the
     * nickname out.
     */
    public static void startTimedEvent20300() {
        Properties properties = buildCommonProperties("4");
        properties.put("nickname", getNickname());
        Analytics.trackBeginEvent(GameToolsManager.getInstance().getContext(), "20300", properties);
        pendingEvents.put("20300", properties);
    }
    public static void endTimedEvent20300() {
        Properties properties = pendingEvents.remove("20300");
        if (properties != null) {
            Analytics.trackEndEvent(GameToolsManager.getInstance().getContext(), "20300", properties);
        }
    }
    public static void reportEvent20301() {
        Properties properties = buildCommonProperties("4");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        sendEvent("20301", properties);
    }
    public static void reportEvent20304() {
        Properties properties = buildCommonProperties("4");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        sendEvent("20304", properties);
    }
    public static void reportEvent20305() {
        Properties properties = buildCommonProperties("4");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("20305", properties);
    }
    public static void reportEvent20307() {
        Properties properties = buildCommonProperties("4");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        sendEvent("20307", properties);
    }
    public static void reportEvent20308() {
        Properties properties = buildCommonProperties("4");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("20308", properties);
    }


    /**
     * Module "8" timing pair. The start time set here stays in the stored Properties and is sent
     * again with the end.
     */
    public static void startTimedEvent20700() {
        Properties properties = buildCommonProperties("8");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        Analytics.trackBeginEvent(GameToolsManager.getInstance().getContext(), "20700", properties);
        pendingEvents.put("20700", properties);
    }
    public static void endTimedEvent20700() {
        Properties properties = pendingEvents.remove("20700");
        if (properties != null) {
            Analytics.trackEndEvent(GameToolsManager.getInstance().getContext(), "20700", properties);
        }
    }

    public static void reportEvent20703() {
        Properties properties = buildCommonProperties("8");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("20703", properties);
    }

    public static void reportEvent20701() {
        Properties properties = buildCommonProperties("8");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("20701", properties);
    }
    /**
     * errMsg is optional: when it is null the key is left out rather than put, since Properties
     * rejects null values.
     */
    public static void reportErrorEvent20702(String errMsg) {
        Properties properties = buildCommonProperties("8");
        properties.put("nickname", getNickname());
        if(errMsg != null) {
            properties.put("errMsg", errMsg);
        }
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("20702", properties);
    }

    /**
     * Module "10" events: 20902 adds the current game, 20903 sends only the nickname and time, and
     * 20900 is timed.
     */
    public static void reportGameEvent20902() {
        Properties properties = buildCommonProperties("10");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("20902", properties);
    }
    public static void reportNicknameEvent20903() {
        Properties properties = buildCommonProperties("10");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("20903", properties);
    }
    /**
     * The stored Properties carry the game id and start time from the begin call to the end call.
     */
    public static void startTimedEvent20900() {
        Properties properties = buildCommonProperties("10");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        Analytics.trackBeginEvent(GameToolsManager.getInstance().getContext(), "20900", properties);
        pendingEvents.put("20900", properties);
    }
    public static void endTimedEvent20900() {
        Properties properties = pendingEvents.remove("20900");
        if (properties != null) {
            Analytics.trackEndEvent(GameToolsManager.getInstance().getContext(), "20900", properties);
        }
    }
    /**
     * Serialises each role as a JSON object with gameId, roleId and uin, stored as a string under
     * oldLarge or newLarge. A null role gives "{}", so the event still goes out when one side is
     * missing.
     */
    public static void reportRoleChangeEvent20414(Role from, Role to) {
        Properties properties = buildCommonProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());

        JSONObject fromJo = new JSONObject();
        // JSONObject.put declares JSONException; the catch prints it and keeps whatever keys were
        // already added.
        if(from != null) {
            try {
                fromJo.put("gameId", from.f_gameId);
                fromJo.put("roleId", from.f_roleId);
                fromJo.put("uin", from.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject toJo = new JSONObject();
        if(to != null) {
            try {
                toJo.put("gameId", to.f_gameId);
                toJo.put("roleId", to.f_roleId);
                toJo.put("uin", to.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        properties.put("oldLarge", fromJo.toString());
        properties.put("newLarge", toJo.toString());
        sendEvent("20414", properties);
    }

    /**
     * Result variant: there is no nickname, but code, type, message and detail are handled as in
     * reportGameResultEvent20412, with a null message or detail turned into "".
     */
    public static void reportRoleChangeEvent20415(Role from, Role to, int code, int type, String message, JSONObject detail) {
        Properties properties = buildCommonProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("result", code);
        properties.put("returnCode", type);
        properties.put("returnMsg", message == null ? "" : message);
        properties.put("data", detail != null ? detail.toString() : "");

        JSONObject fromJo = new JSONObject();
        if(from != null) {
            try {
                fromJo.put("gameId", from.f_gameId);
                fromJo.put("roleId", from.f_roleId);
                fromJo.put("uin", from.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject toJo = new JSONObject();
        if(to != null) {
            try {
                toJo.put("gameId", to.f_gameId);
                toJo.put("roleId", to.f_roleId);
                toJo.put("uin", to.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        properties.put("oldLarge", fromJo.toString());
        properties.put("newLarge", toJo.toString());
        sendEvent("20415", properties);
    }

    public static void reportRoleChangeEvent20416(Role from, Role to) {
        Properties properties = buildCommonProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());

        JSONObject fromJo = new JSONObject();
        if(from != null) {
            try {
                fromJo.put("gameId", from.f_gameId);
                fromJo.put("roleId", from.f_roleId);
                fromJo.put("uin", from.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject toJo = new JSONObject();
        if(to != null) {
            try {
                toJo.put("gameId", to.f_gameId);
                toJo.put("roleId", to.f_roleId);
                toJo.put("uin", to.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        properties.put("oldLarge", fromJo.toString());
        properties.put("newLarge", toJo.toString());
        sendEvent("20416", properties);
    }
    /**
     * From here through 20419 the role JSON leaves out roleId and keeps only gameId and uin.
     */
    public static void reportRoleChangeEvent20417(Role from, Role to) {
        Properties properties = buildCommonProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());

        JSONObject fromJo = new JSONObject();
        if(from != null) {
            try {
                fromJo.put("gameId", from.f_gameId);
                fromJo.put("uin", from.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject toJo = new JSONObject();
        if(to != null) {
            try {
                toJo.put("gameId", to.f_gameId);
                toJo.put("uin", to.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        properties.put("oldLarge", fromJo.toString());
        properties.put("newLarge", toJo.toString());
        sendEvent("20417", properties);
    }
    /**
     * Unlike 20415, the message is put without a null check, so a null message throws.
     */
    public static void reportRoleChangeEvent20418(Role from, Role to, int code, int type, String message, JSONObject detail) {
        Properties properties = buildCommonProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("result", code);
        properties.put("returnCode", type);
        properties.put("returnMsg", message);
        properties.put("data", detail != null ? detail.toString() : "");

        JSONObject fromJo = new JSONObject();
        if(from != null) {
            try {
                fromJo.put("gameId", from.f_gameId);
                fromJo.put("uin", from.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject toJo = new JSONObject();
        if(to != null) {
            try {
                toJo.put("gameId", to.f_gameId);
                toJo.put("uin", to.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        properties.put("oldLarge", fromJo.toString());
        properties.put("newLarge", toJo.toString());
        sendEvent("20418", properties);
    }
    public static void reportRoleChangeEvent20419(Role from, Role to) {
        Properties properties = buildCommonProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());

        JSONObject fromJo = new JSONObject();
        if(from != null) {
            try {
                fromJo.put("gameId", from.f_gameId);
                fromJo.put("uin", from.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject toJo = new JSONObject();
        if(to != null) {
            try {
                toJo.put("gameId", to.f_gameId);
                toJo.put("uin", to.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        properties.put("oldLarge", fromJo.toString());
        properties.put("newLarge", toJo.toString());
        sendEvent("20419", properties);
    }
    /**
     * Sends the caller's game id as text, plus the start time and nickname; 20407 is the same
     * under its own id.
     */
    public static void reportGameEvent20405(int gameId) {
        Properties properties = buildCommonProperties("5");
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        sendEvent("20405", properties);
    }

    /**
     * message must be non-null; a null detail becomes "".
     */
    public static void reportResultEvent20406(int code, int type, String message, JSONObject detail, int gameId) {
        Properties properties = buildCommonProperties("5");
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("result", code);
        properties.put("returnCode", type);
        properties.put("returnMsg", message);
        properties.put("data", detail != null ? detail.toString() : "");
        sendEvent("20406", properties);
    }

    public static void reportGameEvent20407(int gameId) {
        Properties properties = buildCommonProperties("5");
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        sendEvent("20407", properties);
    }

    /**
     * trumpet is optional and left out when null; the game is the current one, or 0 when none is
     * selected. 20410 is the same under its own id.
     */
    public static void reportTrumpetEvent20408(String trumpet) {
        Properties properties = buildCommonProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        if (trumpet != null) {
            properties.put("trumpet", trumpet);
        }
        sendEvent("20408", properties);
    }

    /**
     * Result counterpart of 20408, without the nickname; message must be non-null.
     */
    public static void reportTrumpetResultEvent20409(String trumpet, int code, int type, String message, JSONObject detail) {
        Properties properties = buildCommonProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        if (trumpet != null) {
            properties.put("trumpet", trumpet);
        }
        properties.put("result", code);
        properties.put("returnCode", type);
        properties.put("returnMsg", message);
        properties.put("data", detail != null ? detail.toString() : "");
        sendEvent("20409", properties);
    }
    public static void reportTrumpetEvent20410(String trumpet) {
        Properties properties = buildCommonProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItem == null ? 0 : gameItem.f_gameId;
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        if (trumpet != null) {
            properties.put("trumpet", trumpet);
        }
        sendEvent("20410", properties);
    }


    /**
     * Ends the timed event that reportGameListEvent20800 begins under the "20800" key.
     */
    public static void endTimedEvent20800() {
        Properties properties = pendingEvents.remove("20800");
        if (properties != null) {
            Analytics.trackEndEvent(GameToolsManager.getInstance().getContext(), "20800", properties);
        }
    }
    /**
     * Builds a JSON array with one {name, id} object per game and begins a timed event with it. A
     * null element makes game.f_gameName throw NullPointerException, which the catch prints before
     * skipping that element, so [g1, null, g2] yields two entries. A null list gives "[]".
     */
    public static void reportGameListEvent20800(List<GameItem> games) {
        Properties properties = buildCommonProperties("9");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        JSONArray gamelist = new JSONArray();
        if(games != null) {
            for (GameItem game : games) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("name", game.f_gameName);
                    obj.put("id", game.f_gameId);
                    gamelist.put(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        properties.put("gamelist", gamelist.toString());
        Analytics.trackBeginEvent(GameToolsManager.getInstance().getContext(), "20800", properties);
        pendingEvents.put("20800", properties);
    }
    /**
     * Same list encoding as 20800, but sent once through sendEvent instead of being timed.
     */
    public static void reportGameListEvent20801(List<GameItem> games) {
        Properties properties = buildCommonProperties("9");
        properties.put("nickname", getNickname());
        JSONArray gamelist = new JSONArray();
        if(games != null) {
            for (GameItem game : games) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("name", game.f_gameName);
                    obj.put("id", game.f_gameId);
                    gamelist.put(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        properties.put("gamelist", gamelist.toString());
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        sendEvent("20801", properties);
    }
    /**
     * All lookups happen inside run(), so the account, game and time reflect the moment
     * ThreadPool.execute runs it, not the moment of the call.
     */
    public static void reportEventAsync(final int id, final int modId) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // eventId and modId are also stored as Integer values. The Integer modId
                // overwrites the String that buildCommonProperties stored, so sendEvent's
                // getProperty returns null for it and the log line shows modId:null.
                Properties properties = buildCommonProperties("" + modId);
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                int gameId = gameItem == null ? 0 : gameItem.f_gameId;
                properties.put("gameId", "" + gameId);
                properties.put("nickname", getNickname());
                properties.put("eventId", id);
                properties.put("modId", modId);
                properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
                sendEvent("" + id, properties);
            }
        });
    }
    /**
     * Starts from an empty Properties, so none of the common device or account fields are
     * attached. Only those of ext1 to ext3 that are present in ext are copied, each as optString's
     * text. eventId and tag go to Analytics.trackCustomEvent without sendEvent's digit check, and
     * nothing is logged.
     */
    public static void reportExtEventAsync(final String tag, final String eventId, String label, final JSONObject ext) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Properties properties = new Properties();
                if (ext != null && ext.has("ext1")) {
                    properties.put("ext1", ext.optString("ext1"));
                }
                if (ext != null && ext.has("ext2")) {
                    properties.put("ext2", ext.optString("ext2"));
                }
                if (ext != null && ext.has("ext3")) {
                    properties.put("ext3", ext.optString("ext3"));
                }
                Analytics.trackCustomEvent(GameToolsManager.getInstance().getContext(), eventId, properties, tag);
            }
        });
    }
    /**
     * Passes the arguments straight to StatReporter, so neither the common fields nor the digit
     * check apply; forwardToIg does the same without properties.
     */
    public static void forwardToIgWithProps(String extra, String content, Properties properties) {
        StatReporter.reportEventWithProperties(extra, content, properties);
    }
    public static void forwardToIg(String extra, String content) {
        StatReporter.reportEvent(extra, content);
    }
    /**
     * Delegates to ChatEventReporter; pendingEvents is not touched by this method or by
     * endTracking.
     */
    public static void startTracking(final int eventId, final int result) {
        ChatEventReporter.startTrackingEvent(eventId, result);
    }
    public static void endTracking(final int eventId) {
        ChatEventReporter.endTrackingEvent(eventId);
    }
    /**
     * Delegates page-open reporting to InfoEventReporter with the arguments unchanged.
     */
    public static void reportWebPageOpen(String url, String title, String refurl, Bundle bundle) {
        InfoEventReporter.reportWebPageOpen(url, title, refurl, bundle);
    }
    /**
     * Runs on ThreadPool and derives the sent id from the tab on screen: with id 300 and a current
     * game, a button tagged "home_btn" gives 399 and "toolbox_btn" gives 398. Other tags, a
     * missing button config or a game id of 0 keep 300.
     */
    public static void reportHomePageEvent(final int id, final int modId, final HomePageFunction flutterParam) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Properties properties = buildCommonProperties("" + modId);
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                int gameId = gameItem == null ? 0 : gameItem.f_gameId;
                // When MainFragmentFactory has no instance, the event is dropped and the common
                // fields built above are discarded.
                if (MainFragmentFactory.getInstance() == null) {
                    return;
                }
                int curId = MainFragmentFactory.getInstance().getCurrentFragmentId();
                int fId = id;
                if(gameId > 0) {
                    ButtonConfig buttonConfig = MainFragmentFactory.getInstance().getButtonConfig(gameId, curId);
                    if(buttonConfig != null) {
                        if ("home_btn".equals(buttonConfig.tag)) {            //点击的是首页
                            fId = id + 99;
                        } else if ("toolbox_btn".equals(buttonConfig.tag)) {  //点击的是游戏工具
                            fId = id + 98;
                        }
                    }
                }

                properties.put("eventId", fId);
                properties.put("gameId", "" + gameId);
                properties.put("nickname", getNickname());
                // As in reportEventAsync, the Integer modId replaces the String one, so the log
                // shows modId:null.
                properties.put("modId", modId);
                properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
                // buttonId falls back to 0 when no HomePageFunction is given.
                properties.put("buttonId", flutterParam != null ? flutterParam.buttonId : 0);

                // fId is digits only, so sendEvent returns before tracking it.
                sendEvent("" + fId, properties);
            }
        });
    }
    /**
     * Builds its own Properties without the common fields, so sendEvent logs its modId as null. ""
     * + uri maps null to "null", while a null task throws. The text id passes sendEvent's digit
     * check and reaches Analytics.
     */
    public static void reportAppIntentEvent(String uri, String task) {
        Properties properties = new Properties();
        properties.put("uri", "" + uri);
        properties.put("task", task);
        properties.put("packagename", GameToolsManager.getInstance().getContext().getPackageName());
        properties.put("version", DeviceInfoHolder.getInstance().getVersionName());
        properties.put("versioncode", DeviceInfoHolder.getInstance().getVersionCode());
        properties.put("systemversioncode", DeviceInfoHolder.getInstance().getSdkVersion());
        properties.put("systemversionname", DeviceInfoHolder.getInstance().getOsVersion());
        properties.put("devicebrand", DeviceInfoHolder.getInstance().getBrand());
        properties.put("devicemodel", DeviceInfoHolder.getInstance().getDeviceModel());
        sendEvent("mainactivityonnewintent2", properties);
    }
    /**
     * Sends the common fields only; both int ids become decimal strings.
     */
    public static void reportModEvent(int modId, int id) {
        Properties properties = buildCommonProperties("" + modId);
        sendEvent("" + id, properties);
    }

    /**
     * The module and event id share the same text, which is not numeric, so this event reaches
     * Analytics; error must be non-null.
     */
    public static void reportBitmapLoadFailed(String error) {
        Properties properties = buildCommonProperties("homePageBitmapLoadFailed");
        properties.put("error", error);
        sendEvent("homePageBitmapLoadFailed", properties);
    }

    /** The image picker's album button was tapped. */
    public static void reportAlbumClick() {
        sendEvent("imageSelectAlbum", buildCommonProperties("imageSelect"));
    }

    /** The image picker's camera button was tapped. */
    public static void reportCameraClick() {
        sendEvent("imageSelectCamera", buildCommonProperties("imageSelect"));
    }

    /**
     * Events under modules "560" and "570" carry only the common fields.
     */
    public static void reportEvent22807() {
        Properties properties = buildCommonProperties("560");
        sendEvent("22807", properties);
    }
    public static void reportEvent22811() {
        Properties properties = buildCommonProperties("560");
        sendEvent("22811", properties);
    }
    public static void reportEvent22910() {
        Properties properties = buildCommonProperties("570");
        sendEvent("22910", properties);
    }

    /**
     * tag is used as the event id, so whether the event reaches Analytics depends on tag
     * containing a non-digit character.
     */
    public static void reportEvent530(String tag) {
        Properties properties = buildCommonProperties("530");
        sendEvent(tag, properties);
    }
    /**
     * Tracks first and logs second. modId is read back with getProperty, which yields null when
     * the key is missing or holds a non-String value.
     */
    private static void sendEvent(String id, Properties properties) {
        // purely numeric event ids are not reported
        if(TextUtils.isDigitsOnly(id)) {
            return;
        }
        Analytics.trackEvent(GameToolsManager.getInstance().getContext(), "" + id, properties);
        String modId = properties.getProperty("modId");
        logProperties(modId, id, properties);
    }
    /**
     * Gathers the shared fields into a HashMap first, because HashMap accepts null values, then
     * copies them into a Properties with nulls turned into "", because Properties rejects them.
     * Keys set here act as defaults that callers overwrite by putting the same key later.
     */
    public static Properties buildCommonProperties(String modId) {

        Map<String, Object> properties = new HashMap<>();
        properties.put("modId", modId);
        properties.put("cDeviceId", DeviceInfoHelper.getDeviceId(GameToolsManager.getInstance().getContext()));
        properties.put("cDeviceImei", DeviceInfoHolder.getInstance().getImei());
        properties.put("cDeviceMac", DeviceInfoHolder.getInstance().getMacAddress());
        properties.put("cDevicePPI", DeviceInfoHolder.getInstance().getDensityDpi());
        // getScreenSize() is called twice, taking index 0 as the width and index 1 as the height.
        properties.put("cDeviceScreenWidth", DeviceInfoHolder.getInstance().getScreenSize()[0]);
        properties.put("cDeviceScreenHeight", DeviceInfoHolder.getInstance().getScreenSize()[1]);
        properties.put("cDeviceModel", DeviceInfoHolder.getInstance().getDeviceModel());
        properties.put("cDeviceMem", DeviceInfoHolder.getInstance().getTotalStorageMb());
        properties.put("cDeviceCPU", DeviceInfoHolder.getInstance().getSupportedAbis());
        properties.put("cClientVersionName", DeviceInfoHolder.getInstance().getVersionName());
        properties.put("cClientVersionCode", DeviceInfoHolder.getInstance().getVersionCode());
        properties.put("cDeviceImsi", DeviceInfoHolder.getInstance().getImsi());
        properties.put("cDeviceKey", DeviceInfoHolder.getInstance().getNetworkInfo());
        properties.put("cWifiSsid", NetTools.getInstance().getWifiSsid());
        properties.put("cWifiMac", NetTools.getInstance().getWifiMac());

        // Maps the net type to a label: 10 is "WIFI" with an empty operator, 1 and 2 are both
        // "2G", 3 is "3G" and 4 is "4G", each of those with the operator name. Any other value
        // leaves cDeviceNet and cDeviceSP out entirely.
        switch (NetTools.getInstance().getNetType()) {
            case 10:
                properties.put("cDeviceNet", "WIFI");
                properties.put("cDeviceSP", "");
                break;
            case 2:
                properties.put("cDeviceNet", "2G");
                properties.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 3:
                properties.put("cDeviceNet", "3G");
                properties.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 4:
                properties.put("cDeviceNet", "4G");
                properties.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 1:
                properties.put("cDeviceNet", "2G");
                properties.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            default:
                break;
        }

        properties.put("cChannelId", GameToolsManager.getInstance().getOriginalChannel());
        properties.put("cGameId", GameToolsManager.getInstance().getGameId());
        properties.put("cPlatformId", DeviceInfoHolder.getInstance().getOsName());
        properties.put("cSystem", DeviceInfoHolder.getInstance().getOsName());
        properties.put("cSystemVersionCode", DeviceInfoHolder.getInstance().getSdkVersion());
        properties.put("cSystemVersionName", DeviceInfoHolder.getInstance().getOsVersion());
        properties.put("cDeviceBrand", DeviceInfoHolder.getInstance().getBrand());
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        // uin is added only when platform account info exists, and as "" if that account has no
        // uin.
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        if (platformAccountInfo != null) {
            String uin = platformAccountInfo.uin;
            if(uin == null) {
                uin = "";
            }
            properties.put("uin", uin);
        }
        // Role fields are stringified with "" +, so a null f_uin becomes the text "null" instead
        // of being blanked by the copy below.
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        if (currentRole != null) {
            properties.put("roleUin", "" + currentRole.f_uin);
            properties.put("currentRoleId", "" + currentRole.f_roleId);
        }
        // currentMainRoleId comes from RoleManager's main role for the current game. gameId is
        // stored as an Integer, which many callers replace with a string.
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGame != null) {
            Role mainRole = RoleManager.getInstance().getMainRoleByGameId(currentGame.f_gameId);
            if (mainRole != null) {
                properties.put("currentMainRoleId", "" + mainRole.f_roleId);
            }
            properties.put("gameId", currentGame.f_gameId);
        }
        // tabGameId is added only when GameManager.isCFTypeGatherGame() returns true.
        if (GameManager.isCFTypeGatherGame()) {
            properties.put("tabGameId", AccountMgr.getInstance().getCurrentSubGameId());
        }
        properties.put("travelRecord", TravelRecord.getRecordString());

        // Copying into a fresh Properties replaces each null value with "": a null cWifiSsid, for
        // example, arrives as an empty string instead of failing the put.
        Properties retVal = new Properties();
        Iterator<Map.Entry<String, Object>> iter = properties.entrySet().iterator();
        Map.Entry<String, Object> entry;
        String key;
        Object val;
        while (iter.hasNext()) {
            entry = iter.next();
            val = entry.getValue();
            key = entry.getKey();
            if (val != null) {
                retVal.put(key, val);
            } else {
                retVal.put(key, "");
            }
        }
        return retVal;
    }

    /**
     * 上报角色相关的业务请求
     */
    public static void reportRoleJobEvent(String eventId, String roleJob) {
        // The caller chooses the event id, so the event reaches Analytics only if that id has a
        // non-digit character; roleJob is left out when null.
        Properties properties = buildCommonProperties("508");
        if(roleJob != null) {
            properties.put("roleJob", roleJob);
        }
        sendEvent(eventId, properties);
    }

    /**
     * 上报某次角色相关的业务请求
     * @param eventId 自埋点id
     * @param roleId 角色id
     */
    public static void reportRoleIdEvent(String eventId, long roleId) {
        Properties properties = buildCommonProperties("580");
        // -1 marks an absent role id: with -1 the key is left out, and any other value is stored
        // as a Long.
        if(roleId != -1) {
            properties.put("roleId", roleId);
        }
        sendEvent(eventId, properties);
    }

    /**
     * 上报类别
     */
    public static void reportTypeEvent23602(String type) {
        // type must be non-null; 23609 and 23616 instead leave out an empty or null type.
        Properties properties = buildCommonProperties("620");
        properties.put("type", type);
        sendEvent("23602", properties);
    }
    public static void reportEvent23607() {
        Properties properties = buildCommonProperties("620");
        sendEvent("23607", properties);
    }
    public static void reportTypeEvent23609(String type) {
        Properties properties = buildCommonProperties("620");
        if(!TextUtils.isEmpty(type)) {
            properties.put("type",type);
        }
        sendEvent("23609", properties);
    }
    public static void reportTypeEvent23616(String type) {
        Properties properties = buildCommonProperties("620");
        if(!TextUtils.isEmpty(type)) {
            properties.put("type",type);
        }
        sendEvent("23616", properties);
    }
    /**
     * type is required, while content is optional and sent as "cont" only when non-empty.
     */
    public static void reportTypeEvent23610(String type, String content) {
        Properties properties = buildCommonProperties("620");
        properties.put("type", type);
        if(!TextUtils.isEmpty(content)) {
            properties.put("cont", content);
        }
        sendEvent("23610", properties);
    }
    /**
     * A null or empty keyword is sent as "", so the key is always present; 23614 behaves the same.
     */
    public static void reportKeywordEvent23613(String keyword) {
        Properties properties = buildCommonProperties("620");
        String k = TextUtils.isEmpty(keyword) ? "" : keyword;
        properties.put("keyword", k);
        sendEvent("23613", properties);
    }
    public static void reportKeywordEvent23614(String keyword) {
        Properties properties = buildCommonProperties("620");
        String k = TextUtils.isEmpty(keyword) ? "" : keyword;
        properties.put("keyword", k);
        sendEvent("23614", properties);
    }
    /**
     * Each of tab, type and content is added only when non-empty, so the event may carry none of
     * them.
     */
    public static void reportTabEvent23608(String tab, String type, String content) {
        Properties properties = buildCommonProperties("620");
        if(!TextUtils.isEmpty(tab)) {
            properties.put("tab", tab);
        }
        if(!TextUtils.isEmpty(type)) {
            properties.put("type", type);
        }
        if(!TextUtils.isEmpty(content)) {
            properties.put("cont", content);
        }
        sendEvent("23608", properties);
    }
    public static void reportEvent23803() {
        Properties properties = buildCommonProperties("640");
        sendEvent("23803", properties);
    }

    /**
     * Module "3" event with the same fields as reportEvent20203, under id "23318".
     */
    public static void reportEvent23318() {
        Properties properties = buildCommonProperties("3");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        sendEvent("23318", properties);
    }

    private static final void logProperties(String modId, String eventId, Properties properties) {
        // Any exception while logging is swallowed, so logging cannot fail a report that was
        // already tracked.
        try {
            if(properties != null) {
                // Logs a copy, so masking the token never changes the Properties already handed to
                // Analytics; a shallow Hashtable clone is enough because only one key's value is
                // replaced.
                Properties logged = (Properties) properties.clone();
                if (logged.containsKey("token")) {
                    logged.put("token", "***");
                }
                String content = logged.toString();
                // Log lines are capped at 3072 characters, and longer text is split into numbered
                // chunks: 7000 characters give chunks 1 to 3, covering 0-3072, 3072-6144 and
                // 6144-7000.
                int maxSize = 3072;
                int len = content.length();
                if(len < maxSize) {
                    TLog.d(LOG_TAG, "modId:" + modId + " eventId:" + eventId + " properties:" + content);
                } else {
                    int start = 0;
                    String segment;
                    int p = 1;
                    while(start < len) {
                        int end = start + maxSize;
                        // Clamps the last chunk to the end of the text so that substring never
                        // runs past it.
                        end = end >= len ? len : end;
                        segment = content.substring(start, end);
                        start += maxSize;
                        TLog.d(LOG_TAG, "modId:" + modId + " eventId:" + eventId + " 分段" + (p++) + ": " + segment);
                    }
                }
            } else {
                TLog.d(LOG_TAG,"modId:" + modId + " eventId:" + eventId + " properties:null");
            }
        } catch (Exception e) {}
    }
}
