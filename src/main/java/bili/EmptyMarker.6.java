package bili;

/**
 * Final class with no fields or methods, so it cannot be subclassed.
 */
public final class EmptyMarker {
}
