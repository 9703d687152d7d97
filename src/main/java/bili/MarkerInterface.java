/*
 * Declares an empty interface with no methods, usable as a type marker.
 */
package bili;

public interface MarkerInterface {
}
