/*
 * Interface exposing a key, a start time, an Android Context and an integer mode.
 */
package bili;

import android.content.Context;

public interface HostContext {
    String getKey();

    long getStartTime();

    Context getContext();

    int getMode();
}
