/*
 * Final class with no fields or methods beyond the implicit constructor.
 */
package bili;

public final class EmptyMarker2 {
}
