/*
 * Gives true when the process name held by AppGlobals.myProcessName$delegate has no colon; for
 * example app:remote gives false and app gives true.
 */
package bili;

public final class MainProcessCheck extends Lambda2 implements Function0 {
   public static final MainProcessCheck instance = new MainProcessCheck();

   @Override
   public Object invoke() {
      ValueHolder4 delegate = AppGlobals.myProcessName$delegate;
      ValueSource2 property = AppGlobals.properties[0];

      // the main process name contains no ':'
      return StringSearch.indexOf((String)delegate.getValue(), ':', 0, false, 6) == -1;
   }

   public MainProcessCheck() {
      super(0);
   }
}
