/*
 * Glide rewinder that buffers an input stream through a pooled RecyclableBufferedInputStream and
 * marks the stream's start so that rewind can reset to the beginning. The nested factory builds
 * one wrapper per stream, and all of them share one buffer pool.
 */
package bili;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

public final class RecyclableStreamWrapper implements Rewinder<InputStream> {
   private final RecyclableBufferedInputStream stream;

   public RecyclableStreamWrapper(InputStream in, ResourceCache byteArrayPool) {
      this.stream = new RecyclableBufferedInputStream(in, byteArrayPool);
      // allow rewinding over the first 5 MB
      this.stream.mark(5242880);
   }

   @Override
   public void close() {
      this.stream.release();
   }

   public void releaseBuffer() {
      this.stream.fixMarkLimit();
   }

   @Override
   @NonNull
   public InputStream rewind() throws IOException {
      this.stream.reset();
      return this.stream;
   }

   public static final class Factory implements Rewinder.Factory<InputStream> {
      private final ResourceCache bufferPool;

      public Factory(ResourceCache byteArrayPool) {
         this.bufferPool = byteArrayPool;
      }

      @Override
      @NonNull
      public Class<InputStream> getDataClass() {
         return InputStream.class;
      }

      @Override
      @NonNull
      public Rewinder<InputStream> build(InputStream data) {
         return new RecyclableStreamWrapper(data, this.bufferPool);
      }
   }
}
