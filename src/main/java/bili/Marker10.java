package bili;

/**
 * Marker interface.
 */
public interface Marker10 {
}
