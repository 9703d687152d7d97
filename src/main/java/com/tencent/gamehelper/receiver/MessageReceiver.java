/*
 * Receives push callbacks and turns each push's custom JSON into a notification, an activity
 * launch, a network scene or a background job. onTextMessage enters handlePushData with display
 * on. handleSilentPushData enters it with display off and a PreFinishListener. handlePushData
 * validates its input, consults PushMessageDispatcher, then branches on the action field. With
 * display off, activities start through launchIfNotTimeout, which drops any launch more than five
 * seconds after handling began. onFinish(false) is passed only after a notification is posted or
 * an activity started here.
 */
package com.tencent.gamehelper.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import bili.CustomOffMessageScene;
import bili.OfficialMessageScene;
import bili.DirManager;
import bili.StringRes;
import bili.PlatformAccountInfo;
import bili.PushMessageDispatcher;
import bili.AccountHelper;
import bili.LogReporter;
import bili.AppHelper;
import bili.LayoutIds;
import bili.ImageLoader;
import bili.NetEndListener;
import bili.NumberUtils;
import bili.PushMessageScene;
import bili.SplashAdCache;
import bili.ViewIds3;
import bili.SceneCenter;
import bili.EditionConfig;
import bili.PreFinishListener;
import bili.DrawableIds3;
import bili.AccountStatisticsReporter;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.zone.ZoneStateActivity;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.xgpassthrough.PendingIntentHandleActivity;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息监听器类
 */
public class MessageReceiver extends XGPushBaseReceiver
{
    /**
     * Log tag, also used by FriendNotifyTask.
     */
    static final String TAG  = MessageReceiver.class.getSimpleName();

    /**
     * The registration, unregistration, tag, attribute and query callbacks below have empty
     * bodies, so those results are ignored.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message)
    {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode)
    {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName)
    {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName)
    {
    }

    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String attributes)
    {
    }

    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attributes)
    {
    }

    @Override
    public void onQueryTagsResult(Context context, int errorCode, String data, String operateName)
    {
    }

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String account)
    {
        Log.e(TAG, "onDeleteAccountResult info : " + account);
    }
    @Override
    public void onSetAccountResult(Context context, int errorCode, String account)
    {
        Log.e(TAG, "onSetAccountResult info : " + account);
    }

    @Override
    public void onTextMessage(final Context context, XGPushTextMessage message)
    {
        TLog.i(TAG,"~~~ onTextMessage message = " + message);

        try
        {
            if (null != message)
            {
                // The custom content must parse as a JSON object. A parse failure, or any
                // exception from handling, is printed and the push is dropped without a
                // notification.
                showPushNotification(context, message.getTitle(), message.getContent(), new JSONObject(message.getCustomContent()), message);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult message)
    {
        Log.e(TAG, "onNotifactionShowedResult");
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message)
    {
        Log.e(TAG, "onNotifactionClickedResult");
    }

    /**
     * Returns false only when the push's param lists areaIds or serverIds that miss the main role
     * of gameId. A missing JSON, an unparsable param, no main role or a failed role lookup all let
     * the push through. objectOrArray true reads param as a JSON array string and uses its first
     * element; false reads it as an object string.
     */
    public static boolean matchesRoleFilter(JSONObject jsonObject, int gameId, boolean objectOrArray)
    {
        if (null == jsonObject)
        {
            return true;
        }

        JSONObject paramJson = null;

        if (objectOrArray) // true 是 array
        {
            try
            {
                JSONArray arrayJson = new JSONArray(jsonObject.getString("param"));
                // An empty array throws here and is caught, leaving paramJson null, which passes
                // the filter.
                paramJson = arrayJson.getJSONObject(0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                paramJson = new JSONObject(jsonObject.getString("param"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (null == paramJson)
        {
            return true;
        }

        Role role = null;
        try
        {
            RoleManager roleManager = RoleManager.getInstance();
            // Exceptions from the role lookup are swallowed and treated like a missing role.
            role = roleManager.getMainRoleByGameId(gameId);

        }
        catch (Exception e){}

        if (null == role)
        {
            return true;
        }

        boolean areaIdsContainsAreaId = true;
        // A missing list leaves the check passed. A present list must hold the role's f_areaId, so
        // an empty list fails. For example, areaIds [1,2] with f_areaId 2 passes, while [3] fails.
        if (null != paramJson.optJSONArray("areaIds"))
        {
            areaIdsContainsAreaId = false;
            JSONArray areaIdsJSONArray = paramJson.optJSONArray("areaIds");

            for (int i = 0; i < areaIdsJSONArray.length(); i++)
            {
                int areaId = areaIdsJSONArray.optInt(i);
                if (areaId == role.f_areaId)
                {
                    areaIdsContainsAreaId = true;
                }
            }
        }

        boolean serverIdsContainsServerId = true;
        // The same rule applies to serverIds against f_serverId, and both checks must pass for a
        // true result.
        if (null != paramJson.optJSONArray("serverIds"))
        {
            serverIdsContainsServerId = false;
            JSONArray serverIdsJSONArray = paramJson.optJSONArray("serverIds");
            for (int i = 0; i < serverIdsJSONArray.length(); i++)
            {
                int serverId = serverIdsJSONArray.optInt(i);

                if (serverId == role.f_serverId)
                {
                    serverIdsContainsServerId = true;
                }
            }
        }

        return (areaIdsContainsAreaId && serverIdsContainsServerId);
    }

    /**
     * Returns null for a null context. handlePushData rejects null contexts first, so its chained
     * builder calls always get a builder.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context)
    {
        if (context == null)
        {
            return null;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a channel is required. The channel with the resource-defined id is
        // created on every call, which the platform accepts for an existing id, and the builder is
        // tied to that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(context.getString(StringRes.push_channel_id),
                    context.getString(StringRes.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            manager.createNotificationChannel(notificationChannel);
            return new NotificationCompat.Builder(context, context.getString(StringRes.push_channel_id));
        }
        else
        {
            // Below O the channel-less constructor is used, and the channel resources are not
            // read.
            return new NotificationCompat.Builder(context);
        }
    }

    /**
     * Same param parsing as in matchesRoleFilter. isArray true takes the first object of a JSON
     * array string; false parses an object string. Any failure is printed and yields null.
     */
    @Nullable
    static public JSONObject parseParamJson(JSONObject jsonObject, boolean isArray)
    {
        if (isArray) // true 是 array
        {
            try
            {
                JSONArray arrayJson = new JSONArray(jsonObject.getString("param"));
                return arrayJson.getJSONObject(0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                return new JSONObject(jsonObject.getString("param"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Entry for pushes shown to the user: display on, with no listener to report to.
     */
    public static void showPushNotification(Context context, String title, final String content, JSONObject jsonObject, XGPushTextMessage pushTextMessage)
    {
        handlePushData(true, context, title, content, jsonObject, pushTextMessage, null);
    }

    /**
     * Entry for silent data: display off, no title or content, and the listener is told when
     * handling ends.
     */
    public static void handleSilentPushData(Context context, JSONObject jsonObject, PreFinishListener listener)
    {
        handlePushData(false, context, null, null, jsonObject, null, listener);
    }

    public static void handlePushData(boolean isShowNotification, Context context, String title,
                                      final String content, JSONObject jsonObject, XGPushTextMessage pushTextMessage, PreFinishListener listener)
    {
        Log.d(TAG, "handlePushData:" + isShowNotification + ", title:" + title
                + ", content:" + content + ", json:" + jsonObject + ", pushTextMessage:"
                + pushTextMessage);

        final long start = System.currentTimeMillis();

        // A null context or JSON ends handling at once with onFinish(true).
        if (null == context || jsonObject == null)
        {
            TLog.e(TAG, "data is null return");
            if (listener != null) {
                listener.onFinish(true);
            }
            return;
        }

        // Title and content are required only when a notification is to be shown; the silent entry
        // passes null for both.
        if (isShowNotification && (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)))
        {
            TLog.e(TAG, "data is not right");
            if (listener != null) {
                listener.onFinish(true);
            }
            return;
        }
        try {
            try {
                // When PushMessageDispatcher.shouldPush returns true for this gameId (−1 when
                // absent), the push is dropped with onFinish(true). An exception thrown there is
                // printed and handling continues.
                int gameId = jsonObject.optInt("gameId", -1);
                //判断是否需要推送
                if (PushMessageDispatcher.shouldPush(gameId)) {
                    TLog.e(TAG, "no need push " + gameId);
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // notify must equal 1 for actNotification and areaOperate, and friendNotify checks it
            // again. sysNotification, x5push and offMessage ignore it, and customOffMessage passes
            // it on as notifyType.
            boolean isNotifactionOn = (jsonObject.optInt("notify") == 1);
            String action = jsonObject.optString("action", "");
            int gameId = jsonObject.optInt("gameId", -1);

            if (action.equals("actNotification"))
            {
                // 活动推送
                if (!isNotifactionOn)
                {
                    TLog.e(TAG, "no need push isNotificationOn");
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                    return;
                }
                AccountStatisticsReporter.reportEvent21200(gameId);
                String pushMessageParam = jsonObject.optString("param", "");
                String intentUri = null;
                try
                {
                    // param holds an intent URI. Its alarm_main_url extra becomes open_url of a
                    // WebViewActivity intent, which is serialized back into a URI string. A
                    // malformed URI ends with onFinish(true).
                    Intent originIntent = Intent.parseUri(pushMessageParam, Intent.URI_INTENT_SCHEME);
                    String alarmUrl = originIntent.getStringExtra("alarm_main_url");
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("open_url", alarmUrl);
                    intent.putExtra("game_ID", gameId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                    return;
                }
                // The PendingIntentHandleActivity wrapper carries an action tag and the inner
                // intent as a string. areaOperate, x5push and handleNetResult build the same
                // wrapper shape.
                Intent pendingIntentHandleServiceIntent = new Intent(context, PendingIntentHandleActivity.class);
                pendingIntentHandleServiceIntent.putExtra("key_pendingintent_service_action", "ACTION_ALARMWEBVIEW");
                pendingIntentHandleServiceIntent.putExtra("key_pendingintent_service_intent", intentUri);
                pendingIntentHandleServiceIntent.putExtra("gameId", gameId);

                if (pushTextMessage != null)
                {
                    // The original push message is attached when present; the silent entry never
                    // has one.
                    pendingIntentHandleServiceIntent.putExtra("key_pendingintent_activity_message", pushTextMessage);
                }

                pendingIntentHandleServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (isShowNotification)
                {
                    // The per-day count key is built from GMT+8 date fields. Time months start at
                    // 0, so the first month contributes 0 to the key.
                    Time time = new Time("GMT+8");
                    time.setToNow();
                    String date = time.year + "." + time.month + "." + time.monthDay; // Months start at 0.
                    String key = "alarm_activity_count_" + date;
                    // Counts shown activity pushes per day. A stored 0 becomes 1 and a
                    // notification is posted. A stored 1 becomes 2, and from then on the push only
                    // sets a red-point flag and sends an UPDATE_GRIDVIEW_ACTION broadcast. The
                    // silent path never touches this count.
                    int count = SplashAdCache.getInstance().getInt(key);
                    count = count + 1;
                    SplashAdCache.getInstance().compareAndSetInt(key, count);

                    if (count >= 2)
                    {
                        SplashAdCache.getInstance().putBoolean("need_show_redpoint_" + gameId, true);
                        context.sendBroadcast(new Intent("UPDATE_GRIDVIEW_ACTION"));
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                        return;
                    }

                    String accountId = AccountHelper.getAccountId();
                    boolean isNotificationSound = SplashAdCache.getInstance().getBoolean("global_message_notification_sound" + accountId, true);
                    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), DrawableIds3.notification_large_icon);
                    NotificationCompat.Builder builder = createNotificationBuilder(context)
                            .setSmallIcon(DrawableIds3.notification_small_icon)
                            .setLargeIcon(largeIcon)
                            .setTicker(title)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                            .setAutoCancel(true);

                    // setDefaults replaces the whole defaults mask, so with sound on the result is
                    // sound plus vibrate, and otherwise vibrate alone.
                    if (isNotificationSound)
                    {
                        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                    }
                    // The current millisecond narrowed to int serves as both request code and
                    // notification id. Pushes handled in different milliseconds therefore get
                    // separate notifications and PendingIntents instead of updating one another.
                    int notificationId = (int) System.currentTimeMillis();
                    builder.setContentIntent(PendingIntent.getActivity(context, notificationId, pendingIntentHandleServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(notificationId, builder.build());
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
                else
                {
                    TLog.d(TAG, "=====================Handle 时长" + (System.currentTimeMillis() - start) + "ms");
                    // Silent path: start the wrapper activity directly unless five seconds have
                    // passed since start.
                    launchIfNotTimeout(context, pendingIntentHandleServiceIntent, start, listener);
                }
            }
            else if (action.equals("areaOperate"))
            {
                if (!isNotifactionOn)
                {
                    TLog.e(TAG, "no need push isNotificationOn");
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                    return;
                }
                AccountStatisticsReporter.reportEvent21200(gameId);
                try
                {
                    JSONObject paramJson = new JSONObject(jsonObject.getString("param"));
                    // operateTime and delay arrive in seconds, and the push is acted on only
                    // inside [operateTime, operateTime + delay]. For example, operateTime 1,000
                    // with delay 600 gives a window from 1,000,000 to 1,600,000 ms.
                    long operateTime = NumberUtils.getLong(paramJson, "operateTime") * 1000;
                    // getInt throws when the param lacks gameId, which lands in the catch below
                    // with onFinish(true). The param's gameId goes into the zone intent and the
                    // push's gameId into the wrapper.
                    int tempGameId = paramJson.getInt("gameId");
                    long delay = NumberUtils.getLong(paramJson, "delay") * 1000;
                    long curTime = System.currentTimeMillis();

                    if (curTime >= operateTime && curTime <= operateTime + delay)
                    {
                        Intent zoneStateIntent = new Intent(context, ZoneStateActivity.class);
                        zoneStateIntent.putExtra("key_pendingintent_activity_gameid", tempGameId);
                        zoneStateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Intent pendingIntentHandleServiceIntent = new Intent(context, PendingIntentHandleActivity.class);
                        pendingIntentHandleServiceIntent.putExtra("key_pendingintent_service_action", "ACTION_ZONE");
                        pendingIntentHandleServiceIntent.putExtra("key_pendingintent_service_intent", zoneStateIntent.toUri(Intent.URI_INTENT_SCHEME));
                        pendingIntentHandleServiceIntent.putExtra("gameId", gameId);

                        if (pushTextMessage != null)
                        {
                            pendingIntentHandleServiceIntent.putExtra("key_pendingintent_activity_message", pushTextMessage);
                        }

                        pendingIntentHandleServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                        if (isShowNotification)
                        {
                            String accountId = AccountHelper.getAccountId();
                            boolean isNotificationSound = SplashAdCache.getInstance().getBoolean("global_message_notification_sound" + accountId, true);
                            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), DrawableIds3.notification_large_icon);
                            NotificationCompat.Builder builder = createNotificationBuilder(context)
                                    .setSmallIcon(DrawableIds3.notification_small_icon)
                                    .setLargeIcon(largeIcon)
                                    .setTicker(title)
                                    .setContentTitle(title)
                                    .setContentText(content)
                                    .setWhen(System.currentTimeMillis())
                                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                                    .setAutoCancel(true);

                            if (isNotificationSound)
                            {
                                builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            }
                            int notificationId = (int) System.currentTimeMillis();
                            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, pendingIntentHandleServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(notificationId, builder.build());
                            if (listener != null) {
                                listener.onFinish(false);
                            }
                        }
                        else
                        {
                            TLog.d(TAG, "=====================Handle 时长" + (System.currentTimeMillis() - start) + "ms");
                            launchIfNotTimeout(context, pendingIntentHandleServiceIntent, start, listener);
                        }
                    }
                    else if (listener != null)
                    {
                        // Outside the time window nothing is shown or launched.
                        listener.onFinish(true);
                    }
                }
                catch (Exception e)
                {
                    TLog.e(TAG, "error " + e.getMessage());
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                    e.printStackTrace();
                }
            }
            else if (action.equals("friendNotify"))
            {
                // friendNotify needs notify 1 and a non-empty param array; otherwise it finishes
                // with true.
                if (jsonObject.optInt("notify") != 1)
                {
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                    return;
                }

                JSONArray array = jsonObject.optJSONArray("param");
                if (null == array || array.length() == 0)
                {
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                    return;
                }

                AccountStatisticsReporter.reportGameEvent(21207, 13, gameId);

                // The per-friend lookups block on a latch, so the work runs on ThreadPool and this
                // method returns at once. The listener is handed over to the task.
                ThreadPool.execute(new FriendNotifyTask(array, listener, context, pushTextMessage, isShowNotification));

                return;
            }
            else if (action.equals("sysNotification"))
            {
                // The role filter reads param as an object here. A failing filter ends with
                // onFinish(true), and an unparsable param reaches the outer catch.
                if (matchesRoleFilter(jsonObject, gameId, false))
                {
                    JSONObject paramJson = new JSONObject(jsonObject.getString("param"));
                    int id = paramJson.optInt("id");
                    // Id 1000 triggers an app update check and id 1001 a log report job. Both
                    // finish with onFinish(true) without showing anything.
                    if (id == 1000)
                    {
                        AppHelper.checkAppUpdate();
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                        return;
                    }
                    else if (id == 1001)
                    {
                        // The background job captures the application context rather than the
                        // receiver's context.
                        final Context appContext = context.getApplicationContext();
                        ThreadPool.execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
                                Role role = AccountMgr.getInstance().getCurrentRole();
                                // 日志文件名
                                String logFile =
                                        DirManager.rootDir
                                                + File.separator
                                                + accountInfo.userId
                                                + "_"
                                                + role.f_uin
                                                + "_"
                                                + System.currentTimeMillis()
                                                + ".zip";
                                // The archive path is rootDir/<platform userId>_<role
                                // f_uin>_<millis>.zip. reportLogs gets the log dir, root dir, that
                                // path and the server URL with /report/uploadclientlog appended.
                                String url = EditionConfig.getServerUrl() + "/report/uploadclientlog";
                                LogReporter.reportLogs(appContext, DirManager.getLogDir(), DirManager.rootDir, logFile, url, true);
                            }
                        });
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                        return;
                    }

                    // Other ids go through PushMessageScene. The object array holds id at index 0,
                    // gameId at 1 and, when present, the push message at 2, which is the layout
                    // handleNetResult checks its param against.
                    LegacyNetScene pushScene = new PushMessageScene(id, gameId);
                    if (pushTextMessage != null)
                    {
                        pushScene.setObject(new Object[]{id, gameId, pushTextMessage});
                    }
                    else
                    {
                        pushScene.setObject(new Object[]{id, gameId});
                    }

                    pushScene.setCallback(new NetEndListener()
                    {
                        @Override
                        public void onNetEnd(int errCode, int errType, String msg, JSONObject json, Object param)
                        {
                            // The result is handled later by handleNetResult with the original
                            // start time, so the network wait counts toward launchIfNotTimeout's
                            // five seconds.
                            handleNetResult(context, isShowNotification, start, content, title, errCode, errType, msg, json, param, listener);
                        }
                    });
                    SceneCenter.getInstance().sendInBackground(pushScene);
                    return;
                }
                else
                {
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                }
            }
            else if (action.equals("x5push"))
            {
                // x5push has no notify or role check, and its wrapper carries the literal string
                // nothing under the ACTION_XUANWUPUSH tag.
                Intent pendingIntentHandleServiceIntent = new Intent(context, PendingIntentHandleActivity.class);
                pendingIntentHandleServiceIntent.putExtra("key_pendingintent_service_action", "ACTION_XUANWUPUSH");
                pendingIntentHandleServiceIntent.putExtra("key_pendingintent_service_intent", "nothing");
                pendingIntentHandleServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (isShowNotification)
                {
                    String accountId = AccountHelper.getAccountId();
                    boolean isNotificationSound = SplashAdCache.getInstance().getBoolean("global_message_notification_sound" + accountId, true);
                    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), DrawableIds3.notification_large_icon);
                    NotificationCompat.Builder builder = createNotificationBuilder(context)
                            .setSmallIcon(DrawableIds3.notification_small_icon)
                            .setLargeIcon(largeIcon)
                            .setTicker(title)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                            .setAutoCancel(true);

                    if (isNotificationSound)
                    {
                        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                    }
                    int notificationId = (int) System.currentTimeMillis();
                    builder.setContentIntent(PendingIntent.getActivity(context, notificationId, pendingIntentHandleServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(notificationId, builder.build());
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
                else
                {
                    TLog.d(TAG, "=====================Handle 时长" + (System.currentTimeMillis() - start) + "ms");
                    launchIfNotTimeout(context, pendingIntentHandleServiceIntent, start, listener);
                }
            }
            else if (action.equals("offMessage"))
            {
                if (matchesRoleFilter(jsonObject, gameId, true))
                {
                    // The push JSON is fed straight into OfficialMessageScene.onNetEnd with zero
                    // codes. The filter for this action reads param as an array string.
                    OfficialMessageScene scene = new OfficialMessageScene();
                    scene.onNetEnd(0, 0, null, jsonObject);
                }
                if (listener != null) {
                    listener.onFinish(true);
                }
                return;
            }
            else if (action.equals("customOffMessage"))
            {
                // param must be a JSON object here. notify defaults to 0 and reaches the scene as
                // notifyType, and the id is read as a long.
                JSONObject paramJson = jsonObject.optJSONObject("param");
                if (null != paramJson && matchesRoleFilter(jsonObject, gameId, false))
                {
                    int notifyType = jsonObject.optInt("notify", 0);
                    long id = NumberUtils.getLong(paramJson, "id");
                    CustomOffMessageScene scene = new CustomOffMessageScene(id, gameId, notifyType);
                    SceneCenter.getInstance().sendInBackground(scene);
                }
                if (listener != null) {
                    listener.onFinish(true);
                }
                return;
            }
        } catch (Exception e) {
            // Any exception escaping a branch, such as an unparsable sysNotification param, is
            // logged and ends with onFinish(true).
            TLog.e(TAG, "error " + e.getMessage());
            e.printStackTrace();
            if (listener != null) {
                listener.onFinish(true);
            }
        }
    }

    /**
     * Builds the ACTION_NOTIFICATION_EVENT wrapper from a PushMessageScene result and then either
     * notifies or launches it. Success means errCode 0, errType 0 and a non-null json; anything
     * else gets onFinish(true).
     */
    private static void handleNetResult(Context context, boolean isShowNotification, final long start, final String content, String title, int errCode, int errType, String msg, JSONObject json, Object param, PreFinishListener listener)
    {
        TLog.d(TAG, "onNetEnd result:" + errCode + ";returnCode:" + errType + ";returnMsg:"+msg + " data:" + json);
        if (errCode == 0 && errType == 0 && json != null)
        {
            Object[] params = (Object[]) param;
            // param must be the array built in handlePushData, with Integer id and gameId;
            // otherwise handling stops here.
            if (params.length < 2 || !(params[1] instanceof Integer) || !(params[0] instanceof Integer))
            {
                return;
            }

            try
            {
                JSONObject tempJson = json.getJSONObject("data");
                try
                {
                    // A gameId of 0 is replaced by the first entry of the comma-separated
                    // gameIdList, so "12,34" gives 12. A parse failure is printed and keeps 0.
                    if ((int) params[1] == 0)
                    {
                        params[1] = Integer.parseInt(tempJson.getString("gameIdList").split(",")[0]);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The resolved gameId is written into data, and the whole data object then travels
                // as the wrapper's intent string.
                tempJson.put("gameId", params[1]);
                String smallIconUrl = tempJson.optString("smallIconUrl");
                int showType = tempJson.optInt("showType");
                String intent = tempJson.toString();
                TLog.d(TAG, intent);
                Intent alarmIntent = new Intent(context, PendingIntentHandleActivity.class);
                alarmIntent.putExtra("key_pendingintent_service_action", "ACTION_NOTIFICATION_EVENT");
                alarmIntent.putExtra("key_pendingintent_service_intent", intent);
                alarmIntent.putExtra("key_pendingintent_activity_messageid", (int) params[0]);
                alarmIntent.putExtra("gameId", (int) params[1]);

                // Only a Parcelable third element is attached as the push message.
                if (params.length >= 3 && params[2] instanceof Parcelable)
                {
                    alarmIntent.putExtra("key_pendingintent_activity_message", (Parcelable) params[2]);
                }

                alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isShowNotification)
                {
                    String accountId = AccountHelper.getAccountId();
                    boolean isNotificationSound = SplashAdCache.getInstance().getBoolean("global_message_notification_sound" + accountId, true);
                    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), DrawableIds3.notification_large_icon);
                    NotificationCompat.Builder builder;
                    // showType 1 uses the custom layout, with a bitmap fetched from smallIconUrl
                    // through ImageLoader and the current HH:mm time. Any other value uses the
                    // plain title and text.
                    if (showType == 1)
                    {
                        Bitmap bitmap = ImageLoader.getBitmap(smallIconUrl);
                        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
                        Date date = new Date(System.currentTimeMillis());

                        RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), LayoutIds.notification_custom_view);

                        bigRemoteViews.setImageViewBitmap(ViewIds3.notification_icon, bitmap);
                        bigRemoteViews.setTextViewText(ViewIds3.notification_time, dateFormat.format(date));
                        bigRemoteViews.setTextViewText(ViewIds3.notification_title, title);
                        bigRemoteViews.setTextViewText(ViewIds3.notification_content, content);
                        builder = createNotificationBuilder(context)
                                .setSmallIcon(DrawableIds3.notification_small_icon)
                                .setLargeIcon(largeIcon)
                                .setTicker(title)
                                .setWhen(System.currentTimeMillis())
                                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                                .setContent(bigRemoteViews)
                                .setAutoCancel(true);
                    }
                    else
                    {
                        builder = createNotificationBuilder(context)
                                .setSmallIcon(DrawableIds3.notification_small_icon)
                                .setLargeIcon(largeIcon)
                                .setTicker(title)
                                .setContentTitle(title)
                                .setContentText(content)
                                .setWhen(System.currentTimeMillis())
                                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                                .setAutoCancel(true);
                    }

                    if (isNotificationSound)
                    {
                        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                    }
                    // A millisecond-based id, as in handlePushData, gives each notification its
                    // own entry and PendingIntent.
                    int notificationId = (int) System.currentTimeMillis();
                    builder.setContentIntent(PendingIntent.getActivity(context, notificationId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(notificationId, builder.build());
                }
                else
                {
                    TLog.d(TAG, "===================x==Handle 时长" + (System.currentTimeMillis() - start) + "ms");
                    // start is when handlePushData began, so a slow scene reply can push the
                    // launch past the five-second limit.
                    launchIfNotTimeout(context, alarmIntent, start, listener);
                }
            }
            catch (Exception e)
            {
                TLog.e(TAG, "error :" + e.getMessage());
                e.printStackTrace();
                if (listener != null) {
                    listener.onFinish(true);
                }
            }
        }
        else
        {
            if (listener != null) {
                listener.onFinish(true);
            }
        }
    }

    /**
     * Starts the intent only if no more than 5,000 ms have passed since start. An elapsed 5,000
     * still launches, while 5,001 drops with onFinish(true).
     */
    private static void launchIfNotTimeout(Context context, Intent intent, long start, PreFinishListener listener)
    {
        if ((System.currentTimeMillis() - start) > (5 * 1000))
        {
            TLog.e(TAG, "超时 返回---->>>>");
            if (listener != null) {
                listener.onFinish(true);
            }
            return;
        }

        if (context == null || intent == null)
        {
            TLog.e(TAG, "返回------>>> context:" + context + " handleIntent:" + intent);
            if (listener != null) {
                listener.onFinish(true);
            }
        }
        else
        {
            TLog.d(TAG, "startSwitchActivity------>>>>>>");
            // NEW_TASK is needed to start an activity from a non-Activity context such as the one
            // a receiver gets.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (listener != null) {
                listener.onFinish(false);
            }
        }
    }
}
