/*
 * Schedules and cancels reminder alarms that open DialogActivity, with the title, content, URL,
 * game id and repeat settings as extras. Each alarm is a PendingIntent whose Intent type is a
 * string id. For one-time, daily and weekly alarms that id is the reminder id; for monthly alarms
 * it is the occurrence time. cancelReminders rebuilds the same type to find the alarm.
 */
package bili;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.view.DialogActivity;

import java.util.Calendar;

/**
 * 设置通知的类
 */
public class ReminderScheduler {

    /**
     * 设置闹钟，根据repeatType不同设置不同的PendingIntent
     *
     * @param context
     * @param time       计划设置闹钟的时间
     * @param deadline   最后日期
     * @param repeatType 重复类型
     */
    public static long scheduleReminder(Context context, long notiId, long time, long deadline, int repeatType, String remindTitle, String remindContent, String remindUrl, boolean needCheck) {
        // Passes no HomePageFunction, so the alarm carries remindUrl. The result is the reminder
        // id to keep for cancelReminders, or 0 when time is after deadline.
        return scheduleReminderInternal(context, notiId, time, deadline, repeatType, remindTitle, remindContent, remindUrl, null, needCheck);
    }

    private static long scheduleReminderInternal(Context context, long notiId, long time, long deadline, int repeatType, String remindTitle, String remindContent, String remindUrl, HomePageFunction function, boolean needCheck) {
        long gameId;
        if (time > deadline) {
            return 0;
        }
        // An id of 0 means a new reminder: the stored counter is bumped and added to time. For
        // example, counter 4 and time 50,000 give id 50,005, and 5 is written back.
        if (notiId == 0) {
            int notificationID = MmkvPrefs.getDefault().getInt("alarm_clock_id_add_step");
            notificationID = notificationID + 1;
            notiId = notificationID + time;
            MmkvPrefs.getDefault().putIntCommit("alarm_clock_id_add_step", notificationID);
        }

        gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;

        Intent intent = new Intent(context, DialogActivity.class);
        // Extras are ignored when intents are matched, so the type keeps each reminder's
        // PendingIntent distinct. With request code 0 and FLAG_UPDATE_CURRENT, scheduling the same
        // id again replaces the earlier extras.
        intent.setType(String.valueOf(notiId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("deadline", deadline);
        intent.putExtra("repeatType", repeatType);
        intent.putExtra("gameId", (int) gameId);
        intent.putExtra("remindTitle", remindTitle);
        intent.putExtra("remindContent", remindContent);
        if (function != null) {
            intent.putExtra("homePageFunction", function.getJson().toString());
        } else {
            intent.putExtra("remindUrl", remindUrl);
        }
        PendingIntent mAlarmSender = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (repeatType == 0) { // 不重复
            // A one-time alarm less than 10 seconds ahead is dropped silently, yet its id is still
            // returned.
            if (time >= System.currentTimeMillis() + 10000) {
                am.set(AlarmManager.RTC_WAKEUP, time, mAlarmSender);
            }
        } else if (repeatType == 1) { // 每天
            // Steps forward whole days until the first run is at least 10 s away. For example, a
            // 09:00 start checked at 10:00 the next day moves to 09:00 on the third day.
            while (time < System.currentTimeMillis() + 10000) {
                time = time + 86400000L;
            }
            am.setRepeating(AlarmManager.RTC_WAKEUP, time, 86400000L, mAlarmSender);
        } else if (repeatType == 2) { // 每周
            while (time < System.currentTimeMillis() + 10000) {
                time = time + 604800000L;
            }
            am.setRepeating(AlarmManager.RTC_WAKEUP, time, 604800000L, mAlarmSender);
        } else if (repeatType == 3) { // 每月
            // Monthly reminders are separate one-shot alarms, one per month from time up to the
            // end calendar, because months differ in length and setRepeating takes a fixed
            // interval.
            Calendar cStart = Calendar.getInstance();
            cStart.setTimeInMillis(time);
            Calendar cEnd = Calendar.getInstance();
            cEnd.setTimeInMillis(deadline);
            // When the deadline is more than one year past the start year, the end moves to the
            // start month of the next year and keeps the deadline's day and time. For example,
            // month 3 of year Y with a deadline in Y+3 ends in Y+1, month 3.
            if ((cEnd.get(Calendar.YEAR) - cStart.get(Calendar.YEAR)) > 1) {
                cEnd.set(Calendar.YEAR, cStart.get(Calendar.YEAR) + 1);    // 暂时只设定从现在开始一年内的闹钟
                cEnd.set(Calendar.MONTH, cStart.get(Calendar.MONTH));   // 设为从当前月开始循环
            }
            while (cStart.compareTo(cEnd) <= 0) {
                Intent intentTemp = new Intent(context, DialogActivity.class);
                // Each occurrence is keyed by its own millisecond time, not by notiId, so
                // cancelReminders must rebuild the same times.
                intentTemp.setType(String.valueOf(cStart.getTimeInMillis()));
                intentTemp.putExtra("remindTitle", remindTitle);
                intentTemp.putExtra("remindContent", remindContent);
                intentTemp.putExtra("remindUrl", remindUrl);
                intentTemp.putExtra("repeatType", repeatType);
                intentTemp.putExtra("gameId", (int) gameId);
                intentTemp.putExtra("deadline", cEnd.getTimeInMillis());
                PendingIntent mAlarmSenderTemp = PendingIntent.getActivity(context, 0, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT);
                if (cStart.getTimeInMillis() >= System.currentTimeMillis() + 10000) {
                    am.set(AlarmManager.RTC_WAKEUP, cStart.getTimeInMillis(), mAlarmSenderTemp);
                }
                // Calendar.add clamps the day to the month's length, and the clamped day carries
                // on, so a start on day 31 runs on day 28 or 29 from February onward.
                cStart.add(Calendar.MONTH, 1);
            }
        }
        return notiId;
    }

    /**
     * notiId is both the Intent type and the wall-clock trigger time in milliseconds, and it is
     * set with no check against the current time.
     */
    public static void scheduleOneShot(Context context, long notiId, String remindTitle, String remindContent, String remindUrl, int gameId) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.setType(String.valueOf(notiId));
        intent.putExtra("remindTitle", remindTitle);
        intent.putExtra("remindContent", remindContent);
        intent.putExtra("remindUrl", remindUrl);
        intent.putExtra("repeatType", 0);
        intent.putExtra("gameId", gameId);
        PendingIntent mAlarmSender = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, notiId, mAlarmSender);
    }

    /**
     * 取消闹钟
     *
     * @param context
     * @param activityId
     * @param fromTime
     * @param toTime
     * @param repeatType
     * @param needCheck
     */
    public static void cancelReminders(Context context, long activityId, long fromTime, long toTime, int repeatType, boolean needCheck) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // fromTime and toTime must be the values used when scheduling, because the same year cap
        // and monthly steps rebuild each occurrence's Intent type; activityId is not used in this
        // branch.
        if (repeatType == 3) { // 每月
            Calendar cStart = Calendar.getInstance();
            cStart.setTimeInMillis(fromTime);
            Calendar cEnd = Calendar.getInstance();
            cEnd.setTimeInMillis(toTime);
            if ((cEnd.get(Calendar.YEAR) - cStart.get(Calendar.YEAR)) > 1) {
                cEnd.set(Calendar.YEAR, cStart.get(Calendar.YEAR) + 1);    // 暂时只设定从现在开始一年内的闹钟
                cEnd.set(Calendar.MONTH, cStart.get(Calendar.MONTH));   // 设为从当前月开始循环
            }
            while (cStart.compareTo(cEnd) <= 0) {
                Intent intentTemp = new Intent(context, DialogActivity.class);
                intentTemp.setType(String.valueOf(cStart.getTimeInMillis()));
                // Only component and type take part in matching, so an Intent without extras finds
                // the alarm set earlier.
                PendingIntent mAlarmSenderTemp = PendingIntent.getActivity(context, 0, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(mAlarmSenderTemp);
                cStart.add(Calendar.MONTH, 1);
            }
        } else {
            Intent intent = new Intent(context, DialogActivity.class);
            intent.setType(String.valueOf(activityId));
            PendingIntent mAlarmSender = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(mAlarmSender);
        }
    }
}
