package bili;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * A constant key that contains no data.
 *
 * @see EmptySignature#getInstance()
 */
public final class EmptySignature implements Key {
    /**
     * The single shared instance; the private constructor keeps it the only one.
     */
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
        // Do nothing.
    }

    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    /**
     * Adds no bytes, so any digest it is fed into is left unchanged.
     */
    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
