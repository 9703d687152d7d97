/*
 * Closes the body source of an HTTP response when the result's code is not the OK value. A close
 * failure is logged, not propagated.
 */
package bili;

import android.net.TrafficStats;

import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public final class StreamCloser {

    public static void closeSource(HttpResponse httpResponse, JsonBuilders restResult) {
        if ((restResult.getResponseCode() != ResponseCodes.type.OK_HTTP_RESPONSE) && (httpResponse != null)) {
            if (httpResponse.getBody() != null && httpResponse.getBody().getSource() != null) {
                try {
                    httpResponse.getBody().getSource().close();
                } catch (Exception ex) {
                    NetworkLog.logDebug("Unable to close source data");
                } finally {
                    // The thread's traffic-stats tag is cleared after every close attempt, whether
                    // or not the close failed, but only on platforms the checker accepts.
                    if (MinSdkChecker.isSupportNotificationChannel())
                        TrafficStats.clearThreadStatsTag();
                }
            }
        }
    }
}
