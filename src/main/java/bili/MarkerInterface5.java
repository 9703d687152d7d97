/*
 * Declares an empty interface with no methods to implement.
 */
package bili;

public interface MarkerInterface5 {
}
