/*
 * Keeps string-keyed TagValue entries in a map and mirrors them into a memory-mapped file made of
 * a 28-byte header (format, sequence, used size) followed by appended records. With multiProcess
 * set, reads re-check the header under the process lock and reload records before answering from
 * the map. Writes merge into the map, then writeAll stores them, either at once in canHandle or
 * through a WriteTask queued by execute, which keeps fileLock set until the task ends. lock guards
 * all state, and lockCondition makes writers wait for a pending write. Superseded records are
 * counted in wasted to decide when to compact.
 */
package bili;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class MultiProcessKv implements PrefsStore, TaskCallbackHandler {

    public static final Companion companion = new Companion();
    public static final HashMap<File, WeakReference<MultiProcessKv>> instances = new HashMap<>();

    public final File file;
    public final boolean multiProcess;
    public Meta meta;
    public final ReentrantLock lock;
    public final Condition lockCondition;
    /**
     * In-memory view of the entries; every read and write goes through it while lock is held, and
     * it is rebuilt from the buffer when the header changes.
     */
    public final HashMap<String, TagValue> map;
    /**
     * Number of records in the buffer that a later record for the same key has replaced;
     * compaction is due once it exceeds twice map.size(), and compact and overwriting merges reset
     * it to 0.
     */
    public int wasted;
    /**
     * Mapped view of the file; position marks the end of the written records and limit the used
     * size, and the object is replaced whenever the mapping grows or shrinks.
     */
    public Buffer2 buffer;
    public ProcessLock processLock;
    public FileLocker fileAccess;
    /**
     * Non-null while a write started by execute is pending; execute or WriteTask closes it, sets
     * it to null and signals lockCondition, and readers use a no-op lock meanwhile because this
     * process already holds the file lock.
     */
    public volatile NoOpCloseable fileLock;

    /**
     * Opens and maps the file, then loads the stored entries, falling back to an empty body when
     * the header or records cannot be read; throwables other than IOException propagate unchanged
     * through rethrow.
     */
    public MultiProcessKv(File file, boolean multiProcess, int defaultCapacity) {
        try {
            this.file = file;
            this.multiProcess = multiProcess;

            this.lock = new ReentrantLock();
            this.lockCondition = this.lock.newCondition();
            this.map = new HashMap<>();
            try {
                FileLocker access = BiliUtils.openMapFileSimple(file, false);
                // Only a multi-process store gets a strategy backed by the opened file;
                // single-process stores use the companion strategy instance.
                LockStrategy lockStrategy = multiProcess ? new SharedLockStrategy(access) : LockStrategy.LockStrategyCompanion.INSTANCE;
                ProcessLock newProcessLock = new ProcessLock(lockStrategy);
                // The process lock is held for the whole load and closed in the finally below,
                // even if loading fails.
                NoOpCloseable newLock = newProcessLock.acquire(false);
                try {
                    int fileSize = access.size();
                    int length;
                    // An empty or new file is sized by rounding defaultCapacity up, and that range
                    // is passed to unlock$default, the same call ensureCapacity makes on a grown
                    // range before mapping it.
                    if (fileSize <= 0) {
                        length = BiliUtils.roundUpCapacity(defaultCapacity);
                        FileLocker.unlock$default(access, 0, length, false, 4, null);
                    } else {
                        length = fileSize;
                    }
                    Buffer2 newBuffer = FileLocker.lock$default(access, 0, length, false, 4, null);
                    // Records start right after the 28-byte header, so position is placed there
                    // before loadEntries reads.
                    newBuffer.setPosition(28);
                    buffer = newBuffer;
                    processLock = newProcessLock;
                    fileAccess = access;
                    Meta loaded = readMeta(access, false);
                    // A missing or invalid header, or records that fail to decode, discard
                    // everything read so far and start from an empty body with fresh metadata from
                    // rebuildMetadata.
                    if (loaded == null || !loadEntries(loaded)) {
                        map.clear();
                        wasted = 0;
                        buffer.setLimit(28);
                        loaded = BiliUtils.rebuildMetadata(buffer);
                    }
                    meta = loaded;
                    // Shrinking is only tried for a file that already had content; a freshly sized
                    // file keeps its initial capacity.
                    if (fileSize > 0) {
                        shrinkBuffer(access);
                    }
                } finally {
                    try {
                        newLock.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e2) {
                BlkvSizer.getLogger().error(e2, "Init failed");
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Example: with 3 live entries, wasted 7 exceeds 6 and compaction is due; wasted 6 is not
     * enough.
     */
    public static final boolean shouldCompact(MultiProcessKv multiProcessKv) {
        return multiProcessKv.wasted > multiProcessKv.map.size() * 2;
    }

    @Override
    public <T> T getWithDefault(String key, T defaultValue) {
        this.lock.lock();
        try {
            // Only multi-process stores re-read the header, since another process may have written
            // the file; single-process stores answer from the map directly.
            if (multiProcess) {
                FileLocker fileLocker = this.fileAccess;
                if (fileLocker != null) {
                    try {
                        if (meta.isUnchanged(buffer)) {
                            // While this process already holds the file lock for a pending write,
                            // a no-op closeable stands in, so the read does not try to take the
                            // lock a second time.
                            NoOpCloseable lock = fileLock != null ? NoOpCloseable.Holder.NO_OP : processLock.strategy.acquire(true);
                            if (lock != null) {
                                try {
                                    Meta loaded = readMeta(fileLocker, true);
                                    if (loaded != null) {
                                        // A header that differs from the cached one resets the map
                                        // and position so all records are decoded again; otherwise
                                        // loadEntries decodes only what lies between the current
                                        // position and the new size.
                                        if (loaded.differsFrom(meta)) {
                                            buffer.setPosition(28);
                                            map.clear();
                                        }
                                        meta = loaded;
                                        loadEntries(loaded);
                                    }
                                } finally {
                                    try {
                                        lock.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (IOException e2) {
                        BlkvSizer.LOGGER.error(e2, "IO error");
                    }
                }
            }
            TagValue tagValue = map.get(key);
            if (tagValue != null) {
                Object value = tagValue.getValue();
                // A stored null value falls back to defaultValue, the same as a missing key.
                if (value != null) {
                    defaultValue = (T) value;
                }
            }
            return defaultValue;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Merges extra into the map and, if keys changed and the file is open, queues a WriteTask on
     * executor that writes them and then passes the changed keys to callback; z replaces the whole
     * map instead of merging into it. The file lock taken here stays in fileLock after this method
     * returns and is released by the task.
     */
    @Override
    public void execute(boolean z, Map extra, Executor executor, Callback2 callback) {
        lock.lock();
        try {
            FileLocker access = fileAccess;
            BooleanRef booleanRef = new BooleanRef();
            booleanRef.value = z;
            if (access != null) {
                try {
                    // awaitUninterruptibly releases lock while waiting, so a queued WriteTask can
                    // take it, finish and signal.
                    while (fileLock != null) {
                        this.lockCondition.awaitUninterruptibly();
                    }
                    // If this throws, fileLock stays null, so the method only merges in memory and
                    // returns without writing or calling callback.
                    fileLock = processLock.strategy.acquire(false);
                    if (multiProcess) {
                        Boolean bool;
                        // bool ends up null or false when the header could not be read or the
                        // records failed to decode, and true when no reload is attempted.
                        if (meta.isUnchanged(buffer)) {
                            NoOpCloseable no_op = NoOpCloseable.Holder.NO_OP;
                            if (no_op != null) {
                                try {
                                    Meta loaded = readMeta(access, true);
                                    if (loaded != null) {
                                        if (loaded.differsFrom(meta)) {
                                            buffer.setPosition(28);
                                            map.clear();
                                        }
                                        meta = loaded;
                                        bool = loadEntries(loaded);
                                    } else {
                                        bool = null;
                                    }
                                } finally {
                                    try {
                                        no_op.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                bool = null;
                            }
                        } else {
                            bool = Boolean.valueOf(true);
                        }
                        // After a failed reload the map may not match the file body, so the task
                        // is told to rewrite the whole file instead of appending.
                        if (bool != null ? !bool.booleanValue() : true) {
                            booleanRef.value = true;
                        }
                    }
                } catch (IOException e2) {
                    BlkvSizer.LOGGER.error(e2, "Lock failed, skip write file");
                }
            }
            ArrayList<String> changedKeys = new ArrayList<>();
            merge(this.map, extra, z, changedKeys);
            if (access == null || fileLock == null) {
                return;
            }
            // With no changed keys no task runs, so the lock is released here and waiting writers
            // are woken.
            if (!(!changedKeys.isEmpty())) {
                // nothing to write
                NoOpCloseable holder = fileLock;
                if (holder != null) {
                    BiliUtils.closeQuietly(holder);
                    fileLock = null;
                    lockCondition.signalAll();
                }
            } else {
                // write to file
                executor.execute(new WriteTask(access, booleanRef, changedKeys, this, z, extra, executor, callback));
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Synchronous form of execute: merges extra, adds changed keys to arrayList and writes before
     * returning, holding the process lock only for this call. Returns true when the write
     * succeeded or nothing changed, false when the file is not open, the lock cannot be taken or
     * the write fails.
     */
    @Override
    public boolean canHandle(boolean z, Map<String, TagValue> extra, ArrayList<String> arrayList) {
        try {
            lock.lock();
            try {
                FileLocker access = fileAccess;
                if (access != null) {
                    // Waits for any write queued by execute to finish, so two writes from this
                    // instance never overlap.
                    while (this.fileLock != null) {
                        this.lockCondition.awaitUninterruptibly();
                    }
                    NoOpCloseable holder;
                    try {
                        holder = processLock.strategy.acquire(false);
                    } catch (IOException e) {
                        // On lock failure the update still lands in the map, but nothing is
                        // written and false is returned.
                        this.merge(this.map, extra, z, null);
                        BlkvSizer.LOGGER.error(e, "Fail to lock");
                        holder = null;
                    }
                    if (holder != null) {
                        try {
                            boolean upToDate;
                            if (multiProcess) {
                                Boolean bool;
                                if (meta.isUnchanged(buffer)) {
                                    NoOpCloseable no_op = NoOpCloseable.Holder.NO_OP;
                                    if (no_op != null) {
                                        try {
                                            Meta loaded = readMeta(access, true);
                                            if (loaded != null) {
                                                if (loaded.differsFrom(meta)) {
                                                    buffer.setPosition(28);
                                                    map.clear();
                                                }
                                                meta = loaded;
                                                bool = loadEntries(loaded);
                                            } else {
                                                bool = null;
                                            }
                                        } finally {
                                            try {
                                                no_op.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        bool = null;
                                    }
                                } else {
                                    bool = Boolean.valueOf(true);
                                }
                                // Up to date only if no reload was attempted or the reload decoded
                                // every record; single-process stores always count as up to date.
                                upToDate = bool != null && bool.booleanValue();
                            } else {
                                upToDate = true;
                            }
                            merge(this.map, extra, z, arrayList);
                            if (!(!arrayList.isEmpty())) {
                                return true;
                            }
                            try {
                                // The whole file is rewritten when z replaces the map, when the
                                // map may not match the file, when superseded records exceed twice
                                // the live ones, or when the format is not V1_1; otherwise only
                                // extra is appended.
                                writeAll(access, z || !upToDate || wasted > map.size() * 2 || meta.format != FormatVersion.V1_1, extra);
                            } catch (IOException e) {
                                BlkvSizer.LOGGER.error(e, "Fail to ensure size");
                                return false;
                            }
                            return true;
                        } finally {
                            try {
                                holder.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return false;
                }
                merge(this.map, extra, z, null);
                return false;
            } finally {
                this.lock.unlock();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Decodes the header from the current buffer and returns null unless the magic number matches,
     * the format field is 1 (V1_0) or 2 (V1_1), and size is at least 28. If the recorded size is
     * beyond the mapped capacity, it returns null when triggerInnerReload is false or the file is
     * shorter than that size; otherwise it remaps the whole file, keeping limit and position.
     */
    public final Meta readMeta(FileLocker access, boolean triggerInnerReload) throws IOException {
        Buffer2 buffer = this.buffer;
        // Header: magic(0), format(4), sequence(8), size(16); entries start at 28
        int magic = buffer.getInt(0);
        int formatValue = buffer.getInt(4);
        FormatVersion format;
        if (formatValue != 1) {
            if (formatValue != 2) {
                format = null;
            } else {
                format = FormatVersion.V1_1;
            }
        } else {
            format = FormatVersion.V1_0;
        }
        long sequence = buffer.getLong(8);
        int size = buffer.getInt(16);
        Meta result;
        if (magic == 1112298320 && format != null && size >= 28) {
            result = new Meta(format, sequence, size);
        } else {
            result = null;
        }
        if (result != null && result.size > this.buffer.capacity) {
            if (!triggerInnerReload) {
                return null;
            }
            int capacity = access.size();
            if (result.size > capacity) {
                return null;
            }
            Buffer2 lock = FileLocker.lock$default(access, 0, capacity, false, 4, null);
            lock.setLimit(this.buffer.limit);
            lock.setPosition(this.buffer.position);
            this.buffer = lock;
        }
        return result;
    }

    /**
     * Rewrites every live entry from offset 28 and drops entries whose value is null from both the
     * map and the file; limit is cut to the end of the last record and wasted returns to 0 because
     * no superseded records remain. Capacity must already fit the entries, as writeAll ensures
     * first.
     */
    public final void compact() {
        Buffer2 buffer = this.buffer;
        buffer.setPosition(28);
        Iterator<Map.Entry<String, TagValue>> it = this.map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, TagValue> entry = it.next();
            String key = entry.getKey();
            TagValue value = entry.getValue();
            if (value.getValue() == null) {
                it.remove();
            } else {
                KeyValueWriter.writeKV(buffer, key, value);
            }
        }
        buffer.setLimit(this.buffer.position);
        wasted = 0;
    }

    /**
     * Compacts first when too much is wasted, then halves the mapping and truncates the file once
     * capacity is at least four pages and the used limit fills at most a quarter of it. Example:
     * capacity 4*PAGE_SIZE with limit at most PAGE_SIZE becomes 2*PAGE_SIZE; one halving per call.
     * IO errors are logged and the current buffer is kept.
     */
    public final void shrinkBuffer(FileLocker access) {
        if (wasted > map.size() * 2) {
            try {
                writeAll(access, true, map);
            } catch (IOException e) {
                BlkvSizer.LOGGER.error(e, "IO failed, ignore here");
            }
        }
        Buffer2 buffer = this.buffer;
        int capacity = buffer.capacity;
        if (capacity >= MapByteBufferKt.PAGE_SIZE * 4 && buffer.limit * 4 <= capacity) {
            int newCapacity = capacity / 2;
            try {
                Buffer2 lock = FileLocker.lock$default(access, 0, newCapacity, false, 4, null);
                access.truncate(newCapacity);
                // Limit and position carry over because limit is at most a quarter of the old
                // capacity, so all records fit in the halved mapping.
                lock.setLimit(this.buffer.limit);
                lock.setPosition(this.buffer.position);
                this.buffer = lock;
            } catch (IOException e) {
                BlkvSizer.LOGGER.error(e, "IO failed, ignore here");
            }
        }
    }

    /**
     * Doubles capacity until it reaches requiredSize; e.g. capacity 4096 and requiredSize 10000
     * step to 8192, then 16384, and the range past 4096 goes to unlock$default before remapping.
     * Keeping requiredSize below 536870911 keeps every doubled value within int range. Either way
     * limit becomes requiredSize and position is kept.
     */
    public final void ensureCapacity(FileLocker access, int requiredSize) throws IOException {
        Buffer2 buffer = this.buffer;
        if (!(requiredSize < 536870911)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        int newSize = buffer.capacity;
        if (newSize < requiredSize) {
            do {
                newSize *= 2;
            } while (newSize < requiredSize);
            int oldCapacity = buffer.capacity;
            FileLocker.unlock$default(access, oldCapacity, newSize - oldCapacity, false, 4, null);
            Buffer2 newBuffer = FileLocker.lock$default(access, 0, newSize, false, 4, null);
            newBuffer.setLimit(requiredSize);
            newBuffer.setPosition(buffer.position);
            this.buffer = newBuffer;
            return;
        }
        buffer.setLimit(requiredSize);
    }

    /**
     * Writes the body, then the header: rewrite compacts the whole map from offset 28, otherwise
     * changes is appended after position. The header then gets size set to the new position, the
     * magic number, a sequence derived from the old one by adjustSequenceId, and the format, which
     * becomes V1_1 after a rewrite and stays as it was after an append. meta is updated alongside
     * so the cached header matches what was written.
     */
    public final void writeAll(FileLocker access, boolean rewrite, Map<String, TagValue> changes) throws IOException {
        if (rewrite) {
            ensureCapacity(access, BlkvSizer.mapEntriesSize(map) + 28);
            compact();
        } else {
            // Appending sizes only the new records; older copies of those keys stay in the buffer
            // and are counted in wasted by merge.
            ensureCapacity(access, buffer.position + BlkvSizer.mapEntriesSize(changes));
            Buffer2 target = buffer;
            for (Map.Entry<String, TagValue> entry : changes.entrySet()) {
                KeyValueWriter.writeKV(target, entry.getKey(), entry.getValue());
            }
        }
        Meta meta = this.meta;
        Buffer2 buffer = this.buffer;
        meta.size = buffer.position;
        buffer.putInt(0, 1112298320);
        long sequenceId = BiliUtils.adjustSequenceId(meta.sequence, rewrite);
        meta.sequence = sequenceId;
        buffer.putLong(8, sequenceId);
        buffer.putInt(16, meta.size);
        if (rewrite) {
            FormatVersion format = FormatVersion.V1_1;
            buffer.putInt(4, format.value);
            meta.format = format;
            return;
        }
        buffer.putInt(4, meta.format.value);
    }

    /**
     * Overwrite replaces target with updates and resets wasted, as an overwrite always leads to a
     * full rewrite; changedKeys then gets every key in either map whose value differs. Otherwise
     * each update is put, each replaced key increments wasted, and only changed keys are recorded.
     * Example: target {a=1,b=2}, updates {b=2,c=3}: overwrite gives [a,c]; merging gives [c] and
     * wasted +1 for b. A null changedKeys skips recording.
     */
    public final void merge(Map<String, TagValue> target, Map<String, TagValue> updates, boolean overwrite, ArrayList<String> changedKeys) {
        if (overwrite) {
            if (changedKeys != null) {
                Set<String> keys = target.keySet();
                Collection<String> updatedKeys = updates.keySet();
                LinkedHashSet<String> allKeys = new LinkedHashSet<>(BiliUtils.mapCapacity(keys.size() + updatedKeys.size()));
                allKeys.addAll(keys);
                KvCollections.addAll(allKeys, updatedKeys);
                for (String key : allKeys) {
                    if (!Preconditions.areEqual(target.get(key), updates.get(key))) {
                        changedKeys.add(key);
                    }
                }
            }
            wasted = 0;
            target.clear();
            target.putAll(updates);
        } else {
            Iterator<Map.Entry<String, TagValue>> iterator = updates.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, TagValue> entry = iterator.next();
                String key = entry.getKey();
                TagValue value = entry.getValue();
                TagValue tagValue = target.put(key, value);
                if (changedKeys != null && !Preconditions.areEqual(tagValue, value)) {
                    changedKeys.add(key);
                }
                if (tagValue != null) {
                    wasted++;
                }
            }
        }
    }

    /**
     * Sets limit to the recorded size, copies the bytes between position and limit, and decodes
     * them record by record with the format's decoder; a key seen again counts as wasted. Returns
     * false, leaving the map partly filled, when decoding throws IllegalArgumentException or
     * IndexOutOfBoundsException, and callers then reset the body or force a rewrite.
     */
    public final boolean loadEntries(Meta meta) {
        try {
            Buffer2 buffer = this.buffer;
            buffer.setLimit(meta.size);
            Buffer2 current = this.buffer;
            byte[] array = new byte[current.limit - current.position];
            current.getBytes(array);
            Buffer2 wrapBytes = BiliUtils.wrapBytes(array, 0, 0, 3);
            Callback2 decoder = meta.format.decoder;
            while (wrapBytes.position < wrapBytes.limit) {
                Record record = (Record) decoder.apply(wrapBytes);
                if (this.map.put(record.key, record.value) != null) {
                    wasted++;
                }
            }
            return true;
        } catch (IllegalArgumentException e) {
            BlkvSizer.LOGGER.error(e, "File '" + this.file.getName() + "' destroyed, try rebuilt");
            return false;
        } catch (IndexOutOfBoundsException e2) {
            BlkvSizer.LOGGER.error(e2, "File '" + this.file.getName() + "' destroyed, try rebuilt");
            return false;
        }
    }

    public static final Meta getMeta(MultiProcessKv multiProcessKv) {
        return multiProcessKv.meta;
    }

    @Override
    public String toString() {
        return "KVs(file=" + this.file + ", multiProcess=" + this.multiProcess + ", meta=" + this.meta + ", map=" + this.map + ", wasted=" + this.wasted + ')';
    }

    /**
     * Runs the same header refresh as getWithDefault, then returns a new HashMap of plain values,
     * in which keys stored with a null value map to null.
     */
    @Override
    public Map<String, ?> getAll() {
        lock.lock();
        try {
            if (multiProcess) {
                FileLocker fileLocker = this.fileAccess;
                if (fileLocker != null) {
                    try {
                        if (meta.isUnchanged(buffer)) {
                            NoOpCloseable lock = fileLock != null ? NoOpCloseable.Holder.NO_OP : processLock.strategy.acquire(true);
                            if (lock != null) {
                                try {
                                    // read file
                                    Meta loaded = readMeta(fileLocker, true);
                                    if (loaded != null) {
                                        if (loaded.differsFrom(meta)) {
                                            buffer.setPosition(28);
                                            map.clear();
                                        }
                                        meta = loaded;
                                        loadEntries(loaded);
                                    }
                                } finally {
                                    try {
                                        lock.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (IOException e2) {
                        BlkvSizer.LOGGER.error(e2, "IO error");
                    }
                }
            }
            Map<String, TagValue> map = this.map;
            Map<String, Object> hashMap = new HashMap<>(this.map.size());
            for (Map.Entry<String, TagValue> element : map.entrySet()) {
                hashMap.put(element.getKey(), element.getValue().getValue());
            }
            return hashMap;
        } finally {
            this.lock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    public static final class Companion {

    }

}
