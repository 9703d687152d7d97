/*
 * Builds statistics reports for information items, channels, banners, ads and game details, and
 * hands them to StatReporter. Most public methods fill a Properties map, usually seeded by
 * StatReporter.createProperties with a type string. They add their arguments plus context read at
 * call time: nickname, token and user id from AccountHelper, the current game and role from
 * AccountMgr, and cached item data from InfoCacheStorage. Null strings from these sources are
 * turned into empty strings before they are put. The class keeps no fields, so the methods share
 * no state and can be called in any order.
 */
package bili;

import android.os.Bundle;
import android.text.format.DateFormat;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.InfoCacheStorage;

import java.util.Properties;

import org.json.JSONObject;

public class InfoEventReporter {

    /**
     * Wraps StatReporter.createProperties so a report starts from the map it builds for the given
     * type string. reportAd, reportGameDetail and reportEventOverTime skip this and start from an
     * empty Properties instead.
     */
    private static Properties newProperties(String eventType) {
        return StatReporter.createProperties(eventType);
    }

    /**
     * Properties is a Hashtable and throws NullPointerException on a null value, so a missing
     * nickname is sent as an empty string. getToken and getUserId follow the same rule.
     */
    private static String getNickname() {
        String nickName = AccountHelper.getCurrentAccount().getNickName();
        return nickName == null ? "" : nickName;
    }

    private static String getToken() {
        String token = AccountHelper.getLoginToken();
        return token == null ? "" : token;
    }

    private static String getUserId() {
        String loginUserId = AccountHelper.getLoginUserId();
        return loginUserId == null ? "" : loginUserId;
    }

    /**
     * The banner value is put as given, so it must not be null or the put throws.
     */
    public static void reportBanner(String bannerValue) {
        Properties properties = newProperties("141");

        properties.put("banner", bannerValue);

        StatReporter.report("149600", properties);
    }

    /**
     * Starts from an empty map, so no createProperties defaults are included. adName is added only
     * when present, and the report goes through reportTyped under id 21001, the same id
     * reportAdClose closes.
     */
    public static void reportAd(String adName, int gameId) {
        Properties properties = new Properties();
        properties.put("gameId", gameId + "");
        properties.put("nickname", getNickname());
        if (adName != null) {
            properties.put("adName", adName);
        }
        StatReporter.reportTyped(11, 21001, properties);
    }

    /**
     * Pairs with reportAd, which reports under the same id 21001.
     */
    public static void reportAdClose() {
        StatReporter.reportClose(21001);
    }

    /**
     * Caller entries are merged after the seeded ones, so a caller key with the same name
     * overwrites the default. A null map sends only the defaults.
     */
    public static void reportExtra(Properties properties) {
        Properties newProperties = newProperties("52");
        if (properties != null) {
            newProperties.putAll(properties);
        }
        StatReporter.report("148400", newProperties);
    }

    public static void reportWebPageOpen(String targetUrl, String title, String summary, Bundle bundle) {
        Properties properties = newProperties("504");
        // The start time is the current clock formatted with the StatReporter.DATE_FORMAT pattern,
        // as in the other methods that send eventStartTime.
        properties.put("eventStartTime", DateFormat.format(StatReporter.DATE_FORMAT, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        // Appending an empty string turns a null url, title or summary into the text "null"
        // instead of throwing.
        properties.put("targetUrl", targetUrl + "");
        properties.put("title", title + "");
        properties.put("summary", summary + "");
        // Item fields are added only when the bundle carries iInfoId, so getLong never falls back
        // to its default. The id is sent twice, as iInfoId and detailid, and both are Long
        // objects, not strings.
        if (bundle != null && bundle.containsKey("iInfoId")) {
            long infoId = bundle.getLong("iInfoId");
            properties.put("iInfoId", infoId);
            properties.put("detailid", infoId);
            // A cache miss still sends an empty detailtitle but leaves docid out. A cached item
            // with a null docid sends "null" because of the concatenation.
            InformationBean infoByInfoId = InfoCacheStorage.getInstance().getInfoByInfoId(infoId);
            String empty = "";
            properties.put("detailtitle", infoByInfoId != null && infoByInfoId.f_title != null ? infoByInfoId.f_title : empty);
            if (infoByInfoId != null) {
                properties.put("docid", infoByInfoId.f_docid + empty);
            }
        }
        StatReporter.report("21700", properties);
    }

    /**
     * Starts from an empty map and reports through reportTyped with 6 as the first argument, not
     * through report. eventOverTime is sent empty here.
     */
    public static void reportGameDetail(int eventId, String title, String detailUrl, String detailClass, String detailId) {
        Properties properties = new Properties();

        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // No selected game means game id 0, so gameId is sent as "0".
        int gameId = currentGameInfo == null ? 0 : currentGameInfo.f_gameId;

        properties.put("eventStartTime", DateFormat.format(StatReporter.DATE_FORMAT, System.currentTimeMillis()));
        properties.put("eventOverTime", "");
        properties.put("gameId", "" + gameId);
        properties.put("detailtitle", title);
        properties.put("detailurl", detailUrl);
        properties.put("detailClass", detailClass);
        properties.put("detailid", detailId);

        StatReporter.reportTyped(6, eventId, properties);
    }

    public static void reportChannelName(long channelId, String channelName) {
        Properties properties = newProperties("540");

        // The numeric channel id is sent as text, so 42 becomes "42". channelName must not be
        // null.
        properties.put("channelId", channelId + "");
        properties.put("channelName", channelName);

        StatReporter.report("22624", properties);
    }

    /**
     * eventId is stored under isLive as an Integer, not a string, and a null leagueName becomes
     * "null".
     */
    public static void reportLeagueBanner(int eventId, String leagueName) {
        Properties properties = newProperties("141");

        properties.put("isLive", eventId);
        properties.put("leagueName", leagueName + "");

        StatReporter.report("120500", properties);
    }

    /**
     * The caller's eventId string is the report id and "7" the seeded type. detailid, content and
     * title are put as given, so none of them may be null.
     */
    public static void reportInfoContent(String detailId, long infoId, String content, String eventId, String title) {
        Properties properties = newProperties("7");
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();

        properties.put("gameId", (currentGameInfo == null ? 0 : currentGameInfo.f_gameId) + "");
        properties.put("nickname", getNickname());
        properties.put("detailid", detailId);
        properties.put("content", content);
        properties.put("eventStartTime", DateFormat.format(StatReporter.DATE_FORMAT, System.currentTimeMillis()));
        properties.put("detailtitle", title);

        // docid is looked up in the cache by infoId. It is left out when the item is not cached
        // and sent empty when the cached item has no docid.
        InformationBean infoByInfoId = InfoCacheStorage.getInstance().getInfoByInfoId(infoId);
        if (infoByInfoId != null) {
            String empty = "";
            String docid = infoByInfoId.f_docid != null ? infoByInfoId.f_docid + empty : empty;
            properties.put("docid", docid);
        }

        StatReporter.report(eventId, properties);
    }

    /**
     * timeout is turned into the string handed to createProperties, and eventId becomes the report
     * id. For example, timeout 30 and eventId 1200 seed with "30" and report as "1200". returnCode
     * is put as an Integer.
     */
    public static void reportReturnCode(int returnCode, String returnMsg, int eventId, int timeout) {
        Properties properties = newProperties("" + timeout);
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();

        properties.put("gameId", (currentGameInfo == null ? 0 : currentGameInfo.f_gameId) + "");
        properties.put("returnCode", returnCode);
        properties.put("returnMsg", returnMsg);
        properties.put("eventStartTime", DateFormat.format(StatReporter.DATE_FORMAT, System.currentTimeMillis()));

        StatReporter.report("" + eventId, properties);
    }

    /**
     * Same shape as reportInfoContent, except subEventId seeds the map and eventId is the report
     * id. infoId is put under detailid as a Long.
     */
    public static void reportInfoContentEvent(int eventId, int subEventId, long infoId, String title, String content) {
        Properties properties = newProperties("" + subEventId);
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();

        properties.put("gameId", (currentGameInfo == null ? 0 : currentGameInfo.f_gameId) + "");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(StatReporter.DATE_FORMAT, System.currentTimeMillis()));
        properties.put("detailid", infoId);
        properties.put("detailtitle", title);
        properties.put("content", content);

        InformationBean infoByInfoId = InfoCacheStorage.getInstance().getInfoByInfoId(infoId);
        if (infoByInfoId != null) {
            // The concatenation result is used only when f_docid is non-null, so a missing docid
            // sends "" rather than "null".
            String docid = "" + infoByInfoId.f_docid;
            properties.put("docid", infoByInfoId.f_docid != null ? docid : "");
        }

        StatReporter.report("" + eventId, properties);
    }

    /**
     * posX and posY go under channelPos and subChannelPos, and the channel id is sent as text.
     */
    public static void reportChannelData(String channelData, int eventId, int statType, int posX, int posY, long channelId) {
        Properties properties = newProperties(statType + "");

        properties.put("data", channelData);
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(StatReporter.DATE_FORMAT, System.currentTimeMillis()));
        properties.put("channelPos", posX + "");
        properties.put("subChannelPos", posY + "");
        properties.put("channelId", channelId + "");

        // The local areaId holds only an empty string, reused as a suffix to turn numbers into
        // strings. A role with area 3 sends "3", and no role sends empty area and server ids.
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        String areaId = "";
        String areaIdValue = currentRole != null ? (currentRole.f_areaId + areaId) : areaId;
        properties.put("areaId", areaIdValue);
        String serverId = currentRole != null ? (currentRole.f_serverId + areaId) : areaId;
        properties.put("serverId", serverId);

        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        String gameId = currentGameInfo != null ? (currentGameInfo.f_gameId + areaId) : areaId;
        properties.put("gameId", gameId);

        StatReporter.report("" + eventId, properties);
    }

    /**
     * Key names do not follow parameter names: banner takes iRecommendedID, channelPos takes
     * iRecommendedAlgID, subChannelPos takes posX, and pos1 takes posY as an Integer. Title and
     * url become "null" when null.
     */
    public static void reportInfoExposure(String title, String url, long detailId, int eventId, int statType, int type, int iRecommendedID, int iRecommendedAlgID, int posX, int posY) {
        Properties properties = newProperties(statType + "");

        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(StatReporter.DATE_FORMAT, System.currentTimeMillis()));
        properties.put("detailtitle", title + "");
        properties.put("detailurl", url + "");
        properties.put("detailid", detailId + "");
        properties.put("type", type + "");
        properties.put("banner", iRecommendedID + "");
        properties.put("channelPos", iRecommendedAlgID + "");
        properties.put("subChannelPos", posX + "");
        properties.put("pos1", posY);

        // Area, server and game ids fall back to empty strings when no role or game is selected,
        // as in reportChannelData.
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        String empty = "";
        String areaId = currentRole != null ? (currentRole.f_areaId + empty) : empty;
        properties.put("areaId", areaId);
        String serverId = currentRole != null ? (currentRole.f_serverId + empty) : empty;
        properties.put("serverId", serverId);

        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        String gameId = currentGameInfo != null ? (currentGameInfo.f_gameId + empty) : empty;
        properties.put("gameId", gameId);

        StatReporter.report("" + eventId, properties);
    }

    /**
     * errCode goes under result and code under returnCode, both as Integers. A null message or
     * JSON result is sent empty, and otherwise the JSON is serialized with toString.
     */
    public static void reportResult(int eventId, int errCode, int code, String errMsg, JSONObject result) {
        Properties properties = newProperties("6");
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();

        properties.put("gameId", (currentGameInfo == null ? 0 : currentGameInfo.f_gameId) + "");
        properties.put("result", errCode);
        properties.put("returnCode", code);
        properties.put("returnMsg", errMsg == null ? "" : errMsg);
        properties.put("data", result == null ? "" : result.toString());

        StatReporter.report("" + eventId, properties);
    }

    /**
     * Delegates to reportInfoEvent with style 0, which leaves the style key out, and with empty
     * strings for the four gicp fields.
     */
    public static void reportInfoClick(String title, String detailUrl, long detailId, int eventId, int statType, int type, int recommendedId, int recommendedAlgId, int posX, int posY, String iRecommendedID, String iRecommendedAlgID, long f_channelId, String f_docid, String f_taskId, String f_pageType) {
        reportInfoEvent(title, detailUrl, detailId, eventId, statType, type, 0, recommendedId, recommendedAlgId, posX, posY, iRecommendedID, iRecommendedAlgID, f_channelId, f_docid, f_taskId, f_pageType, "", "", "", "");
    }

    /**
     * style is added only when positive. Keys are filled as in reportInfoExposure: recommendedId
     * to banner, recommendedAlgId to channelPos, posX to subChannelPos and posY to pos1. The
     * string ids iRecommendedID and iRecommendedAlgID go under their own names and must not be
     * null.
     */
    public static void reportInfoEvent(String title, String detailUrl, long detailId, int eventId, int statType, int type, int style, int recommendedId, int recommendedAlgId, int posX, int posY, String iRecommendedID, String iRecommendedAlgID, long f_channelId, String f_docid, String f_taskId, String f_pageType, String f_gicp_channel, String f_gicp_algo_type, String f_gicp_type, String f_gicp_recall) {
        Properties properties = newProperties(statType + "");

        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(StatReporter.DATE_FORMAT, System.currentTimeMillis()));
        properties.put("detailtitle", title + "");
        properties.put("detailurl", detailUrl + "");
        properties.put("detailid", detailId + "");
        properties.put("type", type + "");
        if (style > 0) {
            properties.put("style", style + "");
        }
        properties.put("banner", recommendedId + "");
        properties.put("channelPos", recommendedAlgId + "");
        properties.put("subChannelPos", posX + "");
        properties.put("pos1", posY);
        properties.put("channelId", f_channelId + "");

        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // Here areaId is only an empty-string suffix used for string conversion. The role's area
        // id is held in areaIdValue.
        String areaId = "";
        String areaIdValue = currentRole != null ? (currentRole.f_areaId + areaId) : areaId;
        properties.put("areaId", areaIdValue);
        String serverId = currentRole != null ? (currentRole.f_serverId + areaId) : areaId;
        properties.put("serverId", serverId);

        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        String gameId = currentGameInfo != null ? (currentGameInfo.f_gameId + areaId) : areaId;
        properties.put("gameId", gameId);

        properties.put("iRecommendedID", iRecommendedID);
        properties.put("iRecommendedAlgID", iRecommendedAlgID);
        // A null docid, taskId or pageType becomes the text "null" through concatenation, while a
        // null gicp field falls back to an empty string.
        properties.put("docid", f_docid + areaId);
        properties.put("taskId", f_taskId + areaId);
        properties.put("pageType", f_pageType + areaId);
        properties.put("gicpChannel", f_gicp_channel != null ? f_gicp_channel : areaId);
        properties.put("gicpAlgoType", f_gicp_algo_type != null ? f_gicp_algo_type : areaId);
        properties.put("gicpType", f_gicp_type != null ? f_gicp_type : areaId);
        properties.put("gicpRecall", f_gicp_recall != null ? f_gicp_recall : areaId);

        // The int eventId becomes the report id string, so 5001 reports as "5001".
        StatReporter.report(eventId + areaId, properties);
    }

    /**
     * Seeds with "6" and reports under the caller's eventId. detailUrl, detailClass, detailId and
     * title must not be null.
     */
    public static void reportGameEvent(int eventId, String title, String detailUrl, String detailClass, String detailId, int consumeTime) {
        Properties properties = newProperties("6");
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();

        properties.put("eventStartTime", DateFormat.format(StatReporter.DATE_FORMAT, System.currentTimeMillis()));
        properties.put("gameId", (currentGameInfo == null ? 0 : currentGameInfo.f_gameId) + "");
        properties.put("detailtitle", title);
        properties.put("detailurl", detailUrl);
        properties.put("detailClass", detailClass);
        properties.put("detailid", detailId);
        // The duration is sent with an ms suffix, so 250 becomes "250ms".
        properties.put("consumeTime", consumeTime + "ms");

        StatReporter.report("" + eventId, properties);
    }

    /**
     * Unlike the other reports, this one goes through reportToChannel with the context taken from
     * GameToolsManager, and it carries only the seeded defaults.
     */
    public static void reportPageView() {
        Properties properties = newProperties("540");
        StatReporter.reportToChannel(GameToolsManager.getInstance().getContext(), "22621", properties);
    }

    public static void reportInfoTarget(String eventId, long infoId, String targetId) {
        Properties properties = newProperties("540");
        // An infoId of -1 means no item, so id, docid and title are all left out. A cached item
        // with a null docid or title sends "null" because of the concatenation.
        if (infoId != -1) {
            properties.put("infoId", infoId);
            properties.put("detailid", infoId);
            InformationBean infoByInfoId = InfoCacheStorage.getInstance().getInfoByInfoId(infoId);
            if (infoByInfoId != null) {
                properties.put("docid", infoByInfoId.f_docid + "");
                properties.put("detailtitle", infoByInfoId.f_title + "");
            }
        }
        // targetId is added only when present. eventId is passed through unchanged as the report
        // id.
        if (targetId != null) {
            properties.put("targetId", targetId);
        }
        StatReporter.report(eventId, properties);
    }

    public static void reportInfoGicp(InformationBean informationBean, int eventId, int statType, int posX, int posY, long channelId) {
        // Nothing is reported for a null bean or for eventId 0. Each bean string below is turned
        // into an empty string when null before it is put, because Properties rejects null values.
        if (informationBean != null && eventId != 0) {
            Properties properties = newProperties("" + statType);

            properties.put("nickname", getNickname());
            properties.put("eventStartTime", DateFormat.format(StatReporter.DATE_FORMAT, System.currentTimeMillis()));
            properties.put("channelPos", "" + posX);
            properties.put("subChannelPos", "" + posY);
            properties.put("channelId", "" + channelId);

            // DNF games report the main role of the current sub-game
            Role role;
            if (GameManager.isDNFIP()) {
                int currentSubGameId = AccountMgr.getInstance().getCurrentSubGameId();
                role = RoleManager.getInstance().getMainRoleByGameId(currentSubGameId);
            } else {
                role = AccountMgr.getInstance().getCurrentRole();
            }

            // A missing role, on either branch, sends empty area and server ids.
            properties.put("areaId", role != null ? "" + role.f_areaId : "");
            properties.put("serverId", role != null ? "" + role.f_serverId : "");

            GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            properties.put("gameId", currentGameInfo != null ? "" + currentGameInfo.f_gameId : "");
            properties.put("reportType", "gicp");
            // The bean's numeric id and isVideo flag are sent as text, so an id of 12 becomes
            // "12".
            properties.put("iInfoId", "" + informationBean.f_infoId);

            String f_title = informationBean.f_title;
            if (f_title == null) {
                f_title = "";
            }
            properties.put("iTitle", f_title);
            properties.put("type", "" + informationBean.f_isVideo);

            String f_recommendedId = informationBean.f_recommendedId;
            if (f_recommendedId == null) {
                f_recommendedId = "";
            }
            properties.put("iRecommendedID", f_recommendedId);

            String f_recommendedAlgId = informationBean.f_recommendedAlgId;
            if (f_recommendedAlgId == null) {
                f_recommendedAlgId = "";
            }
            properties.put("iRecommendedAlgID", f_recommendedAlgId);

            String f_docid = informationBean.f_docid;
            if (f_docid == null) {
                f_docid = "";
            }
            properties.put("docid", f_docid);

            String f_pageType = informationBean.f_pageType;
            if (f_pageType == null) {
                f_pageType = "";
            }
            properties.put("pageType", f_pageType);

            String f_taskId = informationBean.f_taskId;
            if (f_taskId == null) {
                f_taskId = "";
            }
            properties.put("taskId", f_taskId);

            // eventOverTime here is raw epoch milliseconds, unlike eventStartTime, which is
            // formatted with DATE_FORMAT.
            properties.put("eventOverTime", System.currentTimeMillis() + "");

            String f_gicpChannel = informationBean.f_gicpChannel;
            if (f_gicpChannel == null) {
                f_gicpChannel = "";
            }
            properties.put("gicpChannel", f_gicpChannel);

            String f_gicpAlgoType = informationBean.f_gicpAlgoType;
            if (f_gicpAlgoType == null) {
                f_gicpAlgoType = "";
            }
            properties.put("gicpAlgoType", f_gicpAlgoType);

            String f_gicpType = informationBean.f_gicpType;
            if (f_gicpType == null) {
                f_gicpType = "";
            }
            properties.put("gicpType", f_gicpType);

            String f_gicpRecall = informationBean.f_gicpRecall;
            if (f_gicpRecall == null) {
                f_gicpRecall = "";
            }
            properties.put("gicpRecall", f_gicpRecall);

            StatReporter.report("" + eventId, properties);
        }
    }

    /**
     * Goes straight to Analytics.logEvent with fixed arguments and no Properties map.
     */
    public static void reportHomepageInfoClick() {
        Analytics.logEvent("click", "nz.homepage.info.ssk", "0", null);
    }

    /**
     * Sends only the formatted end time, starting from an empty map, through reportOverTime for
     * the given event id.
     */
    public static void reportEventOverTime(int eventId) {
        Properties properties = new Properties();
        properties.put("eventOverTime", DateFormat.format(StatReporter.DATE_FORMAT, System.currentTimeMillis()));
        StatReporter.reportOverTime(eventId, properties);
    }
}
