/*
 * Runnable that resolves a host through DnsCacheHolder.resolve and records the start time, result
 * and elapsed time into the shared NetworkInfoHolder. It then posts that holder to the manager's
 * handler as message 2. A cancelled task posts nothing, because the running flag is checked both
 * before and after the lookup.
 */
package bili;

import android.os.Message;

final class LocalDnsTask implements Runnable {

    private DnsCacheHolder manager;

    /**
     * Volatile because cancel may be called from another thread while run is executing.
     */
    private volatile boolean running;

    private NetworkInfoHolder info;

    public LocalDnsTask(DnsCacheHolder manager, NetworkInfoHolder info) {
        this.manager = manager;
        this.running = true;
        this.info = info;
    }

    /**
     * mayInterrupt is ignored; a lookup already in progress runs to completion, but its result is
     * not posted.
     */
    public final void cancel(boolean mayInterrupt) {
        running = false;
    }

    @Override
    public final void run() {
        if (!running) {
            return;
        }

        info.startTimeMillis = System.currentTimeMillis();
        try {
            // If resolve throws, localDns keeps its earlier value and the timing and message are
            // still produced.
            info.localDns = DnsCacheHolder.resolve(info.host);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!running) {
            return;
        }

        long endTimeMillis = System.currentTimeMillis();
        long costTimeMillis = endTimeMillis - info.startTimeMillis;
        info.costTimeMillis = costTimeMillis;
        HostLog.info("LocalDns is " + info.localDns
                + ", LocalDns cost time is " + costTimeMillis);

        Message message = manager.handler.obtainMessage(2, info);
        message.sendToTarget();
    }

}
