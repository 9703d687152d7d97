/*
 * Implements PageView with every method empty, so INSTANCE can be passed wherever a PageView is
 * needed and every call on it is ignored. The stream given to writeStream is neither read nor
 * closed.
 */
package bili;

import java.io.InputStream;

public class NoOpDataSink implements PageView {
   /**
    * Holds no state, so one shared instance serves all callers.
    */
   public static final NoOpDataSink INSTANCE = new NoOpDataSink();

   @Override
   public void bindItem(ResponseHead head) {
   }

   @Override
   public void clear() {
   }

   @Override
   public void flush() {
   }

   @Override
   public void setMode(int mode) {
   }

   @Override
   public void setOwner(SinkOwner owner) {
   }

   @Override
   public void setProgress(int progress) {
   }

   @Override
   public void setTitle(String title) {
   }

   @Override
   public void setVisible(boolean visible) {
   }

   @Override
   public void showDialog(ErrorInfo error) {
   }

   @Override
   public void showMessage(FrameData frame) {
   }

   @Override
   public void writeHeader(PayloadBytes payload) {
   }

   @Override
   public void writeStatus(int status) {
   }

   @Override
   public void writeStream(InputStream stream) {
   }
}
