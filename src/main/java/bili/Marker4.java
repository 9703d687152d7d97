/*
 * Declares an interface with no members; implementing it adds only the type.
 */
package bili;

public interface Marker4 {
}
