/*
 * Declares an empty interface with no methods.
 */
package bili;

public interface Marker12 {
}
