/*
 * Abstract base that declares only an empty abstract nested Item class.
 */
package bili;

public abstract class HolderBase {
    public static abstract class Item {
    }
}
