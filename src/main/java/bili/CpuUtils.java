/*
 * Returns the number of processors available to the Java runtime.
 */
package bili;

final class CpuUtils {
  static int getCpuCount() {
    return Runtime.getRuntime().availableProcessors();
  }
}
