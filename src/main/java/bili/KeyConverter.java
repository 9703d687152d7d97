/*
 * Declares a converter with a source key, a target key and a conversion step.
 */
package bili;

public abstract class KeyConverter {
  public abstract Key getSource();

  public abstract ConvertedKey convert(Key key);

  public abstract Key getTarget();
}
