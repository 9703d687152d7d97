/*
 * Declares an empty interface with one shared anonymous instance, INSTANCE.
 */
package bili;

public interface NullCallback {
    NullCallback INSTANCE = new NullCallback() {};
}
