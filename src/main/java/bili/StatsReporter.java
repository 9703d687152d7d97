package bili;

import android.text.format.DateFormat;
import android.view.View;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.Properties;

/**
 * Reports of the comment screens: an event under its id with the comment module's common fields,
 * the current game, the item the event is about (targetId, left out when null) and the time the
 * item was opened ("eventStartTime"; a negative start time reports the time of the event).
 */
public class StatsReporter {
    public static void reportEvent(String eventId, long startTime, String targetId) {
        Properties properties = StatReporter.newProperties("7");
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currentGameInfo != null ? currentGameInfo.f_gameId : 0));
        properties.put("eventStartTime", formatTime(startTime < 0 ? System.currentTimeMillis() : startTime));
        if (targetId != null) {
            properties.put("targetId", targetId);
        }
        StatReporter.reportProperties(eventId, properties);
    }

    /**
     * A time in milliseconds in the reports' pattern (StatReporter.TIME_PATTERN).
     */
    public static String formatTime(long time) {
        return DateFormat.format(StatReporter.TIME_PATTERN, time).toString();
    }

    /**
     * Whether the view is visible and its top lies within the height that the measure spec gives.
     */
    public static boolean isViewVisible(View view, int heightMeasureSpec) {
        return view.getVisibility() == View.VISIBLE && view.getTop() < View.MeasureSpec.getSize(heightMeasureSpec);
    }
}
