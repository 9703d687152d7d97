/*
 * Declares a final class with no fields or methods, holding nothing.
 */
package bili;

public final class EmptyMarker8 {
}
