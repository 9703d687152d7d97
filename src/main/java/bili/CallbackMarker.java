/*
 * Declares an empty interface; implementing it adds no methods.
 */
package bili;

public interface CallbackMarker { }
