/*
 * Declares an empty marker interface with no methods or constants.
 */
package bili;

public interface Marker8 {
}
