package com.tencent.game.pluginmanager.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import bili.ActivityUtils;
import bili.EditionConfig;
import bili.DrawableIds3;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.MtabReporter;
import bili.NotificationUtil;
import bili.PreferenceFlags;
import bili.ViewIds3;

import com.tencent.common.log.TLog;
import com.tencent.notification.NotificationListActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationMonitorService extends NotificationListenerService {

    /**
     * Keyed "package_id" and kept in insertion order, so the last entry is the most recently
     * shielded notification.
     */
    private static LinkedHashMap<String, StatusBarNotification> notifications = new LinkedHashMap<>();

    private static boolean shieldEnabled;
    private static boolean inGame;

    public static long lastNotificationTime;

    /**
     * 取消显示掉系统状态栏上的通知消息
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void dismissNotification(StatusBarNotification sbn) {
        TLog.d("NMService", "cancel:" + sbn.getPackageName());
        cancelNotification(sbn.getKey());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lastNotificationTime = System.currentTimeMillis();
        TLog.i("NMService", "onCreate...");
    }

    public static LinkedHashMap<String, StatusBarNotification> getNotifications() {
        return notifications;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.i("NMService", "onDestroy");

        // The summary (id 10002) stays posted after the service stops while shielded notifications
        // remain.
        if (notifications.isEmpty())
            NotificationUtil.cancelNotification(10002);
    }

    private static int[] viewIds = {ViewIds3.app_icon_1, ViewIds3.app_icon_2, ViewIds3.app_icon_3,
            ViewIds3.app_icon_4, ViewIds3.app_icon_5};

    private static void clearIcon(RemoteViews rv, int index) {
        if (index >= viewIds.length)
            return;
        rv.setImageViewBitmap(viewIds[index], null);
        rv.setViewVisibility(viewIds[index], View.GONE);
    }

    /**
     * Used only for debug logging. On API 21 and below it is always false. Otherwise it is true
     * when either of the two lowest flag bits is set.
     */
    private boolean isHighPriority(Notification notification) {
        int defval = 0;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
            return false;

        boolean ret = (notification.flags & 0x00000001) != defval
                || (notification.flags & 0x00000002) != defval;

        TLog.d("NMService",
                "priority max:" + (notification.flags & 0x00000002)
                + ", hight:" + (notification.flags & 0x00000001)
                        + ", virate:" + (notification.defaults & Notification.DEFAULT_VIBRATE)
                        + ", default:" + notification.defaults
                        + ", showTime:" + notification);

        return ret;
    }

    /**
     * 显示被拦截后的通知栏消息
     */
    public static void sendSummaryNotification(Map<String, StatusBarNotification> pks) {
        // An empty map removes the summary and posts nothing.
        if (pks.isEmpty()) {        // 清除掉后台消息
            NotificationUtil.cancelNotification(10002);
            return;
        }
        Intent target = new Intent(GameToolsManager.getInstance().getContext(), NotificationListActivity.class);
        PendingIntent pending = PendingIntent.getActivity(
                GameToolsManager.getInstance().getContext(),
                10002,
                target, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews rv = new RemoteViews(GameToolsManager.getInstance().getContext().getPackageName(),
                LayoutIds.notification_summary);
        rv.setImageViewResource(ViewIds3.logo, DrawableIds3.notification_logo);

        // All five slots are hidden first, so icons from an earlier summary don't linger.
        for (int i = 0; i <= 4; i++)
            clearIcon(rv, i);

        List<String> pkns = new ArrayList<>();
        int iconSize = 4;

        Set<Map.Entry<String, StatusBarNotification>> set = pks.entrySet();
        List<Map.Entry<String, StatusBarNotification>> list = new ArrayList(set);
        // Starting at the end and walking backwards shows the newest packages first.
        ListIterator<Map.Entry<String, StatusBarNotification>> it = list.listIterator(pks.size());

        int i = 0;
        // i counts only icons actually placed, so duplicate packages and missing bitmaps don't use
        // up slots. At most five icons (slots 0 to 4) are filled.
        while (it.hasPrevious() && i <= iconSize) {
            Map.Entry<String, StatusBarNotification> e = it.previous();
            StatusBarNotification n = e.getValue();
            if (pkns.contains(n.getPackageName()))
                continue;

            Bitmap bm = NotificationUtil.getNotificationAppIcon(GameToolsManager.getInstance().getContext(), n);
            if (bm == null) {
                TLog.i("NMService", n.getPackageName() + " app bitmap is null");
                continue;
            }

            pkns.add(n.getPackageName());

            rv.setImageViewBitmap(viewIds[i], bm);
            rv.setViewVisibility(viewIds[i], View.VISIBLE);
            i++;
        }

        // Only reachable when all five slots hold distinct packages. The fifth icon is then
        // replaced by the "more" image.
        if (pkns.size() > iconSize) {
            rv.setImageViewResource(viewIds[iconSize], DrawableIds3.more_apps);
            rv.setViewVisibility(viewIds[iconSize], View.VISIBLE);
        }

        // The count is stored notifications, not distinct packages: three notifications from one
        // app show 3.
        String txt = pks.size() == 0 ? "通知整理正在运行" : String.format("<font color=\"#93ce13\">%d</font><font color=\"#d1d1d1\">条通知已拦截</font>", pks.size());

        rv.setTextViewText(ViewIds3.summary_text, Html.fromHtml(txt));

        NotificationUtil.notifyWithViews(GameToolsManager.getInstance().getContext(),
                10002,
                rv,
                pending,
                true);

        if (EditionConfig.debug) {
            TLog.d("NMService", "sendNotification, size:" + pks);
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

        refreshShieldSetting();
        lastNotificationTime = System.currentTimeMillis();
        TLog.i("NMService", "onListenerConnected..." + ActivityUtils.getTopActivityName());

        shieldActiveNotifications(null);
    }

    /** While a game launched from the do-not-disturb screen runs (HelperService). */
    public static void setInGame(boolean playing) {
        inGame = playing;
    }

    public static void refreshShieldSetting() {
        shieldEnabled = PreferenceFlags.isFlagEnabled("shield_notification");
    }

    public static boolean removeNotification(StatusBarNotification n) {
        if (n == null)
            return false;

        // Must match the key format used when storing in shieldActiveNotifications.
        String key = n.getPackageName() + "_" + n.getId();
        StatusBarNotification removed = notifications.remove(key);

        // The summary is always rebuilt, which cancels it once the map becomes empty.
        sendSummaryNotification(NotificationMonitorService.getNotifications());
        return removed != null;
    }

    /**
     * Synchronized because posted, removed and connected callbacks all scan and change the shared
     * map. Any Throwable is logged so a callback never crashes the listener.
     */
    synchronized private void shieldActiveNotifications(StatusBarNotification sbn) {
        try {
            if (!shieldEnabled || !inGame) {
                TLog.d("NMService", "shield app notification::" + shieldEnabled + ", mInGame:" + inGame);
                return ;
            }

            StatusBarNotification[] sbs = getActiveNotifications();

            if (sbs == null || sbs.length == 0) {
                TLog.w("NMService", "no active notification");
                return;
            }

            boolean updated = false;

            List<StatusBarNotification> shieldNotifications = new ArrayList<>();
            for (StatusBarNotification s : sbs) {
                // Ongoing notifications are never stored or dismissed.
                if (s.isOngoing())
                    continue;

                if (ActivityUtils.isGamePackage(s.getPackageName())) {
                    shieldNotifications.add(s);

                    String key = s.getPackageName() + "_" + s.getId();
                    // Removing before putting moves an existing key to the end, making it the
                    // newest for the summary.
                    notifications.remove(key);      // 为了放到最后面，先remove
                    notifications.put(key, s);          // 存起来做显示消息列表用

                    dismissNotification(s);
                    updated = true;
                }
            }

            if (updated) {
                sendSummaryNotification(getNotifications());

                // Only reported when a callback triggered the scan, not on connect. The reported
                // package is the triggering notification's, which may differ from the ones
                // shielded.
                if (sbn != null) {
                    Properties p = new Properties();
                    p.setProperty("pkg", sbn.getPackageName());
                    MtabReporter.reportViaStatistics("NOTIFICATION_SHIELD", p);

                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP
                            || "5.1".equals(android.os.Build.VERSION.RELEASE)) {
                        MtabReporter.reportViaStatistics("NOTIFICATION_SHIELD_OK", p);
                    }
                }
            }
        } catch (Throwable e) {
            TLog.e("NMService", "Should not be here!!", e);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        lastNotificationTime = System.currentTimeMillis();

        String pkg = getPackageName();
        // Skipping this app's own notifications, including the summary itself, keeps the summary
        // post from starting another scan.
        if (pkg.equals(sbn.getPackageName())) {      // 游戏插件的notification
            TLog.i("NMService", "game plugin notification ignore process");
            return;
        }

        shieldActiveNotifications(sbn);


        if (EditionConfig.debug) {
            CharSequence title = NotificationUtil.getCharSequenceExtra(sbn, Notification.EXTRA_TITLE);
            Bitmap largeIcon = NotificationUtil.getBitmapExtra(this, sbn, Notification.EXTRA_LARGE_ICON);
            Bitmap icon = NotificationUtil.getBitmapExtra(this, sbn, Notification.EXTRA_SMALL_ICON);
            CharSequence text = NotificationUtil.getCharSequenceExtra(sbn, Notification.EXTRA_TEXT);
            CharSequence subtxt = NotificationUtil.getCharSequenceExtra(sbn, Notification.EXTRA_SUB_TEXT);
            TLog.d("NMService", "onNotificationPosted... have " + notifications.size() + " notification."
                    + ", isClearable:" + sbn.isClearable() + ", ongoing:" + sbn.isOngoing()
                    + ", smallIcon:" + (icon == null)
                    + ", largeIcon:" + (largeIcon == null)
                    + ", title:" + title
                    + ", text:" + text
                    + ", subTxt:" + subtxt
                    + ", " + ActivityUtils.getTopActivityName());
            TLog.i("NMService",
                    "isHeadsUpnotification:" + isHighPriority(sbn.getNotification()) + ", sbn.pkg:" + sbn.getPackageName());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        shieldActiveNotifications(sbn);

        TLog.d("NMService", "onNotificationRemoved... have " + notifications.size() + " active " +
                 "notifications, " + ActivityUtils.getTopActivityName());
    }
}
