/*
 * Holds a singleton traffic policy whose static fields (report interval and batch sizes) are set
 * once, when the class loads, and logged. getReportInterval returns 1000 ms while NeuronManager
 * has fastReport on, and the current interval otherwise.
 */
package bili;

import tv.danmaku.android.log.BLog;

public final class NeuronTrafficPolicy {

    public static final NeuronTrafficPolicy INSTANCE = new NeuronTrafficPolicy();

    public static final long BASE_INTERVAL_MS = 3000L;

    public static final long MAX_INTERVAL_MS = 30000L;

    public static final int MAX_BATCH_SIZE = 120;

    public static final int MIN_BATCH_SIZE = 30;

    public static final int LOW_BATCH_SIZE = 15;

    public static int batchLimit;

    public static int batchSize;

    public static long currentIntervalMs;

    public static final int HALF_BASE_INTERVAL_MS;

    static {
        // The returned config is not used; the field values below come from the constants.
        NeuronRuntimeHelper.getInstance().delegate.getConfig();

        currentIntervalMs = BASE_INTERVAL_MS;
        batchSize = MAX_BATCH_SIZE;
        batchLimit = MIN_BATCH_SIZE;
        HALF_BASE_INTERVAL_MS = (int) (BASE_INTERVAL_MS / 2L);

        BLog.i(
                "neuron.traffic",
                "Traffic policy initial interval=" + INSTANCE.getReportInterval() + ", batchSize=" + batchSize
        );
    }

    /**
     * Without fast reporting this is the value from the static block, 3000 ms, unless another
     * class changes the public field.
     */
    public final long getReportInterval() {
        NeuronManager cfg = NeuronManager.getInstance();
        if (cfg.fastReport) return 1000L;
        return currentIntervalMs;
    }
}
