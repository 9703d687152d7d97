/*
 * Abstract marker type with a nested final subclass and one shared instance of it.
 */
package bili;

public abstract class Sentinel {

  public static final class SentinelImpl extends Sentinel {
  }

  public static final SentinelImpl instance = new SentinelImpl();
}
