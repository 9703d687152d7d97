package bili;

/**
 * Returns the message given at construction, unchanged, from invoke.
 */
public final class LazyMessage extends Lambda2 implements Function0 {
   public final String message;

   @Override
   public Object invoke() {
      return this.message;
   }

   public LazyMessage(String message) {
      super(0);
      this.message = message;
   }
}
