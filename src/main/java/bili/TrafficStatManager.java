/*
 * Reports the app's background traffic once the usage-stats app op is allowed, at most about once
 * a day outside debug builds. requestNetStatPermission and onActivityNetStat post a NET_STAT event
 * through EventCenter when the op is allowed. An instance added with register receives that event
 * in eventProc and runs reportBackgroundTraffic on ThreadPool. The report reads traffic from
 * MobileTrafficMonitor starting at the stored last_report_date and sends it to ReportManager and
 * Analytics. SplashAdCache keeps the throttle timestamps and the refusal count between calls.
 */
package bili;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TrafficStatManager implements GameEventListener {
    private static final String TAG = "TrafficStatManager";
    private static final boolean DEBUG = AppConfig.DEBUG;

    private final Context context;
    /**
     * Set to true once under the instance lock and never cleared, so each instance gets past the
     * guard only once, even when that attempt then returns early.
     */
    private volatile boolean reporting;

    public TrafficStatManager(Context context) {
        this.context = context;
    }

    /**
     * Acts only on request code 12345 and on M or later, posting NET_STAT only when the op is
     * allowed at that point.
     */
    public static void onActivityNetStat(Activity activity, int requestCode) {
        if (12345 != requestCode) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (hasUsageStatsPermission(activity)) {
            EventCenter.getInstance().postEventWithData(EventId.NET_STAT, null);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasUsageStatsPermission(Context context) {
        // Below M this returns true without a query; the usage-stats app op is checked from M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void reportBackgroundTraffic() {
        // Read before the guard; this is the start argument for both traffic queries unless DEBUG
        // zeroes it.
        long lastReportDate = SplashAdCache.getInstance().getLong("last_report_date");
        synchronized (this) {
            if (reporting) {
                TLog.i(TAG, "history traffic stat data has be reported, return");
                return;
            } else {
                reporting = true;
            }
        }
        // The reporting flag is already set here, so returning for a missing READ_PHONE_STATE
        // permission ends reporting for this instance.
        if (!PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TLog.i(TAG, "has no permission");
            Analytics.reportEvent("no_phone_permissioin", Analytics.createProperties());
            return;
        }
        final long dayInterval = 24 * 3600 * 1000L;
        long now = Calendar.getInstance().getTimeInMillis();
        // Math.abs also throttles a stored date up to a day in the future; for example, a report
        // 10 hours ago gives 36,000,000 ms, which is below 86,400,000 ms, so it returns.
        if (Math.abs(now - lastReportDate) < dayInterval && !DEBUG) {
            TLog.i(TAG, "less than a day return, interval:" + (now - lastReportDate) + ", dayInterval:" + dayInterval);
            return;
        }
        // A zero start makes the history branch below run on every debug report.
        if (DEBUG) {
            TLog.i(TAG, "reset lastReportDate to zero, original:" + lastReportDate);
            lastReportDate = 0;
        }
        // The new date is stored before the traffic queries, so an exception thrown by them still
        // leaves today marked as reported.
        SplashAdCache.getInstance().putLong("last_report_date", System.currentTimeMillis());
        long st = System.currentTimeMillis();
        MobileTrafficMonitor monitor = new MobileTrafficMonitor(context);
        long totalBackgroundMobileUsage = monitor.getDualSimTraffic(lastReportDate, true);
        long backgroundUsage = monitor.getTotalTraffic(lastReportDate);
        Map<String, String> map = new HashMap<>();
        // Integer division by 2^20 truncates, so 52,428,800 becomes 50 and anything below
        // 1,048,576 becomes 0.
        long backgroundMobile = totalBackgroundMobileUsage / 1048576L;
        long backgroundAll = backgroundUsage / 1048576L;
        String uin = AccountHelper.getUin();
        map.put("bg_mobile", backgroundMobile + "");
        map.put("bg_all", backgroundAll + "");
        map.put("uin", uin);
        String subId = monitor.getSubscriberId();
        // Concatenating with an empty string stores the text "null" when no subscriber id is
        // returned.
        map.put("sub", subId + "");
        // ReportManager gets the map on every run that reaches here, while the Analytics events
        // below depend on lastReportDate.
        ReportManager.report("background_traffic", true, -1, -1, map);

        Properties properties = Analytics.createProperties();
        properties.setProperty("uin", uin);
        properties.setProperty("bg_mobile", backgroundMobile + "");
        properties.setProperty("bg_all", backgroundAll + "");
        properties.setProperty("bg_all_range", trafficRange(backgroundAll));
        properties.setProperty("bg_mobile_range", trafficRange(backgroundMobile));
        // 历史总流量统计, 只有在lastReportDate == 0时上报
        if (lastReportDate == 0) {
            ReportManager.report("history_background_traffic", true, -1, -1, map);
            Analytics.reportEvent("history_background_traffic", properties);
            TLog.i(TAG, "history stat");
        }

        // Later reports go to Analytics only above 20 whole units, so 20 is skipped and 21 is
        // sent; the history branch has no such filter.
        if (lastReportDate != 0) {
            long threshold = 20L;
            if (backgroundAll > threshold) {
                Analytics.reportEvent("background_traffic", properties);
            }
        }
        TLog.i(TAG, "report takes " + (System.currentTimeMillis() - st) + ", totalBackgroundMobileUsage:" + totalBackgroundMobileUsage + ", backgroundUsage:" + backgroundUsage
        + ", subId:" + subId + ", uin:" + uin);
    }

    /**
     * After the M check and a one-day throttle, it posts NET_STAT if the op is already allowed;
     * otherwise it checks the refusal count and the server switch and, if both pass, only records
     * the request time.
     */
    public static void requestNetStatPermission(Context context, int requestCode) {
        // Only M and later versions go on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TLog.i(TAG, "only m support");
            return;
        }
        long now = System.currentTimeMillis();
        long last = SplashAdCache.getInstance().getLong("last_request_net_stat_perm");
        final long dayInterval = 24 * 3600 * 1000L;
        if (now - last < dayInterval && !DEBUG) {
            TLog.i(TAG, "last report until now less than one day");
            return;
        }
        // This path returns without updating last_request_net_stat_perm.
        if (hasUsageStatsPermission(context)) {
            EventCenter.getInstance().postEventWithData(EventId.NET_STAT, null);
            return;
        }
        int refuseTime = SplashAdCache.getInstance().getInt("net_stat_refuse_time");
        final int total = 3;
        // The comparison is strict, so with total 3 a count of 3 still proceeds and 4 stops; this
        // method only reads the count.
        if (refuseTime > total && !DEBUG) {
            TLog.i(TAG, "refuse net stat perm too many times, total:" + total);
            Analytics.reportSimpleEvent("refuse_net_stat");
            return;
        }
        boolean enable = Analytics.isEnabled("enable_net_stat", GameIdMapping.platformId);
        if (!enable && !DEBUG) {
            TLog.i(TAG, "TrafficStatManager disabled by server");
            return;
        }
        // The stamp is written only after every gate passes, so the next call within a day stops
        // at the throttle.
        SplashAdCache.getInstance().putLong("last_request_net_stat_perm", System.currentTimeMillis());
    }

    /**
     * An instance receives NET_STAT only between register and unregister, which add and remove the
     * same observer.
     */
    public void register() {
        EventCenter.getInstance().registerObserver(EventId.NET_STAT, this);
    }

    @Override
    public void eventProc(EventId id, Object o) {
        switch (id) {
            case NET_STAT:
                // Below M this returns, and on exactly M it returns when the op is not allowed;
                // above M the report is scheduled without checking here.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                        && (Build.VERSION.SDK_INT != Build.VERSION_CODES.M || !hasUsageStatsPermission(context))) {
                    return;
                }
                // The report runs on a ThreadPool thread rather than the caller's thread; repeated
                // events are stopped by the reporting flag inside.
                ThreadPool.execute(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void run() {
                        reportBackgroundTraffic();
                    }
                });
                break;
            default:
                break;
        }
    }

    public void unregister() {
        EventCenter.getInstance().removeObserver(EventId.NET_STAT, this);
    }

    /**
     * Buckets whole units with inclusive upper bounds: 50 gives "(10, 50]", 51 gives "(50, 100]",
     * 1001 gives "(1G, 3G]", and above 1000 the labels write thousands as G.
     */
    private String trafficRange(long traffic) {
        if (traffic <= 10) {
            return "[0,10]";
        } else if (traffic <= 50) {
            return "(10, 50]";
        } else if (traffic <= 100) {
            return "(50, 100]";
        } else if (traffic <= 200) {
            return "(100, 200]";
        } else if (traffic <= 500) {
            return "(200, 500]";
        } else if (traffic <= 1000) {
            return "(500, 1000]";
        } else if (traffic <= 3000) {
            return "(1G, 3G]";
        } else if (traffic <= 5000) {
            return "(3G, 5G]";
        } else {
            return "(5G, -]";
        }
    }
}
