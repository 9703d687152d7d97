package bili;

import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Between the full-screen player and the inline views that opened it: the full-screen player
 * sends what happened to every registered view. Its closing (EVENT_POSITION) ends the session:
 * the views are let go, and a view registers again when it opens the player again. Views are held
 * weakly.
 */
public class VideoEvents {
    /** The full-screen player closed; data holds "position", where it stopped. */
    public static final int EVENT_POSITION = 1;
    /** The full-screen player's back key. */
    public static final int EVENT_BACK = 2;
    /** The comment button of the full-screen player. */
    public static final int COMMENT_CLICK = 3;

    private static final VideoEvents INSTANCE = new VideoEvents();
    private final List<WeakReference<VideoEventListener>> listeners = new ArrayList<>();

    public static VideoEvents getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(VideoEventListener listener) {
        for (WeakReference<VideoEventListener> ref : listeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    public void send(int event, int code, Bundle data) {
        List<VideoEventListener> targets = new ArrayList<>();
        synchronized (this) {
            for (Iterator<WeakReference<VideoEventListener>> it = listeners.iterator(); it.hasNext(); ) {
                VideoEventListener listener = it.next().get();
                if (listener != null) {
                    targets.add(listener);
                }
                if (listener == null || event == EVENT_POSITION) {
                    it.remove();
                }
            }
        }
        for (VideoEventListener listener : targets) {
            listener.onResult(event, code, data);
        }
    }
}
