/*
 * Keeps TypeEncoder instances in registration order and returns the first one whose registered
 * class is the requested class or one of its supertypes.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a registry of Encoders for Java classes.
 */
public class EncoderRegistry {
    private final List<EncoderEntry<?>> encoders = new ArrayList();

    private static final class EncoderEntry<T> {
        private final Class<T> type;
        final TypeEncoder<T> encoder;

        EncoderEntry(@NonNull Class<T> cls, @NonNull TypeEncoder<T> t) {
            this.type = cls;
            this.encoder = t;
        }

        boolean handles(@NonNull Class<?> cls) {
            return this.type.isAssignableFrom(cls);
        }
    }

    public synchronized <Z> void register(@NonNull Class<Z> cls, @NonNull TypeEncoder<Z> encoder) {
        this.encoders.add(new EncoderEntry<>(cls, encoder));
    }

    @Nullable
    public synchronized <Z> TypeEncoder<Z> getEncoder(@NonNull Class<Z> cls) {
        // The first match wins: after registering Object and then String, getEncoder(String.class)
        // returns the Object encoder. Duplicates are kept, and null means no entry matched.
        for (EncoderEntry<?> e : this.encoders) {
            if (e.handles(cls)) {
                return (TypeEncoder<Z>) e.encoder;
            }
        }
        return null;
    }
}
