package bili;

/**
 * Final and empty: no fields, no methods, no subclasses.
 */
public final class EmptyHolder {
}
