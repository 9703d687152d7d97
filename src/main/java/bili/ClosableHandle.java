/*
 * Hands out an okio Sink through getHandle, paired with release.
 */
package bili;

import okio.Sink;

public interface ClosableHandle {
    void release();

    Sink getHandle();
}
