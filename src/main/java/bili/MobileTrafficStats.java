/*
 * Holds a shared instance with mobile traffic counters, read from NeuronPrefs at construction, and
 * logs their timestamp and byte count. getInstance returns the holder's instance, which the JVM
 * creates on the first call.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bilibili.lib.neuron.internal.traffic.NetworkStats;

import tv.danmaku.android.log.BLog;

@WorkerThread
public final class MobileTrafficStats {

    public final NeuronPrefs statsProvider = new NeuronPrefs();
    @NonNull
    public final NetworkStats mobileStats = statsProvider.getMobileStats();

    public boolean started;

    public long lastUploadTime;
    public long lastUploadBytes;
    public long lastSampleTime;

    public int errorCount;
    public int sampleCount;

    @NonNull
    public static final MobileTrafficStats getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static final MobileTrafficStats instance = new MobileTrafficStats();
    }

    public MobileTrafficStats() {
        AppServiceLocator.getInstance().getConfig();
        BLog.ifmt("neuron.statistics", "Statistics init mobile stats ts=%d, bytes=%d.", mobileStats.timestamp, mobileStats.bytes);
    }

}
