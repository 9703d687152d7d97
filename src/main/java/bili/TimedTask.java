/*
 * Abstract base that holds a task type, a timeout and an EventFilter callback. The type and
 * callback are fixed at construction, while setTimeout can change the timeout later.
 */
package bili;

public abstract class TimedTask {
   private EventFilter callback;
   /**
    * The defaults 10000 and -1 are always overwritten by the constructor.
    */
   private long timeout = 10000L;
   private int type = -1;

   protected TimedTask(int type, long timeout, EventFilter callback) {
      this.setTimeout(timeout);
      this.setType(type);
      this.setCallback(callback);
   }

   private void setCallback(EventFilter callback) {
      this.callback = callback;
   }

   private void setType(int type) {
      this.type = type;
   }

   public EventFilter getCallback() {
      return this.callback;
   }

   public long getTimeout() {
      return this.timeout;
   }

   public int getType() {
      return this.type;
   }

   public void setTimeout(long timeout) {
      this.timeout = timeout;
   }
}
