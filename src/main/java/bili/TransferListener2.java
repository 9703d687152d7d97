/*
 * Marker interface with no methods of its own; it extends MarkerInterface5.
 */
package bili;

public interface TransferListener2 extends MarkerInterface5 {
}
