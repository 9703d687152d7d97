/*
 * Helper that resolves the system AudioManager from a context and keeps audio focus requests keyed
 * weakly by their listener. The shared instance is obtained through lazyInstance, which hands
 * Factory to BiliUtils.lazy in the SYNCHRONIZED mode.
 */
package bili;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import java.util.WeakHashMap;

public final class AudioFocusHelper2 {

    public static final ValueHolder4 lazyInstance = BiliUtils.lazy(LazyThreadSafetyMode2.SYNCHRONIZED, Factory.INSTANCE);

    /**
     * Weak keys let a listener and its request drop out of the map once nothing else references
     * the listener.
     */
    public final WeakHashMap<AudioManager.OnAudioFocusChangeListener, AudioFocusRequest> focusRequests = new WeakHashMap<>();

    public AudioManager audioManager;

    public static final Companion COMPANION = new Companion();

    public static final class Companion {
    }

    /**
     * Resolves the manager only while the field is null. A null context, or a service that isn't
     * an AudioManager, leaves the field null, so a later call tries again.
     */
    public final void initAudioManager(Context context) {
        if (this.audioManager == null) {
            Object systemService;
            if (context != null) {
                systemService = context.getSystemService("audio");
            } else {
                systemService = null;
            }
            this.audioManager = ((AudioManager) (systemService instanceof AudioManager ? systemService : null));
        }
    }

    public static final class Factory extends Lambda2 implements ValueFactory {
        public static final Factory INSTANCE = new Factory();

        public Factory() {
            super(0);
        }

        @Override
        public Object invoke() {
            return new AudioFocusHelper2();
        }
    }
}
