/*
 * Performs, on the executor given to MultiProcessKv.execute, the file write that execute prepared,
 * holding the owner's lock throughout. It passes extra to writeAll, rewriting the whole file when
 * flag is set, compaction is due or the format is not V1_1, then releases the owner's fileLock and
 * wakes waiting writers.
 */
package bili;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;

public final class WriteTask implements Runnable {

    public final FileLocker access;
    public final BooleanRef flag;
    public final ArrayList changedKeys;
    public final MultiProcessKv owner;
    public final Map extra;
    public final Callback2 callback;

    public WriteTask(FileLocker fileLocker, BooleanRef booleanRef, ArrayList arrayList, MultiProcessKv multiProcessKv, boolean overwrite, Map map, Executor executor, Callback2 callback) {
        this.access = fileLocker;
        this.flag = booleanRef;
        this.changedKeys = arrayList;
        this.owner = multiProcessKv;
        this.extra = map;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Lock ownerLock = owner.lock;
        ownerLock.lock();
        try {
            try {
                try {
                    owner.writeAll(access, flag.value || MultiProcessKv.shouldCompact(owner) || MultiProcessKv.getMeta(owner).format != FormatVersion.V1_1, extra);
                } finally {
                    // release the file lock taken by execute()
                    NoOpCloseable holder = owner.fileLock;
                    if (holder != null) {
                        BiliUtils.closeQuietly(holder);
                        owner.fileLock = null;
                        owner.lockCondition.signalAll();
                    }
                }
            } finally {
                ownerLock.unlock();
            }
        } catch (IOException e) {
            BlkvSizer.LOGGER.error(e, "Fail to ensure size");
            return;
        }
        // An IOException from writeAll is logged and returns before this line, so callback only
        // receives changedKeys after a successful write.
        callback.apply(changedKeys);
    }
}
