/*
 * Holds the files, executor, scratch buffer and raw deflater of a disk log cache, along with the
 * block stream that writes into it. meta() creates the block ring file on its first call, from the
 * cache file and the sync flag passed to the constructor, and gives it a SubmitTaskFunction as its
 * block consumer. closeFile releases the open output file and resets the deflater.
 */
package bili;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ScheduledExecutorService;
import java.util.zip.Deflater;

public final class DiskLogCache {
  public final OutputStream blockStream;
  public final ScheduledExecutorService submitExecutor;
  public final File logFile;
  public final File preLogFile;

  /**
   * Sized to one block minus 8 bytes, the same 8 that BlockOutputStream subtracts when it stores a
   * block's length.
   */
  public byte[] buffer;
  public final Deflater deflater;

  /**
   * The open output file, or null when none is open.
   */
  public FileOutputStream fileOutput;

  public final Lazy metaLazy;
  public static final ValueSource2[] meta$delegate;

  /**
   * Forces the lazy initializer on the first call; later calls return the same ring file.
   */
  public static final BlockRingFile meta(DiskLogCache cache) {
    Lazy metaLazy = cache.metaLazy;
    ValueSource2 property = meta$delegate[0];

    return (BlockRingFile)metaLazy.getValue();
  }

  public static final void closeFile(DiskLogCache cache) {
    FileOutputStream output = cache.fileOutput;
    // Does nothing when no file is open; otherwise it closes the file quietly and resets the
    // deflater, so the next file starts a fresh compressed stream.
    if (output != null) {
      StdUtils.closeQuietly(output);
      cache.fileOutput = null;
      cache.deflater.reset();
    }

  }

  public DiskLogCache(File cacheFile, File logFile, File preLogFile, ScheduledExecutorService submitExecutor, long flushInterval, boolean enableForceSync) {
    super();
    final File cacheFile2 = cacheFile;
    final boolean enableForceSync2 = enableForceSync;
    Preconditions.checkNotNull(cacheFile2, "cacheFile");
    Preconditions.checkNotNull(logFile, "logFile");
    Preconditions.checkNotNull(preLogFile, "preLogFile");
    Preconditions.checkNotNull(submitExecutor, "submitExecutor");
    this.logFile = logFile;
    this.preLogFile = preLogFile;
    this.submitExecutor = submitExecutor;
    this.buffer = new byte[BlockRingFile.Companion.blockSize() - 8];
    // Level -1 selects the default compression level, and true selects raw deflate output with no
    // zlib header or checksum.
    this.deflater = new Deflater(-1, true);

    // The initializer uses the final copies of the constructor arguments, so the ring file is
    // built from the values given here even though it is created later.
    final class MetaInitializer extends Lambda2 implements Function0 {
      @Override
      public final BlockRingFile invoke() {
        byte[] header = BlockRingFile.HEADER;
        File file = cacheFile2;
        boolean forceSync = enableForceSync2;
        SubmitTaskFunction blockConsumer = new SubmitTaskFunction(this);
        Preconditions.checkNotNull(file, "file");
        Preconditions.checkNotNull(blockConsumer, "blockConsumer");
        return new BlockRingFile(file, forceSync, blockConsumer);
      }

      MetaInitializer() {
        super(0);
      }
    }

    this.metaLazy = StdUtils.createLazy(new MetaInitializer());
    // Built last because its constructor schedules a flush task on submitExecutor, which must
    // already be set, and that task calls meta(), which needs metaLazy.
    this.blockStream = new BlockOutputStream(this, flushInterval);
  }

  static {
    ValueSource2[] properties = new ValueSource2[1];
    PropertyRef metaProperty = new PropertyRef(ProviderHolder.forClass(DiskLogCache.class), "meta", "getMeta()Ltv/danmaku/android/log/cache/Meta;");
    ProviderHolder.factory.getClass();
    properties[0] = metaProperty;
    meta$delegate = properties;
  }

  public static final ScheduledExecutorService access$getSubmitExecutor$p(DiskLogCache cache) {
    return cache.submitExecutor;
  }
}
