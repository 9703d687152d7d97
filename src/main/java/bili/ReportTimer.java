/*
 * Times one reporting session in static state. begin records the current time and an account.
 * flushReport sends a usage event from that start to now, plus a status scene when the account has
 * a user id, and then clears the state. Every method except isUserIdEmpty synchronizes on the
 * class.
 */
package bili;

import android.text.TextUtils;

public class ReportTimer {
   private static long startTimeMs = -1L;
   private static PlatformAccountInfo pendingReport;

   public static synchronized void flushReport(String scene) {
      // A flush with no pending session does nothing. For example, begin at 1000 ms and flush at
      // 4000 ms reports start 1000 and end 4000, and a second flush is ignored.
      if (ReportTimer.startTimeMs > 0L && ReportTimer.pendingReport != null) {
         long start = ReportTimer.startTimeMs;
         long end = System.currentTimeMillis();
         StatisticsReporter.reportUsageEvent20013(start, end, ReportTimer.pendingReport.userId
            , ReportTimer.pendingReport.token, ReportTimer.pendingReport.uin, ReportTimer.pendingReport.nickName);
         if (!TextUtils.isEmpty(ReportTimer.pendingReport.userId)) {
            ReportStatusScene reportScene = new ReportStatusScene(ReportTimer.pendingReport.userId, 0, scene);
            NetSceneQueue.getInstance().sendInBackground(reportScene);
         }

         ReportTimer.startTimeMs = -1L;
         ReportTimer.pendingReport = null;
      }

   }

   public static synchronized void startIfIdle(PlatformAccountInfo account) {
      // Starts only with a non-null account, a non-empty current user id, and no session already
      // pending; begin itself overwrites whatever is pending.
      if (account != null && !isUserIdEmpty() && (ReportTimer.startTimeMs < 0L || ReportTimer.pendingReport == null)) {
         begin(account);
      }

   }

   public static synchronized void begin(PlatformAccountInfo account) {
      ReportTimer.startTimeMs = System.currentTimeMillis();
      ReportTimer.pendingReport = account;
   }

   public static boolean isUserIdEmpty() {
      return TextUtils.isEmpty(AccountHelper.getUserId());
   }
}
