/*
 * A task that, when run through a(), passes its stream id and iu.CANCEL to the connection's w.c,
 * then removes that id from the connection's y map while holding the connection's monitor.
 */
package bili;

import java.io.IOException;
import java.util.List;

public class CancellableCall extends ko4 {
   public final ju4 connection;
   public final int streamId;
   public final List headers;
   public final boolean endStream;

   public CancellableCall(ju4 connection, String name, Object[] args, int streamId, List headers, boolean endStream) {
      super(name, args);
      this.connection = connection;
      this.streamId = streamId;
      this.headers = headers;
      this.endStream = endStream;
   }

   @Override
   public void a() {
      // Dereferences k only for its effect: a null k throws NullPointerException here, before
      // anything is sent.
      this.connection.k.getClass();

      try {
         // If c throws IOException the removal below is skipped and the exception is dropped, so
         // the id stays in y.
         this.connection.w.c(this.streamId, iu.CANCEL);
         synchronized (this.connection) {
            this.connection.y.remove(this.streamId);
         }
      } catch (IOException ignored) {
      }

   }
}
