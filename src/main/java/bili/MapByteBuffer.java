/*
 * Abstract ByteBuf over an offset and size, which subclasses mark as shared or read-only and can
 * close. toString reports both flags along with mark, position and limit.
 */
package bili;

import com.bilibili.lib.blkv.internal.NativeBridge;

import java.io.Closeable;

public abstract class MapByteBuffer extends ByteBuf implements Closeable {

    public static final Companion companion = new Companion();

    /**
     * Read once from native code when the class initializes.
     */
    public static final int pageSize = NativeBridge.pageSize();

    public MapByteBuffer(int offset, int size) {
        super(offset, size);
    }
    public abstract boolean isShared();

    public abstract boolean isReadOnly();

    @Override
    public String toString() {
        return "MapByteBuffer(offset=" + this.offset + ", size=" + this.size + ", readOnly=" + isReadOnly() + ", shared=" + isShared() + ", mark=" + this.mark + ", position=" + this.position + ", limit=" + this.limit + ")";
    }

    public static final class Companion {
    }

}
