package bili;

/**
 * Final and without members, so it cannot be subclassed.
 */
public final class ReservedMarker {
}
