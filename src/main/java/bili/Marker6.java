/*
 * An empty interface with no methods, which types can implement as a marker.
 */
package bili;

public interface Marker6 {
}
