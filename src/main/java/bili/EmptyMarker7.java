/*
 * Declares an empty interface with one shared anonymous instance, EMPTY.
 */
package bili;

public interface EmptyMarker7 {
    public static final EmptyMarker7 EMPTY = new EmptyMarker7() {
    };
}
