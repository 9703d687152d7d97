/*
 * Declares an empty interface that has no methods to implement.
 */
package bili;

public interface EmptyMarker6 {
}
