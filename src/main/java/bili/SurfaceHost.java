/*
 * Declares eight methods: clear, plus getters for the context, size and duration, and for the
 * attached, visible and hardware-accelerated states.
 */
package bili;

import android.content.Context;

public interface SurfaceHost {
    void clear();
    Context getContext();
    long getDuration();
    int getHeight();
    int getWidth();
    boolean isAttached();
    boolean isHardwareAccelerated();
    boolean isVisible();

}
