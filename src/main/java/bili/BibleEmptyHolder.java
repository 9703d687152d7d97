/*
 * Final class with no members; it declares nothing to call or use.
 */
package bili;

public final class BibleEmptyHolder {
}
