// Stand-in for the id generator of the utility library shaded into the network accelerator SDK
// (mna.com.bihe0832.android.lib.utils), which is not available here; the app calls it under a
// shortened name: a() hands out the next id, counting up from the first one.
package mna.com.bihe0832.android.lib.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private final AtomicInteger next;

    public IdGenerator(int first) {
        next = new AtomicInteger(first);
    }

    public int a() {
        return next.getAndIncrement();
    }
}
