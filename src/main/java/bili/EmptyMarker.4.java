package bili;

/**
 * Has no fields or methods; final, so no subclass can add any.
 */
public final class EmptyMarker {}
