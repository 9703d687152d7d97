/*
 * Reads this app's own byte counts from NetworkStatsManager for mobile and Wi-Fi from a start time
 * until now. queryUsage walks the summary buckets, keeps only those of the calling uid (and, when
 * asked, the default state) and sums received plus sent bytes. getDualSimTraffic turns SIM slots 0
 * and 1 into subscriber ids and adds their mobile queries, falling back to the default
 * subscriber's query when neither slot has an id. getTotalTraffic adds the Wi-Fi figure on top.
 */
package bili;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStats.Bucket;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.tencent.common.log.TLog;

@RequiresApi(api = Build.VERSION_CODES.M)
public class MobileTrafficMonitor {
    private final NetworkStatsManager networkStatsManager;
    private Context context;

    public MobileTrafficMonitor(Context context) {
        this.context = context;
        this.networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
    }

    /**
     * networkType is a ConnectivityManager type (TYPE_MOBILE or TYPE_WIFI). The query covers
     * startTime to now.
     */
    private long queryUsage(int networkType, long startTime, String subscriberId, boolean defaultStateOnly) {
        // Any exception stops the walk and returns the total built so far, which is 0 if nothing
        // matched. The finally block closes the stats either way.
        long usage = 0;
        NetworkStats networkStats = null;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            networkStats = this.networkStatsManager.querySummary(networkType, subscriberId, startTime, currentTimeMillis);
            do {
                Bucket bucket = new Bucket();
                networkStats.getNextBucket(bucket);
                // With defaultStateOnly false, every state of this uid is counted; with true, only
                // STATE_DEFAULT buckets are.
                if (bucket.getUid() == android.os.Process.myUid() && (!defaultStateOnly || bucket.getState() == NetworkStats.Bucket.STATE_DEFAULT)) {
                    // This adds, so the result is the rx+tx summed over all matching
                    // buckets.
                    usage += bucket.getRxBytes() + bucket.getTxBytes();

                    TLog.i("GetDataTraffic", "networkType:" + networkType + ", state:" + bucket.getState() + ", uid:" + bucket.getUid() + ", usage:" + usage + ", stat interval:" + (currentTimeMillis - startTime));
                }
            } while (networkStats.hasNextBucket());
        } catch (Exception e) {
            TLog.e( "GetDataTraffic", "", e);
        } finally {
            if (networkStats != null) {
                networkStats.close();
            }
        }
        return usage;
    }

    public long getTotalTraffic(long startTime) {
        // Adds the TYPE_WIFI query to the per-SIM TYPE_MOBILE total.
        return getWifiTraffic(startTime, true) + getDualSimTraffic(startTime, true);
    }

    public long getDualSimTraffic(long startTime, boolean defaultStateOnly) {
        long defaultSimUsage = 0;
        // The default subscriber is always queried too, but its result is only returned in the
        // fallback branch. Otherwise it only appears in the log.
        int sim1 = SimInfo.getSubscriptionId(0, context);
        int sim2 = SimInfo.getSubscriptionId(1, context);
        String sim1id = SimInfo.getSubscriberId(sim1, context);
        String sim2id = SimInfo.getSubscriberId(sim2, context);
        String subscriberId = getSubscriberId();
        long subscriberUsage = queryUsage(ConnectivityManager.TYPE_MOBILE, startTime, subscriberId, defaultStateOnly);

        long usageSim1 = 0;
        long usageSim2 = 0;
        boolean sim1idEmpty = TextUtils.isEmpty(sim1id);
        // If just one slot has an id, both queries still run, and the empty-id query for the other
        // slot is added to the sum.
        if (!sim1idEmpty || !TextUtils.isEmpty(sim2id)) {
            usageSim1 = queryUsage(ConnectivityManager.TYPE_MOBILE, startTime, sim1id, defaultStateOnly);
            usageSim2 = queryUsage(ConnectivityManager.TYPE_MOBILE, startTime, sim2id, defaultStateOnly);
            defaultSimUsage = usageSim1 + usageSim2;
        } else {
            defaultSimUsage = subscriberUsage;
        }

        TLog.i("GetDataTraffic", "sub1:" + sim1 + ", subid1:" + sim1id + ", sub2:" + sim2 + ", subid2:" + sim2id + ", sub1Usage:" + usageSim1 + ", sub2Usage:" + usageSim2 + "\uff0c subid:" + subscriberId + ", defaultUsage:" + subscriberUsage);

        return defaultSimUsage;
    }

    /**
     * Any Throwable from the lookup is logged and becomes an empty string, which getDualSimTraffic
     * then uses as the subscriber id.
     */
    public String getSubscriberId() {
        try {
            return HelperUtils.getSubscriberId((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), "com.tencent.gamehelper.ui.auxiliary.traffic.GetDataTraffic.getSubscriberId");
        } catch (Throwable e) {
            TLog.i( "GetDataTraffic", "", e);
            return "";
        }
    }

    public long getWifiTraffic(long startTime, boolean defaultStateOnly) {
        // TYPE_WIFI is queried with an empty subscriber id.
        return queryUsage(ConnectivityManager.TYPE_WIFI, startTime, "", defaultStateOnly);
    }

}
