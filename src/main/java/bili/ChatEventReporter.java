/*
 * Builds analytics payloads as java.util.Properties and passes them, with the application context
 * and an event name, to EventTracker.trackEvent. Most report methods start from
 * EventTracker.createBaseProperties with a fixed key such as "501" or "505", or with a channel id
 * as a string. They then add fields such as a formatted start time, user id, token, nickname, game
 * id or role id. Account and current-game values are read again on every call. The only shared
 * state is trackedEvents: startTrackingEvent sends a begin event through Analytics and stores its
 * Properties until endTrackingEvent is called with the same id.
 */
package bili;

import android.text.format.DateFormat;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ChatEventReporter {
    /**
     * Holds the Properties handed to Analytics.trackBeginEvent, keyed by the event id as a decimal
     * string. An entry leaves the map only through endTrackingEvent, and a second start with the
     * same id replaces the earlier map.
     */
    private static Map<String, Properties> trackedEvents = new HashMap<>();
    /**
     * Pattern for android.text.format.DateFormat.format: four-digit year, then zero-padded month,
     * day, 24-hour hour, minute and second, in the device's default time zone. Every
     * eventStartTime field in this class is formatted with it.
     */
    private static String timeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Builds the role payload: base properties for "505", the current time formatted with
     * timeFormat, the user id and token read from AccountHelper now, then gameId as an Integer and
     * roleId as a Long through autoboxing. Properties is a Hashtable, so if the user id or token
     * is null, put throws NullPointerException before anything is sent. The other
     * reportRoleEvent218xx methods repeat exactly these steps and differ only in the event id
     * literal.
     */
    public static void reportRoleEvent21806(int gameId, long roleId) {
        Properties properties = createProperties("505");
        // DateFormat.format returns a CharSequence, and that object is stored as the value.
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        // The context is fetched from the AppContext singleton on each report, not kept in a
        // field.
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21806", properties);
    }

    /**
     * Same payload as reportRoleEvent21806, sent as event "21809".
     */
    public static void reportRoleEvent21809(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21809", properties);
    }

    public static void reportRoleEvent21800(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21800", properties);
    }

    /**
     * The current game is read from AccountMgr at call time. When there is none, gameId is put as
     * 0 rather than left out. Here the value is stored as a number, while the chat methods store
     * it as a string.
     */
    public static void reportGameInfo21435() {
        Properties properties = createProperties("501");
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", currentGameInfo != null ? currentGameInfo.f_gameId : 0);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21435", properties);
    }

    /**
     * Sends only the base properties for "501", with no added fields.
     */
    public static void reportEvent23219() {
        Properties properties = createProperties("501");
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "23219", properties);
    }

    /**
     * Both ints become decimal strings: channelId selects the base properties and eventId becomes
     * the event name. For example, channelId 3 with eventId 42 sends event "42" built on base "3".
     * returnMsg must not be null, because Properties.put throws NullPointerException on a null
     * value. The same happens if the stored role name or the nickname is null.
     */
    public static void reportChatReceived(int returnCode, String returnMsg, int eventId, int channelId) {
        Properties properties = EventTracker.createBaseProperties("" + channelId);
        // Role id and name come from values stored in MmkvPrefs under the KEY_CHAT_RECEIVED
        // keys, not from the arguments.
        properties.put("roleId", MmkvPrefs.getDefault().getLong("KEY_CHAT_RECEIVED_ROLE_ID"));
        properties.put("roleName", MmkvPrefs.getDefault().getString("KEY_CHAT_RECEIVED_ROLE_NAME"));
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // gameId is stored as a String here, so a missing game becomes "0". The role methods and
        // reportGameInfo21435 store an Integer instead.
        properties.put("gameId", "" + (currentGameInfo == null ? 0 : currentGameInfo.f_gameId));
        properties.put("nickname", getNickname());
        properties.put("returnCode", returnCode);
        properties.put("returnMsg", returnMsg);
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * Carries the same fields as reportChatReceived except returnCode and returnMsg. messageId is
     * the event name and channelId picks the base properties, both as decimal strings.
     */
    public static void reportChatMessage(int messageId, int channelId) {
        Properties properties = EventTracker.createBaseProperties("" + channelId);
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currentGameInfo == null ? 0 : currentGameInfo.f_gameId));
        properties.put("roleId", MmkvPrefs.getDefault().getLong("KEY_CHAT_RECEIVED_ROLE_ID"));
        properties.put("roleName", MmkvPrefs.getDefault().getString("KEY_CHAT_RECEIVED_ROLE_NAME"));
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "" + messageId, properties);
    }

    /**
     * Base properties for "501" only, sent as event "23201".
     */
    public static void reportEvent23201() {
        Properties properties = createProperties("501");
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "23201", properties);
    }

    public static void reportEvent23200() {
        Properties properties = createProperties("501");
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "23200", properties);
    }

    /**
     * Pass-through to EventTracker.createBaseProperties. Its argument is the base key, not the
     * event name later given to trackEvent (for example "505" with event "21806"). Callers fill
     * the returned map before sending it.
     */
    private static Properties createProperties(String eventId) {
        return EventTracker.createBaseProperties(eventId);
    }

    /**
     * Account values are fetched from AccountHelper on every report, so they follow whatever
     * account is signed in at that moment.
     */
    private static String getToken() {
        return AccountHelper.getToken();
    }

    private static String getUserId() {
        return AccountHelper.getUserId();
    }

    private static String getNickname() {
        return AccountHelper.getNickname();
    }

    /**
     * groupId goes in as a Long. This method matches reportGroupEvent23205 and
     * reportGroupEvent23206 except for the event id.
     */
    public static void reportGroupEvent23211(long groupId) {
        Properties properties = createProperties("501");
        properties.put("groupId", groupId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "23211", properties);
    }

    /**
     * All the work happens inside the Runnable given to ThreadPool.execute; this method itself
     * only submits it. The parameters are final so the anonymous class can capture them. No
     * timestamp or account fields are added.
     */
    public static void reportOfficialMessageAsync(final String eventId, final int officialId, final int buttonId, final int gameId, final String messageType) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Uses base key "510", unlike the "501" and "505" used elsewhere. A null
                // messageType would make Properties.put throw inside run(), not in this method.
                Properties properties = EventTracker.createBaseProperties("510");
                properties.put("officialId", officialId);
                properties.put("buttonId", buttonId);
                properties.put("gameId", gameId);
                properties.put("messageType", messageType);
                EventTracker.trackEvent(AppContext.getInstance().getContext(), eventId, properties);
            }
        });
    }

    /**
     * Identical to reportGameInfo21435 apart from event "21434".
     */
    public static void reportGameInfo21434() {
        Properties properties = createProperties("501");
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", currentGameInfo != null ? currentGameInfo.f_gameId : 0);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21434", properties);
    }

    /**
     * Same role payload as reportRoleEvent21806, under "21812".
     */
    public static void reportRoleEvent21812(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21812", properties);
    }

    public static void reportAction(int action) {
        Dictionary<Object, Object> dictionary = new Properties();
        dictionary.put("action", action);
        dictionary.put("userId", getUserId());
        dictionary.put("token", getToken());
    }

    public static void buildExceptionRecord(String exception) {
        Dictionary<Object, Object> dictionary = new Properties();
        dictionary.put("exception", exception);
        dictionary.put("userId", getUserId());
        dictionary.put("token", getToken());
    }

    /**
     * Sends a begin event through Analytics rather than EventTracker and keeps the same Properties
     * object for the end event. channelId picks the base properties and gameId is stored as a
     * String. eventStartTime records the begin time, and because the end call reuses this map, it
     * carries that begin time too.
     */
    public static void startTrackingEvent(int eventId, int channelId) {
        Properties properties = createProperties("" + channelId);
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currentGameInfo == null ? 0 : currentGameInfo.f_gameId));
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        // eventId 12 is sent as "12". The same string is the key used in trackedEvents below,
        // which endTrackingEvent relies on.
        Analytics.trackBeginEvent(AppContext.getInstance().getContext(), "" + eventId, properties);
        // Stored after the begin call. put replaces any entry for the same id, so an earlier start
        // with no end loses its stored map.
        trackedEvents.put("" + eventId, properties);
    }

    /**
     * Looks up the entry by the same decimal string that startTrackingEvent used.
     */
    public static void endTrackingEvent(int eventId) {
        // remove returns null when no start is pending or the event has already ended. In that
        // case nothing is sent, so a second end call for the same id does nothing.
        Properties properties = trackedEvents.remove("" + eventId);
        if (properties != null) {
            Analytics.trackEndEvent(AppContext.getInstance().getContext(), "" + eventId, properties);
        }
    }

    /**
     * Same role payload as reportRoleEvent21806, under "21803".
     */
    public static void reportRoleEvent21803(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21803", properties);
    }

    public static void reportRoleEvent21805(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21805", properties);
    }

    /**
     * Base key "620", used only here; no fields are added.
     */
    public static void reportEvent23601() {
        Properties properties = createProperties("620");
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "23601", properties);
    }

    /**
     * Same timestamp and account fields as the role methods, but built on base "501".
     */
    public static void reportGameEvent21427(int gameId, long roleId) {
        Properties properties = createProperties("501");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21427", properties);
    }

    /**
     * Same role payload as reportRoleEvent21806, under "21820".
     */
    public static void reportRoleEvent21820(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21820", properties);
    }

    public static void reportRoleEvent21815(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21815", properties);
    }

    public static void reportRoleEvent21826(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21826", properties);
    }

    /**
     * Same role payload as reportRoleEvent21806, under "21829".
     */
    public static void reportRoleEvent21829(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21829", properties);
    }

    public static void reportRoleEvent21819(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21819", properties);
    }

    public static void reportRoleEvent21823(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21823", properties);
    }

    /**
     * groupId is autoboxed to Long, as in reportGroupEvent23211.
     */
    public static void reportGroupEvent23206(long groupId) {
        Properties properties = createProperties("501");
        properties.put("groupId", groupId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "23206", properties);
    }

    public static void reportGroupEvent23205(long groupId) {
        Properties properties = createProperties("501");
        properties.put("groupId", groupId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "23205", properties);
    }

    /**
     * Calls createBaseProperties directly instead of createProperties. The result is the same,
     * because createProperties only delegates. Otherwise this matches reportGameEvent21427, with
     * event "21426".
     */
    public static void reportGameEvent21426(int gameId) {
        Properties properties = EventTracker.createBaseProperties("501");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21426", properties);
    }

    /**
     * Same role payload as reportRoleEvent21806, under "21801".
     */
    public static void reportRoleEvent21801(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21801", properties);
    }

    public static void reportRoleEvent21822(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21822", properties);
    }

    public static void reportRoleEvent21821(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21821", properties);
    }

    public static void reportRoleEvent21816(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21816", properties);
    }

    /**
     * Same role payload as reportRoleEvent21806, under "21804".
     */
    public static void reportRoleEvent21804(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21804", properties);
    }

    public static void reportRoleEvent21814(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21814", properties);
    }

    public static void reportRoleEvent21807(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21807", properties);
    }

    /**
     * Same role payload as reportRoleEvent21806, under "21827".
     */
    public static void reportRoleEvent21827(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21827", properties);
    }

    public static void reportRoleEvent21828(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21828", properties);
    }

    public static void reportRoleEvent21810(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21810", properties);
    }

    public static void reportRoleEvent21813(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21813", properties);
    }

    /**
     * Same role payload as reportRoleEvent21806, under "21824".
     */
    public static void reportRoleEvent21824(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21824", properties);
    }

    public static void reportRoleEvent21825(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21825", properties);
    }

    public static void reportRoleEvent21808(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21808", properties);
    }

    /**
     * Same role payload as reportRoleEvent21806, under "21802".
     */
    public static void reportRoleEvent21802(int gameId, long roleId) {
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "21802", properties);
    }

    /**
     * Named-event wrappers: each one forwards to reportRoleAction, which sends the role payload
     * under the given string instead of a numeric id.
     */
    public static void reportPkgRecordClick(int gameId, long roleId) {
        reportRoleAction("pkg_record_click", gameId, roleId);
    }

    public static void reportOpenPacket(int gameId, long roleId) {
        reportRoleAction("pkg_open", gameId, roleId);
    }

    public static void reportViewPacketDetail(int gameId, long roleId) {
        reportRoleAction("pkg_view_detail", gameId, roleId);
    }

    public static void reportPkgPageShown(int gameId, long roleId) {
        reportRoleAction("pkg_page_shown", gameId, roleId);
    }

    public static void reportPkgSendClick(int gameId, long roleId) {
        reportRoleAction("pkg_send_click", gameId, roleId);
    }

    /**
     * gameId comes from the caller, not from AccountMgr, and is stored as an Integer.
     */
    public static void reportEmojiClick(int gameId) {
        Properties properties = createProperties("501");
        properties.put("gameId", gameId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "emoji_click", properties);
    }

    /**
     * Sends the "501" base properties with nothing added.
     */
    public static void reportDiceSent() {
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "dice_sent", createProperties("501"));
    }

    /**
     * roleId is the only added field, autoboxed to Long.
     */
    public static void reportLocationShare(long roleId) {
        Properties properties = createProperties("501");
        properties.put("roleId", roleId);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "location_share", properties);
    }

    /**
     * action is the reply action of a failed long-connection handshake (anything but 1003).
     */
    public static void reportConnectFailure(int action) {
        // action is stored as an Integer on base "501". The event name is fixed, whatever the
        // action value.
        Properties properties = createProperties("501");
        properties.put("action", action);
        EventTracker.trackEvent(AppContext.getInstance().getContext(), "long_connect_fail", properties);
    }

    /**
     * The role payload of the reportRoleEvent218xx methods, under a named event.
     */
    static void reportRoleAction(String event, int gameId, long roleId) {
        // The method is package-private, so code in package bili can send this payload under a new
        // event name without adding a wrapper here.
        Properties properties = createProperties("505");
        properties.put("eventStartTime", DateFormat.format(timeFormat, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        // event is used unchanged as the event name. Elsewhere in this class, numeric ids are
        // converted to strings first.
        EventTracker.trackEvent(AppContext.getInstance().getContext(), event, properties);
    }
}
