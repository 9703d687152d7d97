package bili;

import java.io.Closeable;
import java.nio.channels.FileLock;

public abstract class FileLocker implements Closeable {

    public final boolean readOnly;

    /**
     * path must be non-null; this constructor keeps only readOnly.
     */
    public FileLocker(String path, boolean readOnly) {
        Preconditions.checkNotNull(path, "path");
        this.readOnly = readOnly;
    }

    /**
     * Calls {@link #unlockRange(int, int, boolean)}; bit 1 of mask uses 0 as position, bit 4 uses true as shared.
     */
    public static void unlockRangeWithDefaults(FileLocker locker, int position, int size, boolean shared, int mask, Object unused) {
        // There is no size bit here: size is always passed through as given.
        locker.unlockRange((mask & 1) != 0 ? 0 : position, size, (mask & 4) != 0 ? true : shared);
    }

    /**
     * Calls {@link #lockRange(int, int, boolean)}; bit 1 of mask uses 0 as position, bit 2 the whole size,
     * bit 4 uses !readOnly as shared.
     */
    public static MapByteBuffer lockRangeWithDefaults(FileLocker locker, int position, int size, boolean shared, int mask, Object unused) {
        // Example: mask 7 on a writable locker locks from 0 over size() bytes with shared set to
        // true.
        return locker.lockRange((mask & 1) != 0 ? 0 : position, (mask & 2) != 0 ? locker.size() : size,
                (mask & 4) != 0 ? !locker.readOnly : shared);
    }

    public abstract MapByteBuffer lockRange(int position, int size, boolean shared);

    public abstract void unlockRange(int position, int size, boolean shared);

    public abstract FileLock tryLock(long position, long size, boolean shared);

    public abstract int size();

    public abstract void truncate(int newSize);
}
