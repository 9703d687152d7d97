package bili;

import android.os.Bundle;

/**
 * Told what happened in the full-screen player (VideoEvents): the event, a code, and its data
 * (e.g. the position it stopped at).
 */
public interface VideoEventListener {
    void onResult(int event, int code, Bundle data);
}
