/*
 * Two int constants set to literal values in a static initializer.
 */
package bili;

public final class TextStyleIds {
  public final static int primaryTextRes;
  public final static int secondaryTextRes;

  static {
    primaryTextRes = 2131100546;
    secondaryTextRes = 2131100548;
  }
}
