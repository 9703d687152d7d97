/*
 * Exposes a DEFAULT instance built from sixteen arguments. The constructor discards every argument
 * and the class has no fields, so every instance holds the same nothing.
 */
package bili;

public class CacheConfig2 {


  /**
   * Default config.
   */
  public static final CacheConfig2 DEFAULT = new CacheConfig2(
      false,
      false,
      true,
      30,
      3,
      1024 * 1024 * 10,
      20,
      10,
      7,
      60 * 2,
      30,
      30 * 3,
      true,
      15,
      1,
      false
      );

  public CacheConfig2(boolean diskCacheEnabled,
      boolean networkCacheEnabled, boolean downsamplingEnabled,
      int threshold, int threadCount, int maxSize,
      int params, int priority, int sdcards,
      int expire, int days, int time,
      boolean decodeFormat, int timeout, int size,
      boolean f3) {

  }
}
