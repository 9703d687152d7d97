package bili;

import android.system.ErrnoException;
import android.system.Os;

import java.io.Closeable;
import java.io.IOException;

/**
 * Owns a mapped native region. An address of 0 means it is closed, and close unmaps address for
 * size bytes.
 */
public final class NativeMemoryRef implements Closeable {
    public final boolean fromMmap;
    public final int flags;
    public final int size;
    public final boolean shared;
    public long address;

    public NativeMemoryRef(long address, int size, boolean disableBypass, int flags, boolean shared, boolean from) {
        this.address = address;
        this.size = size;
        this.flags = flags;
        this.shared = shared;
        this.fromMmap = from;
    }

    /**
     * Once closed, this throws IOException unchecked instead of returning 0.
     */
    public final long getAddress() {
        long address = this.address;
        if (address == 0) {
            throw sneakyThrow(new IOException("Closed"));
        } else {
            return address;
        }
    }

    public final int getFlags() {
        return this.flags;
    }

    public final int getSize() {
        return this.size;
    }


    @Override
    public void close() throws IOException {
        // A second close does nothing.
        if (this.address == 0) {
            return;
        }

        if (this.address != 0) {
            long address = this.address;
            long length = this.size;

            try {
                Os.munmap(address, length);
            } catch (Exception e) {
                // An ErrnoException from munmap is wrapped in IOException. Any other exception is
                // rethrown unchanged, and address then stays nonzero.
                if (e instanceof ErrnoException) {
                    throw new IOException(e);
                }

                throw sneakyThrow(e);
            }
        }

        this.address = 0L;
    }

    @Override
    public String toString() {
        return "NativeRef(address=" + this.address + ", fromMmap=true)";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
    }

    public static final Companion Companion = new Companion();

}
