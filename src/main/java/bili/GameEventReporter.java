/*
 * Reports a game-role event to analytics. It builds a property set of event type "505" with the
 * current time, the platform account's user ID and token, the game ID and the role ID, then sends
 * it under ID "21811".
 */
package bili;

import android.text.format.DateFormat;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.Properties;

public class GameEventReporter {
    private static String timeFormatPattern = "yyyy-MM-dd HH:mm:ss";

    public static void reportGameRoleEvent(int gameId, long roleId) {
        PlatformAccountInfo platformAccount = AccountMgr.getInstance().getPlatformAccountInfo();
        Properties properties = EventTracker.newEventProperties("505");
        // The time is formatted with 24-hour "HH" in the device's local time zone.
        properties.put("eventStartTime", DateFormat.format(timeFormatPattern, System.currentTimeMillis()));
        properties.put("userId", platformAccount.userId);
        properties.put("token", platformAccount.token);
        properties.put("gameId", Integer.valueOf(gameId));
        properties.put("roleId", Long.valueOf(roleId));
        Analytics.trackEvent(AppContext.getInstance().getContext(), "21811", properties);
    }
}
