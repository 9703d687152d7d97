/*
 * Adds each reported progress delta to a public AtomicLong total, one atomic add per call.
 */
package bili;

import java.util.concurrent.atomic.AtomicLong;

public final class AtomicCounter implements ProgressListener {
    public final AtomicLong count = new AtomicLong();

    @Override
    public void onProgress(long delta) {
        count.getAndAdd(delta);
    }
}
