/*
 * Declares an interface with no methods, used only as a type tag.
 */
package bili;

public interface EmptyMarker {
}
