/*
 * Gates uploads through shouldReport, which weighs a type and a count against mobile traffic and
 * the last upload time kept in the shared RedirectState. applyRedirectHeaders rewrites an HTTP
 * request to a redirect host and sets the trackSession and Host headers.
 */
package bili;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.neuron.model.config.RedirectConfig;

import tv.danmaku.android.log.BLog;

public class RedirectHandler implements RedirectListener {
    public final EventDispatcher dispatcher;
    public LogWriter logger;
    public boolean enabled;
    @Nullable
    public RedirectConfig redirectConfig;
    public final RedirectState stateHolder;

    public RedirectHandler(final EventDispatcher dispatcher) {
    AppServiceLocator.getInstance().getConfig();
    // Enabled only when NeuronConfig reports testing mode.
    this.enabled = NeuronConfig.getInstance().isTesting();
    this.logger = LogFactory.create();
    this.dispatcher = dispatcher;
    this.stateHolder = new RedirectState();
  }

    // Types 1 and 2 are always reported; others are held back on mobile data and within the interval.
    public boolean shouldReport(int i, int i2) {
        RedirectState redirectState = this.stateHolder;
        boolean report = false;
        // A count of zero never reports.
        if (i2 != 0) {
            if (i != 1 && i != 2) {
                boolean mobile = ConnectivityHelper.isMobileNetwork();
                MobileTrafficStats mobileTrafficStats = redirectState.stats;
                // Stores the current network kind in the stats before any limit is checked.
                mobileTrafficStats.started = mobile;
                if (mobile) {
                    // On mobile data, 10485760 bytes (10 MiB) already counted blocks every report
                    // of these types.
                    if (mobileTrafficStats.mobileStats.bytes >= ((long) 10485760)) {
                        return report;
                    }
                }
                // Counts above 20 skip the time check. Example: i2 = 5 with the last upload 3
                // minutes ago gives 180000 ms, which is at most 600000, so the result is false; i2
                // = 25 reports at once.
                if (i2 <= 20) {
                    long currentTimeMillis = System.currentTimeMillis() - redirectState.stats.lastUploadTime;
                    if (currentTimeMillis <= 10 * 60 * 1000) {
                        return report;
                    }
                }
            }
            report = true;
        }
        return report;
    }

    public final void applyRedirectHeaders(
        @NonNull HttpRequest.Builder httpRequestBuilder,
        Uri uri,
        String host,
        String redirectHost,
        @Nullable String trackSession) {
        if (!TextUtils.isEmpty(redirectHost)) {
            // The redirected URL keeps the path and query of uri but always uses plain http.
            httpRequestBuilder.url(uri.buildUpon().authority(redirectHost).scheme("http").build().toString());
        }
        if (!TextUtils.isEmpty(trackSession)) {
            BLog.i("neuron.poster", "Http header add uuid".concat(trackSession));
            httpRequestBuilder.setHeader("trackSession", trackSession);
        }
        // Set on every call, so the original host is sent even when the URL authority was
        // replaced.
        httpRequestBuilder.setHeader("Host", host);
    }
}
