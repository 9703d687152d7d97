/*
 * Builds Properties payloads for statistics events and hands them to StatReporter. Every report
 * method except reportSimpleEvent starts from createProperties with a module id. It adds the
 * current game id (0 when there is no current game) and the account nickname, then event-specific
 * fields, before sending under an event name. All of them but reportEventWithCode also stamp the
 * current time with StatReporter.TIME_PATTERN. reportSimpleEvent and flushEvent pass straight
 * through to the reporters.
 */
package bili;

import android.text.format.DateFormat;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.Properties;

public class GameStatsReporter {

    public static void reportCommentEvent(String detailId, String text, String eventId, String detailTitle) {
        // The module id is fixed at 7 and the caller's eventId becomes the event name. The
        // empty-string concatenation turns a null detailId or detailTitle into the text null. text
        // is put as is, and Properties, being a Hashtable, rejects a null value with
        // NullPointerException.
        Properties properties = createProperties("7");
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currentGameInfo != null ? currentGameInfo.f_gameId : 0));
        properties.put("nickname", "" + currentNickname());
        properties.put("detailid", "" + detailId);
        properties.put("content", text);
        properties.put("eventStartTime", DateFormat.format(StatReporter.TIME_PATTERN, System.currentTimeMillis()));
        properties.put("detailtitle", "" + detailTitle);
        StatReporter.reportProperties(eventId, properties);
    }

    public static void reportReturnEvent(int code, String errorMsg, int moduleCode, int businessCode) {
        // businessCode is used as the module id and moduleCode as the event name. returnCode is
        // stored as an Integer, not a String.
        Properties properties = createProperties("" + businessCode);
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currentGameInfo != null ? currentGameInfo.f_gameId : 0));
        properties.put("nickname", currentNickname());
        properties.put("returnCode", code);
        properties.put("returnMsg", errorMsg);
        properties.put("eventStartTime", DateFormat.format(StatReporter.TIME_PATTERN, System.currentTimeMillis()));
        StatReporter.reportProperties("" + moduleCode, properties);
    }

    public static void reportDetailEvent(int moduleCode, int businessCode, long detailId, String detailTitle, String content) {
        Properties properties = createProperties("" + businessCode);
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currentGameInfo != null ? currentGameInfo.f_gameId : 0));
        properties.put("nickname", currentNickname());
        properties.put("eventStartTime", DateFormat.format(StatReporter.TIME_PATTERN, System.currentTimeMillis()));
        properties.put("detailid", detailId);
        // A null title is replaced by an empty string, while content is put unchanged.
        properties.put("detailtitle", detailTitle == null ? "" : detailTitle);
        properties.put("content", content);
        StatReporter.reportProperties("" + moduleCode, properties);
    }

    public static void reportTargetCommentEvent(String targetId, String targetType, int businessCode, int subCode) {
        // subCode is the module id and businessCode the event name. targetType is stored under the
        // commentId key.
        Properties properties = createProperties("" + subCode);
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currentGameInfo != null ? currentGameInfo.f_gameId : 0));
        properties.put("nickname", currentNickname());
        properties.put("targetId", targetId);
        properties.put("commentId", targetType);
        properties.put("eventStartTime", DateFormat.format(StatReporter.TIME_PATTERN, System.currentTimeMillis()));
        StatReporter.reportProperties("" + businessCode, properties);
    }

    public static void reportCommentReturnEvent(String targetId, String targetType, int resultCode, String resultMsg, int businessCode, int subCode) {
        Properties properties = createProperties("" + subCode);
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currentGameInfo != null ? currentGameInfo.f_gameId : 0));
        properties.put("nickname", currentNickname());
        properties.put("targetId", targetId);
        properties.put("commentId", targetType);
        properties.put("returnCode", resultCode);
        properties.put("returnMsg", resultMsg);
        properties.put("eventStartTime", DateFormat.format(StatReporter.TIME_PATTERN, System.currentTimeMillis()));
        StatReporter.reportProperties("" + businessCode, properties);
    }

    private static Properties createProperties(String modId) {
        return StatReporter.newProperties(modId);
    }

    private static String currentNickname() {
        // The empty-string prefix turns a null nickname into the text null rather than a null
        // value, which Properties could not hold.
        return "" + AccountHelper.getCurrentAccount().getNickName();
    }

    public static void reportSimpleEvent(String eventId, String params) {
        // Goes to StatsReporter rather than StatReporter, with -1 as the numeric argument.
        StatsReporter.reportEvent(eventId, -1L, params);
    }

    public static void reportEventWithCode(int moduleCode, int businessCode) {
        Properties properties = createProperties("" + businessCode);
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currentGameInfo != null ? currentGameInfo.f_gameId : 0));
        properties.put("nickname", currentNickname());
        // No timestamp is added here, and both codes go to reportCodeEvent along with the
        // properties.
        StatReporter.reportCodeEvent(moduleCode, businessCode, properties);
    }

    public static void flushEvent(int code) {
        StatReporter.flushEvent(code);
    }
}
