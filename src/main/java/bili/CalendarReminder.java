/*
 * Keeps an app-owned calendar in the system calendar provider and adds, lists and deletes events
 * and reminders in it. The add and query paths first resolve the calendar id through
 * getOrCreateCalendarId, which looks the calendar up by its account fields and creates it on first
 * use. Match reminders go through the nested CalendarEventStore and store each new event id in
 * MmkvPrefs under a key built from the match id, so cancelMatchReminder can later delete that
 * event. The general methods report through ResultCallback, while the match methods show toasts
 * instead.
 */
package bili;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarReminder {

    /**
     * These four values describe the app's calendar row. queryCalendarId finds it by accountName
     * and accountType only, so changing either makes an existing calendar unreachable and the next
     * add or query creates another one. accountName also fills OWNER_ACCOUNT and the sync-adapter
     * query parameters.
     */
    private static String calendarName = "掌上穿越火线1";
    private static String accountName = "cfhelper1";
    private static String accountType = "com.tencent.qt.sns1";
    private static String calendarDisplayName = "掌上穿越火线1";

    /**
     * Receives the outcome of the callback-based methods, called directly before the method
     * returns. onSuccess gets the event array from queryAccountEvents and null from
     * addCalendarEvent and deleteCalendarEvent. onError gets a short English reason.
     */
    public interface ResultCallback {
        void onSuccess(JSONArray eventData);
        void onError(String msg);
    }

    public interface Completion{
        void onFinished();
    }

    /**
     * 添加本应用的日历账户，返回新日历的 id，失败返回 -1
     */
    private static long insertCalendar(Context mContext) {
        // The calendar's own time zone is the device default at the moment of creation; each event
        // still carries its own EVENT_TIMEZONE.
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,calendarDisplayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The provider lets only sync adapters create calendar rows, so the URI marks the caller
        // as a sync adapter and names the same account name and type that go into the row.
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType).build();

        Uri result = mContext.getContentResolver().insert(calendarUri, value);
        // parseId reads the trailing number of the returned row URI. A null result, meaning the
        // insert was refused, maps to -1, which getOrCreateCalendarId treats as failure.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    public static long addMatchReminder(Context context, String title, String description, long matchTime, long matchId)
    {
        // The event lasts one hour: the end is matchTime plus 60*60*1000 ms, so matchTime
        // 5,000,000 gives an end of 8,600,000. It has an empty location, hasAlarm 1 so insertEvent
        // adds an at-start alert, and no repeat rule.
        CalendarEvent calendarEvent = new CalendarEvent(title, description, "", matchTime, matchTime + 60L * 60L * 1000L, 1, null, matchId);
        long currentTime = System.currentTimeMillis();
        long calendarId = CalendarEventStore.insertEvent(context, calendarEvent);

        // Despite its name, calendarId holds insertEvent's result: the new event id, -1 on failure
        // or -2 without write permission. A non-negative id is stored under the prefix plus
        // matchId, so match 42 uses key "alarm_calendar_id_add_step42", which cancelMatchReminder
        // reads back.
        if (calendarId >= 0L) {
            MmkvPrefs.getDefault().putLongCommit("alarm_calendar_id_add_step" + matchId, calendarId);
            TGTToast.showToast(context, "已成功将本场比赛提醒添加到行程中");
        } else if (calendarId == -1L) {
            TGTToast.showToast(context, "订阅失败");
        } else if (calendarId == -2L) {
            TGTToast.showToast(context, "没有订阅权限");
        }

        return calendarId;
    }

    /**
     * Checks are made in order: the context, then the calendar id (the calendar is created if
     * missing), then that beginTime is not after endTime. Each failed check calls onError and
     * returns. On success the method has inserted an event and one alert reminder, then calls
     * onSuccess(null).
     */
    public static void addCalendarEvent(Context mContext, String title, String content, long beginTime, long endTime,long advanceTime,ResultCallback resCallback){

        if(mContext == null) {
            if(resCallback != null) {
                resCallback.onError("context is null");
            }

            return;
        }

        // This step may insert the calendar row before the time check below runs. A call rejected
        // for bad times can therefore still leave the calendar created.
        int calID = getOrCreateCalendarId(mContext);

        if(calID < 0) {
            if(resCallback != null) {
                resCallback.onError("get calendar id fail");
            }
            return;
        } else {
            // Equal times pass this check, so a call with 1000 and 1000 stores a zero-length
            // event.
            if(beginTime > endTime) {
                if(resCallback != null) {
                    resCallback.onError("startTime can not > endTime");
                }

                return;
            }

            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, content);
            event.put(CalendarContract.Events.CALENDAR_ID, calID);
            event.put(CalendarContract.Events.DTSTART, beginTime);
            event.put(CalendarContract.Events.DTEND, endTime);
            // The flag alone sets no offset; the Reminders row inserted below supplies the alert's
            // timing and method.
            event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
            //这里固定使用 Asia/Shanghai 时区
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

            // The trailing number of the returned URI is the new event id that the reminder row
            // links to.
            Uri newEvent = mContext.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

            if (newEvent == null) {
                if(resCallback != null) {
                    resCallback.onError("add calendar fail");
                }
                return;
            }

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));

            // 提前多少分钟进行提醒
            values.put(CalendarContract.Reminders.MINUTES,advanceTime);
            // advanceTime is stored as minutes before DTSTART, so 15 fires the alert 15 minutes
            // before beginTime.
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            Uri uri = mContext.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);

            // When the reminder insert fails, the event inserted above stays in the calendar
            // without a reminder row.
            if (uri == null) {
                if(resCallback != null) {
                    resCallback.onError("add calendar tips fail");
                }

                return;
            } else {
                if(resCallback != null) {
                    resCallback.onSuccess(null);
                }
            }

        }
    }

    /**
     * Returns the app calendar id and creates the calendar when the lookup finds none. After a
     * successful insert it queries again instead of narrowing the long that insertCalendar
     * returns, so the id comes from the same lookup path. It returns -1 when the insert fails; a
     * re-query that still finds nothing also yields -1.
     */
    private static int getOrCreateCalendarId(Context context) {
        int id = queryCalendarId(context);
        if(id >= 0) {
            return id;
        } else {
            long createId = insertCalendar(context);
            if(createId >= 0) {
                return queryCalendarId(context);
            }
        }

        return -1;
    }

    /**
     * Returns the _ID of the first calendar row of this class's account, or -1 for a null or empty
     * cursor. The long ID is read as an int.
     */
    private static int queryCalendarId(Context mContext) {

        // The selection matches account name and account type together. The last argument is a
        // label string passed through to HelperUtils.queryContent.
        Cursor userCursor  = HelperUtils.queryContent(mContext.getContentResolver(), CalendarContract.Calendars.CONTENT_URI,
                null, CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{accountName, accountType}, null, "com.tencent.gamehelper.utils.CalendarReminderUtils.checkCalendarAccount");

        if(userCursor == null) {
            if(userCursor != null) {
                userCursor.close();
            }

            return -1;
        }

        try {
            if (userCursor.getCount() <= 0) {
                return -1;
            } else {
                // No sort order is given, so if several calendars share the account, whichever row
                // comes first is used.
                userCursor.moveToFirst();
                return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } finally {
            // The finally block closes the cursor on both return paths.
            userCursor.close();
        }
    }

    /**
     * 取消比赛的订阅
     */
    public static void cancelMatchReminder(Context context, long matchId) {
        // The calendar is looked up without being created. A null list covers a missing read
        // permission, a missing calendar (id -1) and a failed query, and all of them show the
        // query-failed toast.
        List<CalendarEvent> calendarEvents = CalendarEventStore.queryEvents(context,CalendarEventStore.getCalendarAccountId(context));
        if (calendarEvents != null){
            // The list is used only to check for emptiness. The stored id is not checked against
            // its contents.
            if (calendarEvents.size() == 0){
                TGTToast.showToast(context,"没有事件可以删除");
            }else {
                // A missing key reads as 0, and any stored value of 0 or less shows the
                // nothing-to-delete toast.
                long calendarId = MmkvPrefs.getDefault().getLongOr("alarm_calendar_id_add_step" + matchId, 0L);
                if (calendarId <= 0L) {
                    TGTToast.showToast(context,"没有事件可以删除");
                    return;
                }
                // deleteEvent deletes by event id. It returns the number of rows deleted, -2
                // without write permission or -1 on a provider exception. The stored key is left
                // in place, so cancelling the same match again deletes zero rows and shows the
                // failure toast.
                long id = CalendarEventStore.deleteEvent(context,calendarId);
                // -2 shows the permission toast, and -1 or zero deleted rows shows the failure
                // toast.
                if (id == -2){
                    TGTToast.showToast(context,"没有权限");
                } else if (id <= 0) {
                    TGTToast.showToast(context,"取消失败");
                } else {
                    TGTToast.showToast(context,"已取消本场比赛行程，欢迎关注其它比赛");
                }
            }
        } else {
            TGTToast.showToast(context,"查询失败");
        }
    }

    // 删除一般日历事件
    public static void deleteCalendarEvent(Context mContext, String title, String content, long beginTime, long endTime,ResultCallback resCallback) {

        // Without a context, nothing is queried and only onError is reported.
        if (mContext == null) {
            if (resCallback != null) {
                resCallback.onError("context is null");
            }

            return;
        }

        // No selection is passed, so the loop itself filters each row by title, description and
        // exact start and end time.
        Cursor eventCursor = HelperUtils.queryContent(mContext.getContentResolver(), CalendarContract.Events.CONTENT_URI, null, null, null, null, "com.tencent.gamehelper.utils.CalendarReminderUtils.deleteNormalCalendarEvent");

        if (eventCursor == null) {
            if (resCallback != null) {
                resCallback.onError("eventCursor is null");
            }

            return;
        }

        try {
            if (eventCursor.getCount() > 0) {

                eventCursor.moveToFirst();

                // The scan continues after a match, so every row with identical fields is deleted,
                // not just the first.
                while (!eventCursor.isAfterLast()) {
                    String currentTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    String description = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    // 事件开始时间
                    long beginRemindTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    // 事件结束时间
                    long endRemindTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));

                    // 标题、描述和起止时间都一致
                    if (!TextUtils.isEmpty(title) && title.equals(currentTitle)) {
                        // An empty or null title or content never matches, so such a call deletes
                        // nothing and still reports success.
                        if (!TextUtils.isEmpty(content) && content.equals(description)) {
                            if (beginRemindTime == beginTime && endRemindTime == endTime) {
                                // 获取主键ID
                                int eventId = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));

                                // The row URI is built from the event's _ID, so only that one
                                // event is deleted.
                                Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                                int rows = mContext.getContentResolver().delete(deleteUri, null, null);
                                if (rows == -1) {
                                    // 事件删除失败
                                    if (resCallback != null) {
                                        resCallback.onError("delete fail");
                                    }
                                    return;
                                } else {
                                    Uri deleteRemindUri = CalendarContract.Reminders.CONTENT_URI;
                                    // Reminder rows that belong to the deleted id are removed by
                                    // an EVENT_ID selection, with the id passed as a string
                                    // argument.
                                    int reminderRows = mContext.getContentResolver().delete(deleteRemindUri, Reminders.EVENT_ID + " = ?", new String[]{String.valueOf(eventId)});
                                    if (reminderRows == -1) {
                                        // 事件提醒删除失败
                                        if (resCallback != null) {
                                            resCallback.onError("delete remind fail");
                                        }

                                        return;
                                    }
                                }
                            }
                        }
                    }

                    eventCursor.moveToNext();
                }
            }

            // Success is reported whether zero, one or many events matched.
            if (resCallback != null) {
                resCallback.onSuccess(null);
            }
        } catch (Exception e) {
            // Any exception from a cursor read or a delete, including one thrown by onSuccess
            // inside the try, stops the scan and is reported through onError with its message.
            e.printStackTrace();

            if (resCallback != null) {
                resCallback.onError("delete exception:" + e.getMessage());
            }
        } finally {
            // The cursor is closed on every path, including the early returns inside the loop.
            eventCursor.close();
        }
    }

    /**
     * Lists the app calendar's events as a JSONArray, each with its reminders, and can limit the
     * list to a time window given in milliseconds. The window rules are applied per row inside the
     * loop below.
     */
    public static void queryAccountEvents(Context mContext, long beginTime, long endTime,ResultCallback resCallback) {

        // The call is rejected only when endTime is positive and earlier than beginTime. A
        // non-positive endTime skips this check, so beginTime 5000 with endTime 0 passes.
        if(endTime > 0 &&  beginTime > endTime) {
            if(resCallback != null) {
                resCallback.onError("error startTime  > endTime");
            }
        } else {
            if(mContext == null) {
                if(resCallback != null) {
                    resCallback.onError("context is null");
                }
            } else {

                // The calendar is created if missing, so the first query on a fresh device returns
                // an empty array rather than an error.
                int calendarId = getOrCreateCalendarId(mContext);

                if(calendarId < 0) {
                    if(resCallback != null) {
                        resCallback.onError("get calendar id fail");
                    }
                } else {
                    // 查询的列
                    String[] projection = new String[] {
                            CalendarContract.Events.CALENDAR_ID,
                            CalendarContract.Events.TITLE,
                            CalendarContract.Events.DESCRIPTION,
                            CalendarContract.Events.EVENT_LOCATION,
                            CalendarContract.Events.DISPLAY_COLOR,
                            CalendarContract.Events.STATUS,
                            CalendarContract.Events.DTSTART,
                            CalendarContract.Events.DTEND,
                            CalendarContract.Events.DURATION,
                            CalendarContract.Events.EVENT_TIMEZONE,
                            CalendarContract.Events.EVENT_END_TIMEZONE,
                            CalendarContract.Events.ALL_DAY,
                            CalendarContract.Events.ACCESS_LEVEL,
                            CalendarContract.Events.AVAILABILITY,
                            CalendarContract.Events.HAS_ALARM,
                            CalendarContract.Events.RRULE,
                            CalendarContract.Events.RDATE,
                            CalendarContract.Events.HAS_ATTENDEE_DATA,
                            CalendarContract.Events.LAST_DATE,
                            CalendarContract.Events.ORGANIZER,
                            CalendarContract.Events.IS_ORGANIZER,
                            CalendarContract.Events._ID,
                    };

                    // 事件Uri
                    Uri eventsUri = CalendarContract.Events.CONTENT_URI;
                    // 事件提醒Uri
                    Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;

                    // 查询事件提醒条件
                    String remindCondition = "(" + Reminders.EVENT_ID + " = ?)";

                    // Only events in the app calendar are selected. remindCondition is reused for
                    // each event's reminder lookup below.
                    String condition = "(" + CalendarContract.Events.CALENDAR_ID + " = ?)";

                    String[] calendarIds = new String[]{String.valueOf(calendarId)};

                    Cursor eventCursor = HelperUtils.queryContent(mContext.getContentResolver(), eventsUri,
                            projection, condition, calendarIds, null, "com.tencent.gamehelper.utils.CalendarReminderUtils.queryAccountEvent");

                    if (eventCursor == null) {
                        if (resCallback != null) {
                            resCallback.onError("eventCursor is null");
                        }
                    } else {
                        JSONArray eventArray = new JSONArray();

                        // 逐条读取事件
                        if (eventCursor.moveToFirst()) {
                            // When the cursor has no rows, the do block is skipped and onSuccess
                            // receives an empty array.
                            do {

                                JSONObject jsonObject = new JSONObject();

                                // eventId stays -1 if a read throws before _ID is read. The
                                // reminder query then uses "-1", and the partly filled object is
                                // still appended.
                                long eventId = -1;

                                try {
                                    // Times are read in milliseconds. The JSON carries them
                                    // divided by 1000 as whole seconds, so 90,500 ms becomes 90.
                                    long calendarEventStartTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));

                                    long calendarEventEndTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));

                                    // 如果查询的是某个时间段的事件
                                    if(endTime > 0 && endTime > beginTime) {
                                        // When endTime is positive and above beginTime, an event
                                        // must lie wholly inside the window. With 1000 to 5000, an
                                        // event from 2000 to 4000 is kept, while 900 to 4000 and
                                        // 2000 to 5100 are dropped.
                                        if(calendarEventStartTime < beginTime || calendarEventEndTime > endTime) {
                                            Log.d("CalendarEvent","不在限制范围内");
                                            // In a do-while, continue jumps to the moveToNext
                                            // condition, so the row is skipped without being
                                            // appended and without a reminder query.
                                            continue;
                                        }
                                    } else {
                                        // 结束时间小于0，只按开始时间过滤
                                        if(endTime < 0) {

                                            if(calendarEventStartTime < beginTime) {
                                                Log.d("CalendarEvent","不在开始范围内");
                                                continue;
                                            }

                                        }
                                        // This test is reached only outside the window case above.
                                        // A negative beginTime caps event ends at endTime, so
                                        // beginTime -1 with endTime 0 keeps only events ending at
                                        // or before 0. With endTime 0, or equal to a positive
                                        // beginTime, and a non-negative beginTime, no filtering
                                        // applies.
                                        if(beginTime < 0) {
                                            if(calendarEventEndTime > endTime) {
                                                Log.d("CalendarEvent","不在结束范围内");
                                                continue;
                                            }
                                        }
                                    }

                                    // 事件开始时间
                                    jsonObject.put("startTime", calendarEventStartTime / 1000);
                                    // 事件结束时间
                                    jsonObject.put("endTime", calendarEventEndTime / 1000);
                                    // 事件Id
                                    eventId = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                                    jsonObject.put("_id",eventId);
                                    jsonObject.put("calendar_id",eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID)));
                                    jsonObject.put("title", eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE)));
                                    jsonObject.put("description", eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION)));
                                    jsonObject.put("eventLocation", eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
                                    jsonObject.put("displayColor", eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.DISPLAY_COLOR)));
                                    jsonObject.put("eventStatus", eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.STATUS)));
                                    jsonObject.put("duration", eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DURATION)));
                                    jsonObject.put("eventTimezone", eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE)));
                                    jsonObject.put("eventEndTimezone", eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_END_TIMEZONE)));
                                    jsonObject.put("allDay", eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.ALL_DAY)));
                                    jsonObject.put("accessLevel", eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.ACCESS_LEVEL)));
                                    jsonObject.put("availability", eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.AVAILABILITY)));
                                    jsonObject.put("hasAlarm", eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.HAS_ALARM)));
                                    jsonObject.put("rrule",  eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.RRULE)));
                                    jsonObject.put("rdate", eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.RDATE)));
                                    jsonObject.put("hasAttendeeData", eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.HAS_ATTENDEE_DATA)));
                                    jsonObject.put("lastDate", eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.LAST_DATE)));
                                    jsonObject.put("organizer", eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.ORGANIZER)));
                                    // isOrganizer is read as a string, while the other flags are
                                    // read as ints.
                                    jsonObject.put("isOrganizer", eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.IS_ORGANIZER)));
                                } catch (Exception e) {
                                    // A failed read is only printed, and the object keeps the
                                    // fields put before the failure.
                                    e.printStackTrace();
                                }

                                // 查询该事件的提醒
                                String[] reminderCondition = new String[]{String.valueOf(eventId)};

                                // 提醒查询的列
                                String[] reminderProjection = new String[]{
                                        Reminders._ID, // 主键ID
                                        Reminders.EVENT_ID,// 事件ID
                                        Reminders.MINUTES, // 提醒的时间 int 包含在日历事件的提醒时间：提前多少时间进行提醒
                                        Reminders.METHOD, // 提醒的方法：maps to one of the METHOD_* int constants in android.provider.CalendarContract.Reminders.
                                };

                                // Each kept event gets its own reminder query, filtered by its
                                // EVENT_ID.
                                Cursor reminderCursor = HelperUtils.queryContent(mContext.getContentResolver(), remindersUri, reminderProjection, remindCondition, reminderCondition, null, "com.tencent.gamehelper.utils.CalendarReminderUtils.queryAccountEvent");

                                if(reminderCursor != null) {
                                    try {
                                        // 提醒事件查询有返回
                                        if (reminderCursor.moveToFirst()) {
                                            try {
                                                JSONArray reminderDataArray = new JSONArray();
                                                // Each reminder object is added to the array before
                                                // its fields are filled. The array is attached to
                                                // the event only if the whole loop completes without
                                                // an exception.
                                                do {
                                                    JSONObject eventReminder = new JSONObject();
                                                    reminderDataArray.put(eventReminder);

                                                    // 主键ID
                                                    eventReminder.put("_id", reminderCursor.getLong(reminderCursor.getColumnIndex(Reminders._ID)));
                                                    // 事件ID
                                                    eventReminder.put("event_id", reminderCursor.getLong(reminderCursor.getColumnIndex(Reminders.EVENT_ID)));
                                                    eventReminder.put("minutes", reminderCursor.getInt(reminderCursor.getColumnIndex(Reminders.MINUTES)));
                                                    eventReminder.put("method", reminderCursor.getInt(reminderCursor.getColumnIndex(Reminders.METHOD)));
                                                } while (reminderCursor.moveToNext());

                                                // An event with no reminders, or with a failed
                                                // reminder read, gets no "reminders" key at all
                                                // rather than an empty array.
                                                jsonObject.put("reminders", reminderDataArray);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } finally {
                                        if(reminderCursor != null) {
                                            reminderCursor.close();
                                        }
                                    }
                                }

                                // Every row that was not skipped is appended, even if some of its
                                // field reads failed.
                                eventArray.put(jsonObject);
                            } while (eventCursor.moveToNext());
                        }

                        eventCursor.close();

                        if (resCallback != null) {
                            // The array may be empty when no row passed the filters.
                            resCallback.onSuccess(eventArray);
                        }
                    }
                }
            }
        }
    }

    /**
     * The events of the app's calendar in the system calendar provider. Writing and deleting
     * answer -2 without the calendar permission and -1 when the provider fails; a query answers
     * null then.
     */
    static class CalendarEventStore {
        /**
         * Looks the calendar up without creating it and returns -1 when it is absent;
         * cancelMatchReminder relies on this.
         */
        static long getCalendarAccountId(Context context) {
            return queryCalendarId(context);
        }

        private static boolean hasPermission(Context context, String permission) {
            // Context.checkSelfPermission exists only from API 23 onward.
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }

        /** The new event's id; it alerts at its start when hasAlarm is 1. */
        static long insertEvent(Context context, CalendarEvent calendarEvent) {
            // The write permission is checked before getOrCreateCalendarId, so without it no
            // calendar is created.
            if (!hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
                return -2;
            }
            int calendarId = getOrCreateCalendarId(context);
            // A result of -1 here covers both a failed lookup and a failed calendar insert.
            if (calendarId < 0) {
                return -1;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, calendarEvent.getTitle());
            event.put(CalendarContract.Events.DESCRIPTION, calendarEvent.getDescription());
            event.put(CalendarContract.Events.EVENT_LOCATION, calendarEvent.getLocation());
            event.put(CalendarContract.Events.DTSTART, calendarEvent.getStartTime());
            event.put(CalendarContract.Events.DTEND, calendarEvent.getEndTime());
            event.put(CalendarContract.Events.HAS_ALARM, calendarEvent.getHasAlarm());
            event.put(CalendarContract.Events.RRULE, calendarEvent.getRepeatRule());
            // Unlike addCalendarEvent, which fixes the zone, this uses the device's default zone.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            try {
                Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
                if (uri == null) {
                    return -1;
                }
                long eventId = ContentUris.parseId(uri);
                // The CalendarEvent passed in is updated with its new id.
                calendarEvent.setEventId(eventId);
                if (calendarEvent.getHasAlarm() == 1) {
                    ContentValues reminder = new ContentValues();
                    reminder.put(Reminders.EVENT_ID, eventId);
                    // MINUTES 0 makes the alert fire at DTSTART. The reminder insert result is not
                    // checked, so eventId is returned even if the reminder row fails.
                    reminder.put(Reminders.MINUTES, 0);
                    reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
                    context.getContentResolver().insert(Reminders.CONTENT_URI, reminder);
                }
                return eventId;
            } catch (RuntimeException e) {
                // Provider RuntimeExceptions, such as a SecurityException, become -1.
                Log.e("CalendarReminder", "insert event", e);
                return -1;
            }
        }

        /** The events of the calendar, oldest start first. */
        static List<CalendarEvent> queryEvents(Context context, long calendarId) {
            // A negative id (no calendar) or a missing read permission returns null, which
            // cancelMatchReminder treats as a query failure.
            if (calendarId < 0 || !hasPermission(context, Manifest.permission.READ_CALENDAR)) {
                return null;
            }
            String[] projection = {CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                    CalendarContract.Events.DESCRIPTION, CalendarContract.Events.EVENT_LOCATION,
                    CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                    CalendarContract.Events.HAS_ALARM, CalendarContract.Events.RRULE};
            // try-with-resources closes the cursor on every path and accepts a null resource,
            // which the check below handles.
            try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection,
                    CalendarContract.Events.CALENDAR_ID + " = ?", new String[]{String.valueOf(calendarId)},
                    CalendarContract.Events.DTSTART + " ASC")) {
                if (cursor == null) {
                    return null;
                }
                List<CalendarEvent> events = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // The indexes follow projection order: 0 _ID, 1 title, 2 description, 3
                    // location, 4 start, 5 end, 6 hasAlarm, 7 rrule. The match id is passed as 0
                    // because the rows do not store it.
                    CalendarEvent event = new CalendarEvent(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                            cursor.getLong(4), cursor.getLong(5), cursor.getInt(6), cursor.getString(7), 0);
                    event.setEventId(cursor.getLong(0));
                    events.add(event);
                }
                return events;
            } catch (RuntimeException e) {
                Log.e("CalendarReminder", "query events", e);
                return null;
            }
        }

        /** The number of rows deleted. */
        static long deleteEvent(Context context, long eventId) {
            if (!hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
                return -2;
            }
            try {
                Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                // The provider returns the number of rows deleted, which is 0 when no event has
                // that id.
                return context.getContentResolver().delete(uri, null, null);
            } catch (RuntimeException e) {
                Log.e("CalendarReminder", "delete event", e);
                return -1;
            }
        }
    }
}
