/*
 * Single-method interface that returns an int on each call.
 */
package bili;

public interface ValueSupplier {
    int getValue();
}
