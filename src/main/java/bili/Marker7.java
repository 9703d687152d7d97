/*
 * Declares an empty interface with no methods or constants.
 */
package bili;

public interface Marker7 {
}
