/*
 * Declares one method for objects that expose a name string.
 */
package bili;

public interface Labeled {
  String getName();
}
