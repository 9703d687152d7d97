/*
 * Turns the configured process name into a short label for the main process or for a process
 * suffix.
 */
package bili;

public final class ProcessNameProvider extends Lambda2 implements Function0 {

   public static final ProcessNameProvider INSTANCE = new ProcessNameProvider();

   public ProcessNameProvider() {
         super(0);
        }

   @Override
   public Object invoke() {
      // Examples: "app:push" gives "push", "app:a:b" gives "a:b" since only the first colon
      // splits, and a name without a colon is returned whole.
      String processStr = BiliUtils.getDefaultConfig().getProcessName();
      // the main process is named "main", others by the part after ':'
      return Preconditions.areEqual(processStr, BiliUtils.getDefaultConfig().getMainProcessName()) ? "main" : (StringsHelper.indexOf(processStr, ':', 0, false, 6) < 0 ? processStr : processStr.substring(StringsHelper.indexOf(processStr, ':', 0, false, 6)+1 ));
   }
}
