package bili;

import android.os.Bundle;
import android.text.format.DateFormat;

import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

import java.util.List;
import java.util.Properties;

/**
 * StatisticsReporter's reports under the names the screens call, and the reports of the account,
 * avatar and menu screens that have no numbered event of their own: those go out under a named
 * event with the common fields (module "0") and the caller's values.
 */
public class AccountStatisticsReporter extends StatisticsReporter {

    private static void sendNamed(String name, Properties properties) {
        properties.put("eventStartTime", DateFormat.format(StatReporter.TIME_PATTERN, System.currentTimeMillis()));
        StatReporter.report(name, properties);
    }

    private static void sendNamed(String name) {
        sendNamed(name, buildCommonProperties("0"));
    }

    private static void sendNamed(String name, String key, String value) {
        Properties properties = buildCommonProperties("0");
        properties.put(key, value == null ? "" : value);
        sendNamed(name, properties);
    }

    public static void report(int modId, int eventId) {
        reportModEvent(modId, eventId);
    }

    public static void reportEvent(int eventId, int modId) {
        reportModEvent(modId, eventId);
    }

    public static void reportExtEvent(String tag, String eventId, String label, JSONObject ext) {
        reportExtEventAsync(tag, eventId, label, ext);
    }

    public static void reportWebEvent(String eventType, String eventId, String modId, JSONObject event) {
        reportExtEventAsync(eventType, eventId, modId, event);
    }

    public static void forwardToG91(String url, String title, String refUrl, Bundle bundle) {
        reportWebPageOpen(url, title, refUrl, bundle);
    }

    public static void reportShareParams(String url, String title, String refUrl, Bundle bundle) {
        reportWebPageOpen(url, title, refUrl, bundle);
    }

    public static void reportGameReturn(int result, int code, String message, JSONObject detail, int eventId, int modId, int gameId) {
        reportGameResultEvent(result, code, message, detail, eventId, modId, gameId);
    }

    /**
     * Changing the main role: start, failure, success.
     */
    public static void reportMainRoleChangeStart(Role from, Role to) {
        reportRoleChangeEvent20414(from, to);
    }

    public static void trackMainRoleChangeStart(Role from, Role to) {
        reportRoleChangeEvent20414(from, to);
    }

    public static void reportMainRoleChangeFailure(Role from, Role to, int code, int type, String message, JSONObject detail) {
        reportRoleChangeEvent20415(from, to, code, type, message, detail);
    }

    public static void trackMainRoleChangeFailure(Role from, Role to, int code, int type, String message, JSONObject detail) {
        reportRoleChangeEvent20415(from, to, code, type, message, detail);
    }

    public static void reportMainRoleChangeSuccess(Role from, Role to) {
        reportRoleChangeEvent20416(from, to);
    }

    public static void trackMainRoleChangeSuccess(Role from, Role to) {
        reportRoleChangeEvent20416(from, to);
    }

    /**
     * Switching the main role from the role list: start, failure, success.
     */
    public static void reportSwitchMainStart(Role from, Role to) {
        reportRoleChangeEvent20417(from, to);
    }

    public static void reportSwitchMainFailure(Role from, Role to, int code, int type, String message, JSONObject detail) {
        reportRoleChangeEvent20418(from, to, code, type, message, detail);
    }

    public static void reportSwitchMainSuccess(Role from, Role to) {
        reportRoleChangeEvent20419(from, to);
    }

    /**
     * Deleting a small account (uin): start, failure, success.
     */
    public static void reportDeleteUinStart(String uin) {
        reportTrumpetEvent20408(uin);
    }

    public static void reportDeleteUinFailure(String uin, int code, int type, String message, JSONObject detail) {
        reportTrumpetResultEvent20409(uin, code, type, message, detail);
    }

    public static void reportDeleteUinSuccess(String uin) {
        reportTrumpetEvent20410(uin);
    }

    public static void reportDeleteAccountStart(String uin) {
        reportTrumpetEvent20408(uin);
    }

    public static void reportDeleteAccountFailure(String uin, int code, int type, String message, JSONObject detail) {
        reportTrumpetResultEvent20409(uin, code, type, message, detail);
    }

    public static void reportDeleteAccountSuccess(String uin) {
        reportTrumpetEvent20410(uin);
    }

    /**
     * Unbinding accounts: the page with its roles, the click, failure and success.
     */
    public static void reportUnbindPageShow(List<Role> roles) {
        reportRoleUinsEvent20109(roles);
    }

    public static void reportUnbindClick(String uins) {
        reportUinEvent20113(uins);
    }

    public static void reportUnbindFail(String uins, int code, int type, String message, JSONObject detail) {
        reportResultUinEvent20114(uins, code, type, message, detail);
    }

    public static void reportUnbindSuccess(String uins) {
        reportUinEvent20115(uins);
    }

    /**
     * Deleting a role: the click, failure, success.
     */
    public static void reportDeleteRoleClick(int gameId) {
        reportGameIdEvent20411(gameId);
    }

    public static void reportDeleteRoleFailure(int code, int type, String message, JSONObject detail) {
        reportGameResultEvent20412(code, type, message, detail);
    }

    public static void reportDeleteRoleSuccess() {
        reportGameEvent20413();
    }

    /**
     * Showing a role on the home page: the click, failure, success.
     */
    public static void reportShowRoleClick(int gameId) {
        reportGameEvent20405(gameId);
    }

    public static void reportShowRoleFailure(int code, int type, String message, JSONObject detail, int gameId) {
        reportResultEvent20406(code, type, message, detail, gameId);
    }

    public static void reportShowRoleSuccess(int gameId) {
        reportGameEvent20407(gameId);
    }

    /**
     * A game's page is open from reportPageEnter to reportPageExit.
     */
    public static void reportPageEnter(int gameId) {
        startTimedEvent20400(gameId);
    }

    public static void reportPageExit() {
        endTimedEvent20400();
    }

    public static void reportMatchShow(long userId) {
        reportUserEvent22711(userId);
    }

    public static void reportMatchHide(long userId) {
        reportUserEvent22710(userId);
    }

    public static void reportOtherHomePage(String userId) {
        reportTaUserEvent21600(userId);
    }

    public static void reportMyHomePage() {
        sendNamed("my_homepage");
    }

    public static void reportAccountManage(int level) {
        sendNamed("account_manage", "level", String.valueOf(level));
    }

    public static void onAccountManageClick() {
        sendNamed("account_manage_click");
    }

    public static void onMenuButtonClick() {
        sendNamed("slide_menu_button_click");
    }

    public static void onSlideMenuCreated() {
        sendNamed("slide_menu_open");
    }

    public static void onSlideMenuDestroyed() {
        sendNamed("slide_menu_close");
    }

    public static void reportQrCodeShare() {
        sendNamed("qrcode_share");
    }

    public static void reportDeleteAvatar() {
        sendNamed("avatar_delete");
    }

    public static void reportReportAvatar(String userId) {
        sendNamed("avatar_report", "avatarUserId", userId);
    }

    public static void reportSaveAvatar(long userId, String uri) {
        Properties properties = buildCommonProperties("0");
        properties.put("avatarUserId", String.valueOf(userId));
        properties.put("url", uri == null ? "" : uri);
        sendNamed("avatar_save", properties);
    }

    public static void reportShareAvatar(long userId, String url) {
        Properties properties = buildCommonProperties("0");
        properties.put("avatarUserId", String.valueOf(userId));
        properties.put("url", url == null ? "" : url);
        sendNamed("avatar_share", properties);
    }

    /**
     * Uploads of a moment's first and second media source.
     */
    public static void reportFirstSourceUploadSuccess() {
        sendNamed("source_upload", "result", "first_success");
    }

    public static void reportFirstSourceUploadFailure() {
        sendNamed("source_upload", "result", "first_failure");
    }

    public static void reportSecondSourceUploadSuccess() {
        sendNamed("source_upload", "result", "second_success");
    }

    public static void reportSecondSourceUploadFailure() {
        sendNamed("source_upload", "result", "second_failure");
    }
}
