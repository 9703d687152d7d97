package bili;

import java.util.Objects;

public class ByteHolder {
    private boolean mutable = true;
    private int index;
    private byte[] bytes;
    private int mode = 1;
    private boolean dirty = false;
    private boolean enabled = false;

    public ByteHolder() {
        // Starts with an empty, non-null array, so toString and getBytes never see null.
        this(new byte[0]);
    }

    public ByteHolder(byte[] bytes) {
        setBytes(bytes);
    }

    /**
     * Checks mode is within range.
     *
     * @throws IllegalArgumentException if the mode is not between 0 and 2
     */
    public static void checkMode(int mode) {
        // Valid modes are 0, 1 and 2; the default is 1.
        if ((mode < 0) || (mode > 2))
            throw new IllegalArgumentException();
    }

    /**
     * This method simply throws an {@code IllegalStateException} if this object is not mutable.
     */
    protected void checkMutable() throws IllegalStateException {
        if (!mutable)
            throw new IllegalStateException();
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getMode() {
        return mode;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getDirty() {
        return dirty;
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBytes(byte[] bytes) {
        checkMutable();
        // Null is rejected with NullPointerException. The array is kept by reference, so later
        // writes to it show through getBytes.
        this.bytes = Objects.requireNonNull(bytes);
    }

    /**
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void setMode(int mode) {
        checkMutable();
        checkMode(mode);
        this.mode = mode;
    }

    /**
     * Set dirty flag to a particular value.
     */
    public void setDirty(boolean dirty) {
        checkMutable();
        this.dirty = dirty;
    }

    @Override
    public String toString() {
        // Decodes with the platform default charset.
        return new String(bytes);
    }
}
